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
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.StepDeclaration;

/**
 * This critic checks for parameters with no bindings.
 */
public class UnboundParameterCritic extends AbstractStepCritic implements ChangeListener {
    public static final String NAME = "Parameters without parameter binding";

    private StringBuffer feedback_;

    /**
     * Starts as every parameter name of the parent. Each child scope binding that draws from a
     * parent name removes it, so whatever remains after all children are checked is bound nowhere.
     */
    private Set<String> parentParams_;

    /*
     * (non-Javadoc)
     * 
     * @see
     * IStepCritic#critique(laser.lj.ast.structure.StepDeclaration,java.util.List)
     */
    public Feedback critique(StepDeclaration step, List<Module> paths) {
        if (!enabled(NAME))
            return null;

        super.critique(step, paths);

        // Initialize feedback and such.
        initialize(step);

        // Check first for unbound prereq and postreq parameters
        checkChild(step.getPrerequisite());
        checkChild(step.getPostrequisite());

        // Check parameter bindings to substeps
        checkChildren(step.getSubsteps());

        // Check parameter bindings to reactions and handlers
        checkChildren(step.getReactions());
        checkChildren(step.getHandlers());

        // If we have any unbound parameters that we haven't reported yet, we'd
        // better report them now.
        if (step.getStepKind() != StepDeclaration.StepKind.LEAF)
            reportUnboundParentParameters();

        if (feedback_.length() != 0)
            return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
        else
            return null;
    }

    /**
     * Initialize critic state.
     * 
     * @param step
     *            Step being critiqued.
     */
    private void initialize(StepDeclaration step) {
        feedback_ = new StringBuffer();

        parentParams_ = new HashSet<String>();
        // Only names are kept, so two declarations with the same name collapse into one entry.
        for (InterfaceDeclaration p : getParameterDecls(step))
            parentParams_.add(p.getName());
    }

    /**
     * Reports unbound parameters in the parent step.
     */
    private void reportUnboundParentParameters() {
        // HashSet iteration order, so the order of these lines is not stable.
        for (String pn : parentParams_) {
            feedback_.append("Parameter \"");
            feedback_.append(pn);
            feedback_.append("\" is not bound;\n");
        }
    }

    /**
     * Checks the collection of Connectors for unbound parameter bindings.
     * 
     * @param children
     *            Collection of Connectors.
     */
    private void checkChildren(Collection children) {
        if (children == null)
            return;

        for (Object o : children)
            checkChild((Connector)o);
    }

    /**
     * Checks the Connector for unbound parameter bindings.
     * 
     * @param childConnector
     *            Connector to be checked.
     */
    private void checkChild(Connector childConnector) {
        if (childConnector == null)
            return;

        StepDeclaration child = getTargetStep(childConnector);
        if (child == null)
            return;

        // Collect the names bound by the connector.
        Set<String> names = boundArtifactNames(childConnector);

        // Check for unbound parameters in the child
        for (InterfaceDeclaration p : getParameterDecls(child)) {
            // Local parameters of the child need no binding and are never reported.
            if (!names.contains(p.getName())
                    && p.getDeclarationKind() != InterfaceDeclaration.DeclarationKind.LOCAL_PARAMETER) {
                // add a feedback line saying there's an unbound
                // parameter
                feedback_.append("Parameter \"");
                feedback_.append(p.getName());
                feedback_.append("\" in child step \"");
                feedback_.append(child.getStepName());
                feedback_.append("\" is not bound;\n");
            }
        }
    }

    /**
     * Returns a set of bound names from the connectors, removing them from our
     * private parent parameter list.
     * 
     * @param connector
     *            Connector to check.
     * @return Set of bound artifact names.
     */
    private Set<String> boundArtifactNames(Connector connector) {
        Set<String> names = new HashSet<String>();
        if (connector == null)
            return names;

        for (Binding b : connector.getBindings()) {
            String name = b.getNameInChild();
            names.add(name);

            if (b instanceof ScopeBinding) {
                ScopeBinding sb = (ScopeBinding)b;
                // Only scope bindings consume a parent parameter; channel and other bindings leave
                // parentParams_ unchanged. Removing a name the set does not hold has no effect.
                parentParams_.remove(sb.getNameInParent());
            }
        }
        return names;
    }

    /**
     * Returns the parameters declared in the step.
     * 
     * @param step Step to analyze.
     * @return List of parameters.
     */
    private List<InterfaceDeclaration> getParameterDecls(StepDeclaration step) {
        List<InterfaceDeclaration> parameters = new ArrayList<InterfaceDeclaration>();
        for (InterfaceDeclaration decl : step.getDeclarations())
            if (CriticUtils.isParameter(decl))
                parameters.add(decl);
        return parameters;
    }
}
