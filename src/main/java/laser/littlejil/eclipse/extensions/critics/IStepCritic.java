package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * A critic checks one step of a process model. The paths are the modules through which step
 * references are resolved. The result is null when the critic has nothing to say.
 */
public interface IStepCritic {
	public Feedback critique(StepDeclaration step, List<Module> paths);
}
