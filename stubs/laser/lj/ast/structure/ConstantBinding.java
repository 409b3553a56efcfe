/*
 * Stand-in for the process language's AST library (no registry serves it): binds a child's name
 * to a constant.
 */
package laser.lj.ast.structure;

public class ConstantBinding extends Binding {
	public ConstantBinding(String nameInChild) {
		super(nameInChild);
	}
}
