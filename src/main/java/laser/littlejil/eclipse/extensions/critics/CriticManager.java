package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.StepDeclaration;

/**
 * Holds one of each critic and runs them all over the process that the editor has open, keeping
 * each step's feedback for the editor to show.
 */
public class CriticManager {
	private static CriticManager instance_;

	private IStepCritic[] critics_ = new IStepCritic[] {
			new CardinalityInteractionWithContinueCritic(),
			new DeadlinesOnLeafsOnlyCritic(),
			new ExceptionDeclCritic(),
			new InterfaceNameRepeatedCritic(),
			new LeafWithSubstepsOrHandlersCritic(),
			new NonLeafNonSequentialWithSingleSubstepCritic(),
			new NonLeafWithoutSubstepsCritic(),
			new ParallelRaceCritic(),
			new UnboundParameterCritic(),
			new RedundantBindingCritic(),
			new RequisiteParameterCritic(),
			new StepInheritsAgentFromParentCritic(),
			new UnboundResourceCritic(),
			new UnreachableTrySubstepCritic() };

	private List<Module> path_ = new ArrayList<Module>();
	private Map<StepDeclaration, List<Feedback>> feedback_ = new LinkedHashMap<StepDeclaration, List<Feedback>>();

	public static CriticManager getInstance() {
		if (instance_ == null)
			instance_ = new CriticManager();
		return instance_;
	}

	/**
	 * The modules open in the editor, in the order that references are resolved through them.
	 */
	public void setPath(List<Module> path) {
		path_ = path;
	}

	/**
	 * Critiques every step declaration of the path's modules, nested ones too, with every critic.
	 */
	public void update() {
		feedback_ = new LinkedHashMap<StepDeclaration, List<Feedback>>();
		for (Module module : path_) {
			for (StepDeclaration step : module.getSteps())
				critique(step);
		}
	}

	// Each step is critiqued once, then the declarations its connectors target. References are
	// left to the module that declares their step.
	private void critique(StepDeclaration step) {
		if (feedback_.containsKey(step))
			return;
		List<Feedback> feedback = new ArrayList<Feedback>();
		feedback_.put(step, feedback);
		for (IStepCritic critic : critics_) {
			Feedback f = critic.critique(step, path_);
			if (f != null)
				feedback.add(f);
		}
		List<Connector> connectors = new ArrayList<Connector>(step.getSubsteps());
		connectors.addAll(step.getHandlers());
		connectors.addAll(step.getReactions());
		connectors.add(step.getPrerequisite());
		connectors.add(step.getPostrequisite());
		for (Connector connector : connectors) {
			if (connector != null && connector.getTarget() instanceof StepDeclaration)
				critique((StepDeclaration) connector.getTarget());
		}
	}

	/**
	 * Each step's feedback from the latest update, in the order the steps were critiqued.
	 */
	public Map<StepDeclaration, List<Feedback>> getFeedback() {
		return feedback_;
	}
}
