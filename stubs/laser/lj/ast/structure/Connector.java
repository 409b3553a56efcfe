/*
 * Stand-in for the process language's AST library (no registry serves it): joins a parent step,
 * its source, to a target step, with the bindings that pass artifacts between them.
 */
package laser.lj.ast.structure;

import java.util.ArrayList;
import java.util.List;

public abstract class Connector {
	private final Step target_;
	StepDeclaration source_;
	private final List<Binding> bindings_ = new ArrayList<Binding>();

	protected Connector(Step target) {
		target_ = target;
		if (target instanceof StepDeclaration)
			((StepDeclaration) target).enclosingConnector_ = this;
	}

	public Step getTarget() {
		return target_;
	}

	public StepDeclaration getSource() {
		return source_;
	}

	public List<Binding> getBindings() {
		return bindings_;
	}

	public void addBinding(Binding binding) {
		binding.parentNode_ = this;
		bindings_.add(binding);
	}
}
