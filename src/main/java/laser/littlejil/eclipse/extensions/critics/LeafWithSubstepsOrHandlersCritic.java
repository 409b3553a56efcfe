/*
 * Reports an ERROR when a leaf step has any sub-step connector or any handler. The critics are
 * re-run when the step kind, the sub-steps or the handlers change.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class LeafWithSubstepsOrHandlersCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Leaf step with sub-steps or handlers";

	@Override
	public Feedback critique(StepDeclaration step, List<Module> path) {
		if (!enabled(NAME))
			return null;
		super.critique(step, path);

		// Only leaf steps are checked. One sub-step or one handler is enough to produce the error.
		if (step.getStepKind() == StepDeclaration.StepKind.LEAF) {
			if (!step.getSubsteps().isEmpty()
					|| !step.getHandlers().isEmpty()) {
				return new Feedback(Feedback.Severity.ERROR,
					"Leaf step should have neither sub-steps nor handlers.");
			}
		}
		return null;
	}
	
	/**
	 * Reacts only to the three properties that this check reads.
	 */
	public void changed(LJEvent event) {
		if (event instanceof ChangeEvent) {
			String propertyName = ((ChangeEvent)event).getPropertyName();
			if (propertyName.equals("stepKind")
				|| propertyName.equals("substeps")
				|| propertyName.equals("handlers")) {
				CriticManager.getInstance().update();
			}
		}
	}
}
