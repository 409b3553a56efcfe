/*
 * Static helpers shared by the critics: collecting a step's exception declarations, finding the
 * handler for an exception, testing whether a declaration is a parameter, and formatting a binding
 * as text.
 */
package laser.littlejil.eclipse.extensions.critics;

import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.ChannelBinding;
import laser.lj.ast.structure.ConstantBinding;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.template.AggregateInstanceDescriptor;

public class CriticUtils {

	/**
	 * Keeps the EXCEPTION declarations in declaration order; ExceptionSet.add drops any later
	 * declaration whose object type is already present.
	 */
	public static final ExceptionSet getExceptionDecls(StepDeclaration step) {
		ExceptionSet exs = new ExceptionSet();
		for (InterfaceDeclaration decl : step.getDeclarations()) {
			if (decl.getDeclarationKind() == InterfaceDeclaration.DeclarationKind.EXCEPTION)
				exs.add(decl);
		}
		return exs;
	}

	/**
	 * Returns the first handler whose exception has the same object type as the declaration's
	 * template. Handlers without an exception are skipped, and null is returned when nothing
	 * matches.
	 */
	public static HandlerConnector getHandlerFor(InterfaceDeclaration decl, StepDeclaration step) {
		for (HandlerConnector conn : step.getHandlers()) {
			AggregateInstanceDescriptor aid = conn.getException();
			if (aid != null
					&& aid.getObjectType().equals(decl.getTemplate().getObjectType()))
				return conn;
		}
		return null;
	}

	/**
	 * True only for the in, in-out, local and out parameter kinds; any other declaration kind
	 * gives false.
	 */
	public static final boolean isParameter(InterfaceDeclaration decl) {
		InterfaceDeclaration.DeclarationKind kind = decl.getDeclarationKind();
		if ((kind != InterfaceDeclaration.DeclarationKind.IN_PARAMETER)
				&& (kind != InterfaceDeclaration.DeclarationKind.IN_OUT_PARAMETER)
				&& (kind != InterfaceDeclaration.DeclarationKind.LOCAL_PARAMETER)
				&& (kind != InterfaceDeclaration.DeclarationKind.OUT_PARAMETER))
			return false;
		return true;
	}
	
	/**
	 * Scope and channel bindings are rendered as "child mode parent-or-channel", for example "x
	 * mode y". Any other binding is cast to ConstantBinding.
	 */
	public static final String report(Binding b) {
		if (b instanceof ScopeBinding) {
			ScopeBinding sb = (ScopeBinding)b;
			String ret = sb.getNameInChild();
			ret += " " + sb.getMode() + " ";
			ret += sb.getNameInParent();
			return ret;
		}
		else if (b instanceof ChannelBinding) {
			ChannelBinding cb = (ChannelBinding)b;
			String ret = cb.getNameInChild();
			ret += " " + cb.getMode() + " ";
			ret += cb.getChannelName();
			return ret;
		}
		else {
			ConstantBinding cb = (ConstantBinding)b;
			return "constant binding for " + cb.getNameInChild();
		}
	}
	
}
