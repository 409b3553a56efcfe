/*
 * Warns when a non-leaf step declares a parameter named "deadline". The check only scans the
 * step's declarations; a change to the step kind or to the declarations triggers a re-run.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class DeadlinesOnLeafsOnlyCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Deadlines on leafs only";
	
	private StringBuffer feedback_;

	@Override
	public Feedback critique(StepDeclaration step, List<Module> paths) {
		if (!enabled(NAME))
			return null;
		super.critique(step, paths);

		feedback_ = new StringBuffer();
		
		// Leaf steps are never scanned.
		if (step.getStepKind() != StepDeclaration.StepKind.LEAF) {
			for (InterfaceDeclaration interfaceDecl : step.getDeclarations()) {
				// Calling equals on the literal tolerates declarations that have a null name.
				if ("deadline".equals(interfaceDecl.getName())
						&& CriticUtils.isParameter(interfaceDecl)) {
					feedback_.append("Deadline on non-leaf step is not applicable.");
					// Stops at the first match, so the message appears at most once even when
					// several deadline parameters exist.
					break;
				}
			}
		}

		if (feedback_.length() != 0)
			return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
		return null;
	}
	
	/**
	 * Re-runs the critics only when the step kind or the declarations change.
	 */
	public void changed(LJEvent event) {
		if (event instanceof ChangeEvent) {
			if ((((ChangeEvent)event).getPropertyName().equals("stepKind"))
				|| ((ChangeEvent)event).getPropertyName().equals("declarations")){
				CriticManager.getInstance().update();
			}
		}
	}
}
