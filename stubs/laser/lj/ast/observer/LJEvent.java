/*
 * Stand-in for the process language's AST library (no registry serves it): an event about the
 * process model, with the node it is about as its source.
 */
package laser.lj.ast.observer;

import java.util.EventObject;

public class LJEvent extends EventObject {
	public LJEvent(Object source) {
		super(source);
	}
}
