/*
 * Stand-in for the process language's AST library (no registry serves it): a module of the
 * process, holding its top-level step declarations.
 */
package laser.lj.ast.structure;

import java.util.ArrayList;
import java.util.List;

public class Module {
	private final List<StepDeclaration> steps_ = new ArrayList<StepDeclaration>();

	public List<StepDeclaration> getSteps() {
		return steps_;
	}
}
