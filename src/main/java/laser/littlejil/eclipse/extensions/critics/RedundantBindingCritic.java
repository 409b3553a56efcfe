package laser.littlejil.eclipse.extensions.critics;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.ChannelBinding;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.StepDeclaration;

/**
 * This critic checks for parameter bindings that are never used in the child
 * step.
 */
public class RedundantBindingCritic extends AbstractStepCritic implements ChangeListener {
    public static final String NAME = "Redundant bindings";
    
    private StringBuffer feedback_;

    /**
     * Names declared by the step under critique, excluding exceptions and messages. Filled by
     * initialize and read when checking each binding's parent side.
     */
    private Set<String> parentArtifacts_;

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

        // Must run before the checks, because it resets the feedback and fills parentArtifacts_,
        // which checkForRedundantBindings reads.
        initialize(step);

        // Check first for redundant prereq and postreq bindings
        checkChild(step.getPrerequisite());
        checkChild(step.getPostrequisite());

        // Check parameter bindings to substeps
        checkChildren(step.getSubsteps());

        // Check for redundant exception handler bindings.
        checkChildren(step.getReactions());
        checkChildren(step.getHandlers());

        if (feedback_.length() != 0)
            return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
        else
            return null;
    }
    
    /**
     * Initialize the critic state.
     * 
     * @param step Step being criticized.
     */
    private void initialize(StepDeclaration step) {
        feedback_ = new StringBuffer();

        parentArtifacts_ = new HashSet<String>();

        // Add all declaration names from the specified step
        for (InterfaceDeclaration decl : step.getDeclarations()) {
            InterfaceDeclaration.DeclarationKind kind = decl
                    .getDeclarationKind();
            if (kind == InterfaceDeclaration.DeclarationKind.EXCEPTION
                    || kind == InterfaceDeclaration.DeclarationKind.MESSAGE)
                continue; // skip exceptions and messages, they don't matter
            parentArtifacts_.add(decl.getName());
        }
    }
    
    /**
     * Checks the collection of Connectors for redundant bindings.
     * 
     * @param children Collection of Connectors to check.
     */
    private void checkChildren(Collection children) {
        if (children == null)
            return;
        // Every element is cast to Connector, so a collection holding anything else throws
        // ClassCastException.
        for (Object o : children)
            checkChild((Connector) o);
    }

    /**
     * Checks the Connector for redundant bindings.
     * 
     * @param childConnector Connector to check.
     */
    private void checkChild(Connector childConnector) {
        if (childConnector == null)
            return;

        StepDeclaration child = getTargetStep(childConnector);
        // Connectors without a resolvable target step are skipped without a report.
        if (child == null)
            return;

        // First check the bindings to make sure each binding is used.
        checkForRedundantBindings(childConnector);
    }

    /**
     * Check for bindings not used by the child.
     * 
     * @param connector Connector being checked.
     */
    private void checkForRedundantBindings(Connector connector) {
        // checkChild has already ensured this is non-null.
        StepDeclaration child = getTargetStep(connector);

        Set<String> childArtifacts = new HashSet<String>();
        for (InterfaceDeclaration decl : child.getDeclarations()) {

            // Only parameters and resource uses can be bound
            InterfaceDeclaration.DeclarationKind kind = decl
                    .getDeclarationKind();
            if (kind != InterfaceDeclaration.DeclarationKind.IN_PARAMETER
                    && kind != InterfaceDeclaration.DeclarationKind.OUT_PARAMETER
                    && kind != InterfaceDeclaration.DeclarationKind.IN_OUT_PARAMETER
                    && kind != InterfaceDeclaration.DeclarationKind.RESOURCE_USE
                    && kind != InterfaceDeclaration.DeclarationKind.RESOURCE_COLLECTION_USE)
                continue; // skip

            // Only add artifacts that the bindings must be able to access.
            childArtifacts.add(decl.getName());
        }

        for (Binding b : connector.getBindings()) {
            // The child side is checked first. A name the child does not declare as a parameter or
            // resource use is redundant whatever the parent side holds. The continue keeps such a
            // binding from being reported a second time below.
            if (!childArtifacts.contains(b.getNameInChild())) {
                report(b, child);
                continue;
            }

            // Only scope and channel bindings have a parent-side name to check. Other binding
            // kinds pass once their child name matches.
            if (b instanceof ScopeBinding) {
                ScopeBinding sb = (ScopeBinding)b;
                if (!parentArtifacts_.contains(sb.getNameInParent())) {
                    report(b, child);
                }
            } else if (b instanceof ChannelBinding) {
                ChannelBinding cb = (ChannelBinding)b;
                if (!parentArtifacts_.contains(cb.getChannelName())) {
                    report(b, child);
                }
            }
        }
    }

    /**
     * Report the redundant bindings.
     * 
     * @param b Redundant Binding.
     * @param child Step that's redundantly bound.
     */
    private void report(Binding b, StepDeclaration child) {
        feedback_.append("Parameter binding \"");
        feedback_.append(CriticUtils.report(b));
        feedback_.append("\" for child step \"");
        feedback_.append(child.getStepName());
        feedback_.append("\" is redundant;\n");
    }
}
