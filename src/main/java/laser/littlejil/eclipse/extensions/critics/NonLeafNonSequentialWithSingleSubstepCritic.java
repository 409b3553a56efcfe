/*
 * Gives INFO feedback when a choice, parallel or try step has exactly one sub-step connector and
 * that connector's cardinality is exactly (1, 1). Changes to the step kind or the sub-steps
 * trigger a re-run.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class NonLeafNonSequentialWithSingleSubstepCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Non-leaf non-sequential step with only one sub-step";

	@Override
	public Feedback critique(StepDeclaration step, List<Module> path) {
		if (!enabled(NAME))
			return null;
		super.critique(step, path);

		// Leaf steps and any other kind not named here are not checked.
		if ((step.getStepKind() == StepDeclaration.StepKind.CHOICE)
				|| (step.getStepKind() == StepDeclaration.StepKind.PARALLEL)
				|| (step.getStepKind() == StepDeclaration.StepKind.TRY)) {
			
			// report only a single sub-step connector with (1, 1) cardinality
			if (step.getSubsteps().size() == 1) {
				// A null cardinality, or bounds other than (1, 1) such as (0, 1) or (1, 3), means
				// no feedback. A single connector with (1, 1) produces the INFO feedback.
				if ((step.getSubsteps().get(0).getCardinality() == null)
						|| (step.getSubsteps().get(0).getCardinality().getLowerBound() != 1)
						|| (step.getSubsteps().get(0).getCardinality().getUpperBound() != 1)) {
					return null;
				}
				return new Feedback(Feedback.Severity.INFO,
						"Non-leaf non-sequential step should have more than one sub-step.");
			}
		}
		return null;
	}
	
	public void changed(LJEvent event) {
		if (event instanceof ChangeEvent) {
			String propertyName = ((ChangeEvent) event).getPropertyName();
			if (propertyName.equals("stepKind")|| propertyName.equals("substeps")) {
				CriticManager.getInstance().update();
			}
		}
	}
}
