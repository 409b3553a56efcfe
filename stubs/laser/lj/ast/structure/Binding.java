/*
 * Stand-in for the process language's AST library (no registry serves it): binds a name of the
 * connector's target step, the child; adding it to a connector makes that connector its parent
 * node.
 */
package laser.lj.ast.structure;

public abstract class Binding {
	private final String nameInChild_;
	Connector parentNode_;

	protected Binding(String nameInChild) {
		nameInChild_ = nameInChild;
	}

	public String getNameInChild() {
		return nameInChild_;
	}

	public Connector getParentNode() {
		return parentNode_;
	}
}
