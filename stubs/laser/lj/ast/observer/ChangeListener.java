/*
 * Stand-in for the process language's AST library (no registry serves it): what ChangeManager
 * tells of a module's changes.
 */
package laser.lj.ast.observer;

public interface ChangeListener {
	void changed(LJEvent event);
}
