package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * This critic checks for resource uses with no bindings.
 */
public class UnboundResourceCritic extends AbstractStepCritic implements ChangeListener {
    public static final String NAME = "Resources without bindings";

    /**
     * Reset at the start of each critique, so it holds lines only for the current step.
     */
    private StringBuffer feedback_;

    /*
     * (non-Javadoc)
     * 
     * @see
     * IStepCritic#critique(laser.lj.ast.structure.StepDeclaration,java.util.List)
     */
    public Feedback critique(StepDeclaration step, List<Module> path) {
        if (!enabled(NAME))
            return null;

        super.critique(step, path);

        feedback_ = new StringBuffer();

        // Check first for unbound prereq and postreq resource uses
        checkChild(step.getPrerequisite());
        checkChild(step.getPostrequisite());

        // Check resource bindings to substeps
        checkChildren(step.getSubsteps());

        // Check resource bindings to reactions and handlers
        checkChildren(step.getReactions());
        checkChildren(step.getHandlers());

        if (feedback_.length() != 0)
            return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
        else
            return null;
    }

    /**
     * Checks the collection of Connectors for unbound resource use bindings.
     * 
     * @param children
     *            Collection of Connectors.
     */
    private void checkChildren(Collection children) {
        if (children == null)
            return;

        // Elements are cast to Connector, so anything else throws ClassCastException.
        for (Object o : children)
            checkChild((Connector)o);
    }

    /**
     * Checks the Connector for unbound resource use bindings.
     * 
     * @param childConnector
     *            Connector to be checked.
     */
    private void checkChild(Connector childConnector) {
        if (childConnector == null)
            return;

        StepDeclaration child = getTargetStep(childConnector);
        // Connectors whose target step cannot be resolved are skipped without a report.
        if (child == null)
            return;

        // Collect the names bound by the connector.
        Set<String> names = boundArtifactNames(childConnector);

        // Check for unbound resource uses in the child
        for (InterfaceDeclaration ru : getResourceUseDecls(child)) {
            // Any binding whose child-side name matches counts, whatever its kind. The parent side
            // is not examined here.
            if (!names.contains(ru.getName())) {
                // add a feedback line saying there's an unbound
                // resource use
                feedback_.append("Resource use \"");
                feedback_.append(ru.getName());
                feedback_.append("\" in child step \"");
                feedback_.append(child.getStepName());
                feedback_.append("\" is not bound;\n");
            }
        }
    }

    /**
     * Returns a set of bound names from the connector.
     * 
     * @param connector
     *            Connector to check.
     * @return Set of bound artifact names.
     */
    private Set<String> boundArtifactNames(Connector connector) {
        Set<String> names = new HashSet<String>();
        if (connector == null)
            return names;

        for (Binding b : connector.getBindings())
            names.add(b.getNameInChild());

        return names;
    }

    /**
     * Returns the resource uses declared in the step.
     * 
     * @param step
     *            Step to analyze.
     * @return List of resource uses.
     */
    private List<InterfaceDeclaration> getResourceUseDecls(StepDeclaration step) {
        List<InterfaceDeclaration> resUses = new ArrayList<InterfaceDeclaration>();
        for (InterfaceDeclaration decl : step.getDeclarations()) {
            InterfaceDeclaration.DeclarationKind kind = decl
                    .getDeclarationKind();
            // Single resource uses and resource collection uses both need a binding. Plain
            // resources and parameters are ignored.
            if (kind == InterfaceDeclaration.DeclarationKind.RESOURCE_COLLECTION_USE
                    || kind == InterfaceDeclaration.DeclarationKind.RESOURCE_USE)
                resUses.add(decl);
        }
        return resUses;
    }
}
