/*
 * Reports, as a single error, every out or in-out parameter declared by a step's prerequisite or
 * postrequisite step. critique resets the shared feedback buffer, then runs checkRequisite on the
 * prerequisite and then the postrequisite connector, each appending one line per offending
 * declaration; a non-empty buffer becomes the error Feedback, otherwise null is returned.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.RequisiteConnector;
import laser.lj.ast.structure.StepDeclaration;

/**
 * This critic checks for anomalous parameters in the prereq and postreq of a
 * step.
 */
public class RequisiteParameterCritic extends AbstractStepCritic implements
        ChangeListener {
    public static final String NAME = "Requisite parameters";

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

        // The buffer must be fresh on each call, or messages from a previously critiqued step
        // would carry over into this result.
        feedback_ = new StringBuffer();
        checkRequisite(step.getPrerequisite());
        checkRequisite(step.getPostrequisite());

        if (feedback_.length() != 0)
            return new Feedback(Feedback.Severity.ERROR, feedback_.toString());
        else
            return null;
    }

    /**
     * Check the parameters of the requisite step.
     * 
     * @param requisite The requisite step to check.
     */
    private void checkRequisite(RequisiteConnector requisite) {
        StepDeclaration requisiteStep = getTargetStep(requisite);
        // With no target step there are no declarations to check, so this requisite adds no
        // feedback.
        if (requisiteStep == null)
            return;

        for (InterfaceDeclaration decl : requisiteStep.getDeclarations()) {
            if (decl.getDeclarationKind() == InterfaceDeclaration.DeclarationKind.IN_OUT_PARAMETER
                    || decl.getDeclarationKind() == InterfaceDeclaration.DeclarationKind.OUT_PARAMETER) {
                feedback_.append("Parameter \"");
                feedback_.append(decl.getName());
                feedback_.append("\" of requisite step \"");
                feedback_.append(requisiteStep.getStepName());
                // Each offending declaration adds one semicolon-terminated line, so two bad
                // parameters give two lines in one error.
                feedback_.append("\" should not be "+decl.getDeclarationKind()+";\n");
            }
        }
    }
}
