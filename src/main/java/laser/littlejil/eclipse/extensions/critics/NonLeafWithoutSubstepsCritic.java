/*
 * Reports an ERROR for any step that is not a leaf and has no sub-step connectors. A change to the
 * step kind or the sub-steps triggers a re-run.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class NonLeafWithoutSubstepsCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Non-leaf steps without sub-steps";

	@Override
	public Feedback critique(StepDeclaration step, List<Module> path) {
		if (!enabled(NAME))
			return null;
		super.critique(step, path);

		// Every non-leaf kind counts, including sequential steps.
		if (step.getStepKind() != StepDeclaration.StepKind.LEAF) {
			// The connectors are counted without being resolved, so a connector whose target
			// cannot be resolved still counts.
			if (step.getSubsteps().isEmpty()) {
				return new Feedback(Feedback.Severity.ERROR,
			  		"Non-leaf step should have at least one sub-step.");
			}
		}
		return null;
	}
	
	/**
	 * Reacts only to step kind or sub-step changes; changes to handlers or declarations do not
	 * re-run it.
	 */
	public void changed(LJEvent event) {
		if (event instanceof ChangeEvent) {
			String propertyName = ((ChangeEvent) event).getPropertyName();
			if (propertyName.equals("stepKind") || propertyName.equals("substeps")) {
				CriticManager.getInstance().update();
			}
		}
	}
}
