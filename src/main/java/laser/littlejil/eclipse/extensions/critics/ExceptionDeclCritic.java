/*
 * Compares the exceptions a step can propagate with the exceptions declared in its interface, and
 * reports handlers that handle no sub-step exception. resolveInterface builds the rethrown set and
 * the redundant-handler list. The three checks then read these fields and append lines to
 * feedback_, so resolveInterface must run first. Everything found is returned as one WARNING
 * feedback. Example: a sub-step declares E1 and E2, a CONTINUE handler exists for E1, and the
 * interface declares E1. The rethrown set is then {E2}, so E1 "should be removed" and E2 "should
 * be added".
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.List;

import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class ExceptionDeclCritic extends AbstractStepCritic {
	public static final String NAME = "Exception declarations and exception handlers";	
	
	/**
	 * Per-call state that each critique overwrites; checkExceptionDecl depends on step_ having
	 * been set by critique.
	 */
	private StepDeclaration step_;
	private StringBuffer feedback_;
	private ExceptionSet rethrownExceptions_;
	private List<HandlerConnector> redundantHandlers_;

	/**
	 * Check the exception handlers and exception declarations of a step.
	 * 
	 * Recognize redundant exception handlers, i.e. handlers that handle
	 * no exception declared by a sub-step.
	 * 
	 * Check that exceptions declared in the interface are actually
	 * rethrown, and that all rethrown exceptions are declared
	 * in the interface.
	 */
	@Override
	public Feedback critique(StepDeclaration step, List<Module> paths) {
		if (!enabled(NAME))
				return null;
		super.critique(step, paths);
		
		step_ = step;
		return checkExceptionDecl();

	}
	
	/**
	 * Requires step_ to be set. It rebuilds every other field before running the checks.
	 */
	public Feedback checkExceptionDecl() {
		resolveInterface();
		checkForRedundentHandlers();
		checkForRedundantExceptionDecls();
		checkForIncompleteExceptionDecls();

		if (feedback_.length() != 0)
			return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
		return null;
	}
	
	private void resolveInterface() {
		feedback_ = new StringBuffer();
		rethrownExceptions_ = new ExceptionSet();
		// Starts with every handler. Each handler that matches a sub-step exception is removed,
		// leaving only the redundant handlers.
		redundantHandlers_ = new ArrayList<HandlerConnector>(
			step_.getHandlers());
		
		for (InterfaceDeclaration ex : getAllSubExceptions(step_)) {
			HandlerConnector handler = CriticUtils.getHandlerFor(ex, step_);
			// A sub-step exception with no handler propagates out of this step.
			if (handler == null) {
				rethrownExceptions_.add(ex);
				continue;
			}
			// A RETHROW handler passes the exception on. With either kind of handler, the
			// exceptions declared by the handler's target step also count as thrown.
			if (handler.getContinuationAction() == HandlerConnector.ContinuationAction.RETHROW) {
				rethrownExceptions_.add(ex);
			}
			redundantHandlers_.remove(handler);
			rethrownExceptions_.addAll(getExceptionsThrownByConnector(handler));
		}
		
		// Exceptions declared by the prerequisite and postrequisite steps also propagate. A null
		// connector, or one that cannot be resolved, adds nothing.
		rethrownExceptions_.addAll(getExceptionsThrownByConnector(step_.getPrerequisite()));
		rethrownExceptions_.addAll(getExceptionsThrownByConnector(step_.getPostrequisite()));
		// A leaf step's own declared exceptions count as thrown, so they are never reported as
		// removable.
		if (step_.getStepKind() == StepDeclaration.StepKind.LEAF) {
			rethrownExceptions_.addAll(CriticUtils.getExceptionDecls(step_));
		}
		
	}

	private void checkForRedundentHandlers() {

		for (HandlerConnector h : redundantHandlers_) {
			StepDeclaration handlerstep = getTargetStep(h);
			// The handler's target could not be resolved to a step declaration, so the handler is
			// described by its exception when it has one.
			if (handlerstep == null) {
				feedback_.append("Simple handler");
				if (h.getException() != null) {
					feedback_.append(" for \"");
					feedback_.append(h.getException().toString());
					feedback_.append("\"");
				}
			}
			else {
				feedback_.append("Handler \"").append(
					handlerstep.getStepName());
				feedback_.append("\"");
			}
			feedback_.append(" is redundant;\n");
		}

	}

	private void checkForRedundantExceptionDecls() {

		ExceptionSet declared = CriticUtils.getExceptionDecls(step_);
		
		for (InterfaceDeclaration ex : declared) {
			if (!rethrownExceptions_.contains(ex)) {
				feedback_.append("Exception \"");
				feedback_.append(ex.getTemplate().getObjectType()).append("\"");
				feedback_.append(" should be removed from the interface;\n");
			}
		}

	}

	private void checkForIncompleteExceptionDecls() {
		ExceptionSet declared = CriticUtils.getExceptionDecls(step_);
		
		for (InterfaceDeclaration ex : rethrownExceptions_) {
			if (!declared.contains(ex)) {
				feedback_.append("Exception \"");
				feedback_.append(ex.getTemplate().getObjectType()).append("\"");
				feedback_.append(" should be added to the interface;\n");
			}
		}
	}
	
	/**
	 * substeps skips connectors that cannot be resolved, so their exceptions are not counted here.
	 */
	private ExceptionSet getAllSubExceptions(StepDeclaration step) {
		ExceptionSet exs = new ExceptionSet();
		for (StepDeclaration sub : substeps(step)) {
			exs.addAll(CriticUtils.getExceptionDecls(sub));
		}
		return exs;
	}

	/**
	 * Returns an empty set when the connector is null or its target cannot be resolved.
	 */
	private ExceptionSet getExceptionsThrownByConnector(Connector connector) {
		StepDeclaration handlerstep = getTargetStep(connector);
		if (handlerstep != null) {
			return CriticUtils.getExceptionDecls(handlerstep);
		}
		return new ExceptionSet();
	}
}
