/*
 * Stand-in for the process language's AST library (no registry serves it): the resolved form of a
 * step declaration, that is the declaration that a reference names.
 */
package laser.lj.ast.resolved;

public class StepDeclaration {
	private final laser.lj.ast.structure.StepDeclaration declaration_;

	public StepDeclaration(laser.lj.ast.structure.StepDeclaration declaration) {
		declaration_ = declaration;
	}

	public laser.lj.ast.structure.StepDeclaration getDeclaration() {
		return declaration_;
	}
}
