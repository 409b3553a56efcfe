/*
 * Stand-in for the process language's AST library (no registry serves it): the connector to the
 * step that handles an exception (null for none), and how the parent goes on after it.
 */
package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

public class HandlerConnector extends Connector {
	public enum ContinuationAction { CONTINUE, COMPLETE, RESTART, RETHROW }

	private final AggregateInstanceDescriptor exception_;
	private final ContinuationAction continuationAction_;

	public HandlerConnector(Step target, AggregateInstanceDescriptor exception,
			ContinuationAction continuationAction) {
		super(target);
		exception_ = exception;
		continuationAction_ = continuationAction;
	}

	public AggregateInstanceDescriptor getException() {
		return exception_;
	}

	public ContinuationAction getContinuationAction() {
		return continuationAction_;
	}
}
