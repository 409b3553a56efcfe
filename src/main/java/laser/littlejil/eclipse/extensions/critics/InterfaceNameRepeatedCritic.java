/*
 * Reports an ERROR when a step declares the same interface name more than once. The class does not
 * override changed, so it keeps the inherited listener, which re-runs the critics when
 * declarations change.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

public class InterfaceNameRepeatedCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Interface name repeated";
	
	private StringBuffer feedback_;

	@Override
	public Feedback critique(StepDeclaration step, List<Module> paths) {
		if (!enabled(NAME))
			return null;
		super.critique(step, paths);

		feedback_ = new StringBuffer();

		checkInterfaceNames(step);

		if (feedback_.length() != 0)
			return new Feedback(Feedback.Severity.ERROR, feedback_.toString());
		return null;
	}

	private void checkInterfaceNames(StepDeclaration step) {
		// Collects the names seen so far; add returns false for a name that is already present.
		// For example, the names a, b, a, a produce two messages for a.
		Set<String> interfaceNames = new LinkedHashSet<String>();
		for (InterfaceDeclaration interfaceDecl : step.getDeclarations()) {
			String interfaceDeclName = interfaceDecl.getName();
			// Declarations with a null name are ignored.
			if (interfaceDeclName != null) {
				if (!interfaceNames.add(interfaceDeclName)) {
					feedback_.append("Interface name \"");
					feedback_.append(interfaceDecl.getName());
					feedback_.append("\" of step \"");
					feedback_.append(step.getStepName());
					feedback_.append("\" is repeated.\n");
				}
			}
		}
	}
}
