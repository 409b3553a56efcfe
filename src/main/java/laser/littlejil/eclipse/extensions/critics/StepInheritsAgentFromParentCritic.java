package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * Flags steps that do not declare an agent.
 * <p>
 * These steps will get agent from parent if beneath a step.
 */
public class StepInheritsAgentFromParentCritic extends AbstractStepCritic implements ChangeListener {
    public static final String NAME = "Step inherits agent from parent";

    /**
     * @see laser.littlejil.eclipse.extensions.critics.IStepCritic#critique(laser.lj.ast.structure.StepDeclaration, java.util.List)
     */
    public Feedback critique(StepDeclaration step, List<Module> path) {
        if (!enabled(NAME))
            return null;

        super.critique(step, path);

        // Steps with no enclosing connector are exempt and get no feedback, even when they declare
        // no agent.
        if (isProcessFragment(step))
            return null;
        
        if (hasAgent(step))
            return null;

        // INFO rather than WARNING: inheriting the agent is allowed and only worth noting.
        return new Feedback(Feedback.Severity.INFO, "Step inherits agent from parent.");
    }
    
    /**
     * Returns true if the step is a process fragment that doesn't need an agent.
     * 
     * @param step Step to check.
     * @return True if the step is a process fragment, otherwise false.
     */
    private boolean isProcessFragment(StepDeclaration step) {
        if (step.getEnclosingConnector() == null)
            // if we have no enclosing connector, we're in a perfect
            // position to inherit the agent from our parent, even if we're 
            // at the top of a step library.
            return true;
        return false;
    }
    
    /**
     * Returns true if the step declares its agent.
     * 
     * @param step Step to check.
     * @return True if the step has an agent resource declaration, otherwise false.
     */
    private boolean hasAgent(StepDeclaration step) {
        for (InterfaceDeclaration interfaceDecl : step.getDeclarations()) {
            // Only a RESOURCE declaration named exactly "agent" counts. The comparison is
            // case-sensitive, and a resource use with that name does not satisfy it.
            if (interfaceDecl.getDeclarationKind() == InterfaceDeclaration.DeclarationKind.RESOURCE
                    && "agent".equals(interfaceDecl.getName()))
                return true;
        }
        return false;
    }
}
