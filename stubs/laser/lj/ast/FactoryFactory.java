/*
 * Stand-in for the process language's AST library (no registry serves it): hands out the factory
 * that resolves step references.
 */
package laser.lj.ast;

public class FactoryFactory {
	public static ASTNodeAdapterFactory createASTNodeAdapterFactory() {
		return new ASTNodeAdapterFactory();
	}
}
