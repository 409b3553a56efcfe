/*
 * Stand-in for the process language's AST library (no registry serves it): one entry of a
 * step's interface, such as a parameter, a resource or an exception, with its template (null for
 * none).
 */
package laser.lj.ast.structure;

import laser.lj.template.AggregateInstanceDescriptor;

public class InterfaceDeclaration {
	public enum DeclarationKind {
		IN_PARAMETER, OUT_PARAMETER, IN_OUT_PARAMETER, LOCAL_PARAMETER, RESOURCE, RESOURCE_USE,
		RESOURCE_COLLECTION_USE, EXCEPTION, MESSAGE
	}

	private final String name_;
	private final DeclarationKind declarationKind_;
	private final AggregateInstanceDescriptor template_;

	public InterfaceDeclaration(String name, DeclarationKind declarationKind,
			AggregateInstanceDescriptor template) {
		name_ = name;
		declarationKind_ = declarationKind;
		template_ = template;
	}

	public String getName() {
		return name_;
	}

	public DeclarationKind getDeclarationKind() {
		return declarationKind_;
	}

	public AggregateInstanceDescriptor getTemplate() {
		return template_;
	}
}
