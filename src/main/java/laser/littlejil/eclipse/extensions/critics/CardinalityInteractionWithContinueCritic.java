/*
 * Reports a non-leaf step that has at least one sub-step connector with a variable cardinality and
 * at least one handler that continues, as a single INFO feedback. critique returns early when the
 * critic is disabled in the preferences, collects both kinds of connector from the step, and then
 * tests them together with the step kind. changed asks the CriticManager to re-run the critics
 * whenever a property read by this test changes.
 */
package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.List;

import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.Cardinality;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.SubstepConnector;

/**
 * Implementation of the check
 * Non-leaf step has sub-steps with variable cardinality and exception
 * handlers that continue, which may interact unexpectedly.
 */
public class CardinalityInteractionWithContinueCritic extends AbstractStepCritic implements ChangeListener {
	public static final String NAME = "Cardinality interaction with continue";

	private StringBuffer feedback_;

	@Override
	public Feedback critique(StepDeclaration step, List<Module> paths) {
		if (!enabled(NAME))
			return null;
		// Records the paths and re-registers this critic on each module, so changed receives
		// events. A disabled critic returns before this point and is not registered.
		super.critique(step, paths);

		// Reset on every call so text from a previously critiqued step is not carried over.
		feedback_ = new StringBuffer();

		List<SubstepConnector> cardinalityConnectors = getCardinalityConnectors(step);
		List<HandlerConnector> continueExceptionHandlers = getContinueExceptionHandlers(step);

		if (step.getStepKind() != StepDeclaration.StepKind.LEAF
				&& !cardinalityConnectors.isEmpty() && !continueExceptionHandlers.isEmpty()) {
			feedback_.append("Step may have cardinality interaction with continue.");
		}

		if (feedback_.length() != 0)
			return new Feedback(Feedback.Severity.INFO, feedback_.toString());
		return null;
	}

	private List<SubstepConnector> getCardinalityConnectors(StepDeclaration step) {
		List<SubstepConnector> cardinalityConnectors = new ArrayList<SubstepConnector>();

		for (SubstepConnector substep : step.getSubsteps()) {
			Cardinality card = substep.getCardinality();
			// A connector without a cardinality is skipped. Equal bounds such as (1, 1) are fixed
			// and not counted, while (0, 1) or (1, 3) are counted.
			if (card != null
					&& card.getLowerBound() != card.getUpperBound()) {
				cardinalityConnectors.add(substep);
			}
		}

		return cardinalityConnectors;
	}

	private List<HandlerConnector> getContinueExceptionHandlers(StepDeclaration step) {
		List<HandlerConnector> continueExceptionHandlers = new ArrayList<HandlerConnector>();

		for (HandlerConnector handler : step.getHandlers()) {
			// Only CONTINUE handlers are collected; handlers with any other continuation action,
			// such as RETHROW, are ignored.
			if (handler.getContinuationAction() == HandlerConnector.ContinuationAction.CONTINUE) {
				continueExceptionHandlers.add(handler);
			}
		}

		return continueExceptionHandlers;
	}

	/**
	 * Replaces the inherited listener, which reacts only to "declarations". Here only the five
	 * listed properties trigger an update, so a change to the declarations alone does not.
	 */
	public void changed(LJEvent event) {
		if (event instanceof ChangeEvent) {
			String propertyName = ((ChangeEvent) event).getPropertyName();
			if (propertyName.equals("stepKind") || propertyName.equals("substeps")
					|| propertyName.equals("handlers") || propertyName.equals("cardinality")
					|| propertyName.equals("continuationAction")) {
				CriticManager.getInstance().update();
			}
		}
	}
}
