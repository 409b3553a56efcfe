/*
 * Stand-in for the process language's AST library (no registry serves it): a step that names a
 * declaration found by that name through the modules of the path.
 */
package laser.lj.ast.structure;

public class StepReference extends Step {
	public StepReference(String stepName) {
		super(stepName);
	}
}
