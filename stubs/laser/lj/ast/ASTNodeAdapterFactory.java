/*
 * Stand-in for the process language's AST library (no registry serves it): resolves a step
 * reference by its step name through the top-level steps of the modules of a path, in order, and
 * turns the resolved node back into the structure node it stands for.
 */
package laser.lj.ast;

import java.util.List;

import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.StepReference;

public class ASTNodeAdapterFactory {
	public laser.lj.ast.resolved.StepDeclaration wrapAsResolvedNode(StepReference reference,
			List<Module> path) {
		for (Module module : path) {
			for (StepDeclaration step : module.getSteps()) {
				if (step.getStepName().equals(reference.getStepName()))
					return new laser.lj.ast.resolved.StepDeclaration(step);
			}
		}
		throw new IllegalArgumentException("No step \"" + reference.getStepName() + "\" on the path");
	}

	public StepDeclaration wrapAsStructureNode(laser.lj.ast.resolved.StepDeclaration node) {
		return node.getDeclaration();
	}
}
