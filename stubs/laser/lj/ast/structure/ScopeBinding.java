/*
 * Stand-in for the process language's AST library (no registry serves it): binds a child's name
 * to a name in the parent's scope, copied in, out or both.
 */
package laser.lj.ast.structure;

public class ScopeBinding extends Binding {
	public enum Mode { COPY_IN, COPY_OUT, COPY_IN_OUT }

	private final Mode mode_;
	private final String nameInParent_;

	public ScopeBinding(String nameInChild, Mode mode, String nameInParent) {
		super(nameInChild);
		mode_ = mode;
		nameInParent_ = nameInParent;
	}

	public Mode getMode() {
		return mode_;
	}

	public String getNameInParent() {
		return nameInParent_;
	}
}
