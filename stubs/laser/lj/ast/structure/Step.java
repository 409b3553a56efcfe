/*
 * Stand-in for the process language's AST library (no registry serves it): what a connector
 * targets, a step declaration or a reference to one, known by its step name.
 */
package laser.lj.ast.structure;

public abstract class Step {
	private final String stepName_;

	protected Step(String stepName) {
		stepName_ = stepName;
	}

	public String getStepName() {
		return stepName_;
	}
}
