/*
 * Stand-in for the process language's AST library (no registry serves it): a change to one
 * property of a node, such as "stepKind" or "substeps".
 */
package laser.lj.ast.structure;

import laser.lj.ast.observer.LJEvent;

public class ChangeEvent extends LJEvent {
	private final String propertyName_;

	public ChangeEvent(Object source, String propertyName) {
		super(source);
		propertyName_ = propertyName;
	}

	public String getPropertyName() {
		return propertyName_;
	}
}
