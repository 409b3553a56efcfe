/*
 * Stand-in for the process language's AST library (no registry serves it): keeps the change
 * listeners of each module and hands an event announced on a module to that module's listeners.
 */
package laser.lj.ast.observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import laser.lj.ast.structure.Module;

public class ChangeManager {
	private static final ChangeManager changeManager_ = new ChangeManager();

	private final Map<Module, List<ChangeListener>> listeners_ = new HashMap<Module, List<ChangeListener>>();

	public static ChangeManager getChangeManager() {
		return changeManager_;
	}

	/**
	 * With unique set, a listener already registered on the module is not added again.
	 */
	public void addChangeListener(Module module, ChangeListener listener, boolean unique) {
		List<ChangeListener> listeners = listeners_.computeIfAbsent(module, m -> new ArrayList<ChangeListener>());
		if (!unique || !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeChangeListener(Module module, ChangeListener listener) {
		List<ChangeListener> listeners = listeners_.get(module);
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Listeners are told in the order they registered. The list is copied first, since a listener
	 * may re-register while the event is handed on.
	 */
	public void fireChange(Module module, LJEvent event) {
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners_.getOrDefault(module, List.of())))
			listener.changed(event);
	}
}
