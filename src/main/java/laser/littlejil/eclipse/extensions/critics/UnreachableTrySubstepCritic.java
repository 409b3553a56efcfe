/*
 * Flags a try step with a substep that can never run because the substep before it has no
 * exception handled with continue. critique walks the substeps in order and asks
 * throwsNoContinuedExceptions about each one but the last. It returns an error naming the substep
 * that follows the first one that fails.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * Flags substeps in a try block that are unreachable.
 * <p>
 * A substep is unreachable if none of the exceptions of the substep before it
 * is handled by continue.
 */
public class UnreachableTrySubstepCritic extends AbstractStepCritic implements ChangeListener {
    public static final String NAME = "Unreachable try sub-steps";

    /**
     * @see laser.littlejil.eclipse.extensions.critics.IStepCritic#critique(laser.lj.ast.structure.StepDeclaration, java.util.List)
     */
    public Feedback critique(StepDeclaration step, List<Module> path) {
        if (!enabled(NAME))
            return null;

        super.critique(step, path);

        if (step.getStepKind() != StepDeclaration.StepKind.TRY)
            return null;

        List<StepDeclaration> substeps = substeps(step);
        // The last substep is not tested because nothing follows it; with substeps A, B, C and no
        // continued exception in A, B is reported and the loop stops.
        for (int i = 0; i < substeps.size() - 1; i++)
            if (throwsNoContinuedExceptions(substeps.get(i), step))
                return new Feedback(Feedback.Severity.ERROR, "Substep \"" + substeps.get(i + 1).getStepName() + "\" is unreachable;");
        return null;
    }

    private boolean throwsNoContinuedExceptions(StepDeclaration sub, StepDeclaration step) {
        for (InterfaceDeclaration ex : CriticUtils.getExceptionDecls(sub)) {
            HandlerConnector handler = CriticUtils.getHandlerFor(ex, step);
            if (handler != null && handler.getContinuationAction() == HandlerConnector.ContinuationAction.CONTINUE)
                return false;
        }
        // This is also reached when the substep declares no exceptions at all.
        return true;
    }
}
