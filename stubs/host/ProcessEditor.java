/*
 * The host's part, since the process editor that loads this plug-in is not available here. As the
 * platform does, it creates the plug-in; with --preferences, as Window > Preferences does, it opens
 * the critics' preference page; as the editor does when a process opens, it builds a small process,
 * hands its modules to the CriticManager and prints each step's feedback; as an edit does, it
 * changes one step, announces that, and prints the feedback that the re-run critics left.
 */
package host;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;

import laser.littlejil.eclipse.extensions.critics.CriticManager;
import laser.littlejil.eclipse.extensions.critics.CriticsPreferencePage;
import laser.littlejil.eclipse.extensions.critics.Feedback;
import laser.littlejil.eclipse.extensions.critics.VisualJilCriticsPlugin;
import laser.lj.ast.observer.ChangeManager;
import laser.lj.ast.structure.Cardinality;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.RequisiteConnector;
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.StepDeclaration.StepKind;
import laser.lj.ast.structure.StepReference;
import laser.lj.ast.structure.SubstepConnector;
import laser.lj.template.AggregateInstanceDescriptor;

public class ProcessEditor {
	public static void main(String[] args) {
		new VisualJilCriticsPlugin();
		if (Arrays.asList(args).contains("--preferences")) {
			Display display = new Display();
			PreferenceManager manager = new PreferenceManager();
			// The workbench names the page as plugin.xml does.
			CriticsPreferencePage page = new CriticsPreferencePage();
			page.setTitle("Visual JIL Critics");
			manager.addToRoot(new PreferenceNode("critics", page));
			new PreferenceDialog(null, manager).open();
			display.dispose();
		}

		// A library module declares "Review", which the main module reaches through a reference.
		Module library = new Module();
		StepDeclaration review = new StepDeclaration("Review", StepKind.TRY);
		review.getDeclarations().add(new InterfaceDeclaration("doc", DeclarationKind.IN_OUT_PARAMETER, null));
		review.addSubstep(new SubstepConnector(new StepDeclaration("Read", StepKind.LEAF), null));
		review.addSubstep(new SubstepConnector(new StepDeclaration("Skim", StepKind.LEAF), null));
		library.getSteps().add(review);

		Module main = new Module();
		StepDeclaration plan = new StepDeclaration("Plan", StepKind.PARALLEL);
		plan.getDeclarations().add(new InterfaceDeclaration("agent", DeclarationKind.RESOURCE, null));
		plan.getDeclarations().add(new InterfaceDeclaration("deadline", DeclarationKind.IN_PARAMETER, null));
		plan.getDeclarations().add(new InterfaceDeclaration("report", DeclarationKind.IN_OUT_PARAMETER, null));
		plan.getDeclarations().add(new InterfaceDeclaration("rejected", DeclarationKind.EXCEPTION,
			new AggregateInstanceDescriptor("RejectedException")));
		AggregateInstanceDescriptor timeout = new AggregateInstanceDescriptor("TimeoutException");
		StepDeclaration draft = new StepDeclaration("Draft", StepKind.LEAF);
		draft.getDeclarations().add(new InterfaceDeclaration("doc", DeclarationKind.OUT_PARAMETER, null));
		draft.getDeclarations().add(new InterfaceDeclaration("editor", DeclarationKind.RESOURCE_USE, null));
		draft.getDeclarations().add(new InterfaceDeclaration("timeout", DeclarationKind.EXCEPTION, timeout));
		SubstepConnector toDraft = new SubstepConnector(draft, new Cardinality(0, 3));
		toDraft.addBinding(new ScopeBinding("doc", ScopeBinding.Mode.COPY_OUT, "report"));
		plan.addSubstep(toDraft);
		SubstepConnector toReview = new SubstepConnector(new StepReference("Review"), null);
		toReview.addBinding(new ScopeBinding("doc", ScopeBinding.Mode.COPY_IN_OUT, "report"));
		plan.addSubstep(toReview);
		plan.addHandler(new HandlerConnector(new StepDeclaration("Recover", StepKind.SEQUENTIAL), timeout,
			HandlerConnector.ContinuationAction.CONTINUE));
		StepDeclaration check = new StepDeclaration("Check", StepKind.LEAF);
		check.getDeclarations().add(new InterfaceDeclaration("result", DeclarationKind.OUT_PARAMETER, null));
		plan.setPrerequisite(new RequisiteConnector(check));
		main.getSteps().add(plan);

		CriticManager.getInstance().setPath(List.of(main, library));
		CriticManager.getInstance().update();
		print("Feedback on the process:");

		// Plan becomes sequential, so its sub-steps no longer race.
		plan.setStepKind(StepKind.SEQUENTIAL);
		ChangeManager.getChangeManager().fireChange(main, new ChangeEvent(plan, "stepKind"));
		print("Feedback after \"Plan\" is made sequential:");
	}

	private static void print(String title) {
		System.out.println(title);
		for (Map.Entry<StepDeclaration, List<Feedback>> entry : CriticManager.getInstance().getFeedback().entrySet()) {
			for (Feedback feedback : entry.getValue())
				System.out.println("  " + entry.getKey().getStepName() + ": " + feedback.getSeverity() + ": "
					+ feedback.getMessage().trim().replace("\n", "\n      "));
		}
	}
}
