package laser.littlejil.eclipse.extensions.critics;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.ChannelBinding;
import laser.lj.ast.structure.ConstantBinding;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.SubstepConnector;

/**
 * This critic checks for potential race conditions between the substeps of a
 * parallel step.
 */
public class ParallelRaceCritic extends AbstractStepCritic implements ChangeListener {
    /**
     * A disabled critic returns null, the same result as finding no race.
     */
    public static final String NAME = "Parallel race";

    /**
     * Rebuilt at the start of every critique call, so messages cover only one parallel step. One
     * instance must not critique two steps at once.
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

        // Keep track of which substeps have been compared to which other
        // substeps, to avoid doing duplicates.
        
        // Map each substep to the set of substeps to which it has been 
        // compared. 
        Map<SubstepConnector, Set<SubstepConnector>> substepToOtherSubsteps =
            new LinkedHashMap<SubstepConnector, Set<SubstepConnector>>();

        // Non-parallel steps skip the loops and leave the buffer empty, so they always return
        // null.
        if (step.getStepKind() == StepDeclaration.StepKind.PARALLEL) {

            // Look at all pairs of distinct substeps (nested loop should
            // give us 2 copies of each pair, but we'll filter one out,
            // below).
            
            for (SubstepConnector substepConnector1 : step.getSubsteps()) {
                Set<SubstepConnector> otherSubsteps1 =
                    substepToOtherSubsteps.get(substepConnector1);
                if (otherSubsteps1 == null) {
                    // Each set is seeded with its own substep, so the self-pair (A, A) is skipped
                    // by the contains test below.
                    otherSubsteps1 = new LinkedHashSet<SubstepConnector>();
                    otherSubsteps1.add(substepConnector1);
                    substepToOtherSubsteps.put(substepConnector1, 
                            otherSubsteps1);
                }
                for (SubstepConnector substepConnector2 : step.getSubsteps()) {
                    Set<SubstepConnector> otherSubsteps2 =
                        substepToOtherSubsteps.get(substepConnector2);
                    if (otherSubsteps2 == null) {
                        otherSubsteps2 = new LinkedHashSet<SubstepConnector>();
                        otherSubsteps2.add(substepConnector2);
                        substepToOtherSubsteps.put(substepConnector2, 
                                otherSubsteps2);
                    }
                    // Example with substeps A, B and C: the nested loops visit 9 ordered pairs,
                    // but only (A,B), (A,C) and (B,C) reach checkRaceCondition.
                    if (otherSubsteps1.contains(substepConnector2)) {
                        // this (or the symmetric) pair has been done, so
                        // don't do it again.
                        continue;
                    } else {
                        // Mark this pair done, then check it.
                        otherSubsteps1.add(substepConnector2);
                        // Both directions must be recorded. Marking only one would let the
                        // reversed pair be checked and its race reported twice.
                        otherSubsteps2.add(substepConnector1);

                        checkRaceCondition(substepConnector1, substepConnector2);
                    }
                }
            }
        }

        if (feedback_.length() != 0)
            return new Feedback(Feedback.Severity.WARNING, feedback_.toString());
        else
            return null;
    }
    
    /**
     * Check the two passed substeps for possible race conditions.
     * @param substepConnector1 // one of the substeps
     * @param substepConnector2 // one of the pair of substeps.
     */
    private void checkRaceCondition(SubstepConnector substepConnector1, SubstepConnector substepConnector2) {
        // A pair counts as racy only when neither binding is a read. A read on either side is
        // skipped before any name comparison.
        for (Binding binding1 : substepConnector1.getBindings()) {
            if (isReadAccess(binding1)) {
                continue;
            }
            for (Binding binding2 : substepConnector2.getBindings()) {
                if (isReadAccess(binding2)) {
                    continue;
                }
                // Bindings of different classes are never compared, so a channel binding and a
                // scope binding on the same name do not count as a race.
                if (binding1.getClass() == binding2.getClass()) {
                    if (binding1 instanceof ChannelBinding) {
                        ChannelBinding channelBinding1 = (ChannelBinding)binding1;
                        ChannelBinding channelBinding2 = (ChannelBinding)binding2;
                        String channelName1 = channelBinding1.getChannelName();
                        String channelName2 = channelBinding2.getChannelName();
                        // A null name never matches anything, including another null.
                        if (channelName1 != null && channelName2 != null &&
                            channelName1.equals(channelName2)) {
                            report(channelBinding1, channelBinding2,
                                    channelName1);
                        }
                    } else if (binding1 instanceof ScopeBinding) {
                        ScopeBinding scopeBinding1 = (ScopeBinding)binding1;
                        ScopeBinding scopeBinding2 = (ScopeBinding)binding2;
                        String nameInParent1 = scopeBinding1.getNameInParent();
                        String nameInParent2 = scopeBinding2.getNameInParent();
                        if (nameInParent1 != null && nameInParent2 != null &&
                            nameInParent1.equals(nameInParent2)) {
                            report(scopeBinding1, scopeBinding2,
                                    nameInParent1);
                        }
                    } // else ignore
                }
            }
        }

    }

    /**
     * Checks whether a binding is a read only.
     * 
     * @param binding
     *            Binding.
     * @return True if the given binding is a read.
     */
    private boolean isReadAccess(Binding binding) {
        // Constants, channel READ and READ_NOWAIT, and scope COPY_IN count as reads. Every other
        // mode, and any other binding class, counts as a write.
        if (binding instanceof ConstantBinding) {
            return true;
        }
        if (binding instanceof ChannelBinding
                && (((ChannelBinding)binding).getMode() == ChannelBinding.Mode.READ || ((ChannelBinding)binding)
                        .getMode() == ChannelBinding.Mode.READ_NOWAIT)) {
            return true;
        }
        if (binding instanceof ScopeBinding
                && ((ScopeBinding)binding).getMode() == ScopeBinding.Mode.COPY_IN) {
            return true;
        }
        return false;
    }

    /**
     * Reports a race condition on the specified bindings.
     * 
     * @param binding1
     *            Binding causing race condition.
     * @param binding2
     *            binding causing race condition.
     * @param conflictingName
     *            The name manipulated by the bindings in the race condition.
     */
    private void report(Binding binding1, Binding binding2,
            String conflictingName) {
        // The parallel step is taken from binding1's connector source. Both bindings are assumed
        // to belong to substeps of that same step.
        StepDeclaration parallelStep = binding1.getParentNode().getSource();
        StepDeclaration substep1 = getTargetStep(binding1.getParentNode());
        StepDeclaration substep2 = getTargetStep(binding2.getParentNode());
        feedback_.append("Binding, \"");
        feedback_.append(CriticUtils.report(binding1));
        feedback_.append("\", of substep, \"");
        feedback_.append(substep1.getStepName());
        feedback_.append("\", and binding, \"");
        feedback_.append(CriticUtils.report(binding2));
        feedback_.append("\", of substep, \"");
        feedback_.append(substep2.getStepName());
        feedback_.append("\", are racy in parallel step, \"");
        feedback_.append(parallelStep.getStepName());
        feedback_.append("\".\n");
    }

    public void changed(LJEvent event) {
        if (event instanceof ChangeEvent) {
            String propertyName = ((ChangeEvent)event).getPropertyName();
            // Only edits to step kind, substeps or bindings can change this critic's result, so
            // other properties do not trigger an update. getPropertyName is dereferenced directly,
            // so these events must carry a non-null name.
            if (propertyName.equals("stepKind") ||
                propertyName.equals("substeps") ||
                propertyName.equals("bindings")
            ) {
                CriticManager.getInstance().update();
            }
        }
    }
}
