package laser.littlejil.eclipse.extensions.critics;

import java.util.ArrayList;
import java.util.List;

import laser.lj.ast.FactoryFactory;
import laser.lj.ast.observer.ChangeListener;
import laser.lj.ast.observer.ChangeManager;
import laser.lj.ast.observer.LJEvent;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.Connector;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.StepReference;
import laser.lj.ast.structure.SubstepConnector;

/**
 * Base for step critics. It keeps the module paths from the latest critique call, which reference
 * resolution needs, and asks the CriticManager to update when a watched module changes.
 */
public class AbstractStepCritic implements IStepCritic, ChangeListener {
	protected List<Module> paths_;
	
	// ---------------------------------------------------------------------------
	// Interface: IStepCritic
	// ---------------------------------------------------------------------------
	
	/**
	 * Records the module paths and registers this critic for change
	 * notifications on them. Subclasses perform the actual checks.
	 */
	public Feedback critique(StepDeclaration step, List<Module> paths) {
		// This must be set before getTargetStep or getReferedStep runs, because resolving a
		// reference uses paths_.
		paths_ = paths;
		updateRegistrations(paths_);

		return null;
	}

	// ---------------------------------------------------------------------------
	// Utils to return resolved tree nodes
	// ---------------------------------------------------------------------------

	protected StepDeclaration getTargetStep(Connector connector) {
		if (connector == null)
			return null;
		
		Step s = connector.getTarget();
		if (s == null) 
			return null;
		// Any target that is not a declaration is taken to be a StepReference and resolved against
		// paths_.
		if (s instanceof StepDeclaration)
			return (StepDeclaration) connector.getTarget();
		return getReferedStep((StepReference) s);
	}

	/**
	 * Get corresponding (resolved) step declaration for a given reference.
	 * 
	 * @param s
	 *            Reference for which a StepDeclaration should be returned.
	 * @return StepDeclaration, or null if the reference cannot be resolved
	 */
	protected StepDeclaration getReferedStep(StepReference s) {
		try {
			laser.lj.ast.resolved.StepDeclaration rn = (laser.lj.ast.resolved.StepDeclaration)FactoryFactory.createASTNodeAdapterFactory().wrapAsResolvedNode(s, paths_);
			return (StepDeclaration)FactoryFactory.createASTNodeAdapterFactory().wrapAsStructureNode(rn);
		}
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Get substeps as (resolved) step declarations for a given step, skipping
	 * all sub-step connectors whose target cannot be resolved.
	 * 
	 * @param step
	 *            StepDeclaration
	 * @return List<StepDeclaration>
	 */
	protected List<StepDeclaration> substeps(StepDeclaration step) {
		List<StepDeclaration> subs = new ArrayList<StepDeclaration>();
		for (SubstepConnector sc : step.getSubsteps()) {
			StepDeclaration target = getTargetStep(sc);
			if (target != null) {
				subs.add(target);
			}
		}
		return subs;
	}
	
	// Re-registers this critic as a listener on every module of the path.
	private void updateRegistrations(List<Module> path) {
		for (Module module : path) {
			// Removal comes before adding so that each critique call re-registers on every module
			// of the current path.
			ChangeManager.getChangeManager().removeChangeListener(module, this);
			ChangeManager.getChangeManager().addChangeListener(module, this, true);
		}
	}

	/**
	 * Only a "declarations" change triggers a refresh here; subclasses override this with the
	 * properties their check depends on.
	 */
	public void changed(LJEvent event) {		
		if (event instanceof ChangeEvent) {
			if (((ChangeEvent)event).getPropertyName().equals("declarations")) {
				CriticManager.getInstance().update();
			}
		}
	}

	/**
	 * The critic name is the preference key, the same key CriticsPreferencePage uses for its
	 * checkbox.
	 */
	public boolean enabled(String criticName) {
		return VisualJilCriticsPlugin.getDefault().getPreferenceStore().getBoolean(criticName);
	}
	
}
