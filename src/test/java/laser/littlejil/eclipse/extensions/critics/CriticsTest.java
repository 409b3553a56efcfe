/*
 * Builds small process models in memory, runs them through the CriticManager singleton and checks
 * the Feedback each critic leaves on particular steps. The helpers step, decl, exception, sub,
 * handler and module assemble declarations and connectors; critique enables one critic in the
 * plug-in's preference store, puts the step at the top of the first module and calls feedback,
 * which sets the path, runs update and reads back the step's list. Every test shares the one
 * CriticManager, whose map is replaced on each update, while the plug-in is created anew before
 * each test. Later tests cover the preference dialog, change events and the rules each critic
 * keeps.
 */
package laser.littlejil.eclipse.extensions.critics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import laser.littlejil.eclipse.extensions.critics.Feedback.Severity;
import laser.lj.ast.observer.ChangeManager;
import laser.lj.ast.structure.Binding;
import laser.lj.ast.structure.Cardinality;
import laser.lj.ast.structure.ChangeEvent;
import laser.lj.ast.structure.ChannelBinding;
import laser.lj.ast.structure.HandlerConnector;
import laser.lj.ast.structure.HandlerConnector.ContinuationAction;
import laser.lj.ast.structure.InterfaceDeclaration;
import laser.lj.ast.structure.InterfaceDeclaration.DeclarationKind;
import laser.lj.ast.structure.Module;
import laser.lj.ast.structure.RequisiteConnector;
import laser.lj.ast.structure.ScopeBinding;
import laser.lj.ast.structure.Step;
import laser.lj.ast.structure.StepDeclaration;
import laser.lj.ast.structure.StepDeclaration.StepKind;
import laser.lj.ast.structure.StepReference;
import laser.lj.ast.structure.SubstepConnector;
import laser.lj.template.AggregateInstanceDescriptor;

/**
 * Runs the critics as the host joins them: the plug-in created with its preference store in a
 * fresh workspace, critics enabled there, a process handed to the CriticManager, feedback read
 * back from it.
 */
class CriticsTest {

	/**
	 * Runs before every test, so a critic enabled in one test is expected not to carry over into
	 * the next one's preference store.
	 */
	@BeforeEach
	void startPlugin(@TempDir Path workspace) {
		// Set before the plug-in is constructed so that the fresh temporary directory is already
		// in place while construction runs.
		System.setProperty("workspace", workspace.toString());
		new VisualJilCriticsPlugin();
	}

	// ---------------------------------------------------------------------------
	// Building processes and running the critics
	// ---------------------------------------------------------------------------

	static StepDeclaration step(String name, StepKind kind, InterfaceDeclaration... decls) {
		// Any declarations given are appended in argument order, which fixes the order of names
		// that critics walk, as interfaceNameRepeated relies on.
		StepDeclaration step = new StepDeclaration(name, kind);
		step.getDeclarations().addAll(List.of(decls));
		return step;
	}

	static InterfaceDeclaration decl(String name, DeclarationKind kind) {
		// A null descriptor, unlike exception(), which needs an object type to match by.
		return new InterfaceDeclaration(name, kind, null);
	}

	static InterfaceDeclaration exception(String type) {
		// The declared name is the lower-cased type, so exception("Timeout") declares "timeout";
		// critics match and report by the descriptor's type, as exceptionsMatchByObjectType shows.
		return new InterfaceDeclaration(type.toLowerCase(), DeclarationKind.EXCEPTION, new AggregateInstanceDescriptor(type));
	}

	/**
	 * A null cardinality is allowed and is what most tests pass; bindings are added in argument
	 * order, which decides which binding a race message names first.
	 */
	static SubstepConnector sub(StepDeclaration parent, Step child, Cardinality cardinality, Binding... bindings) {
		SubstepConnector connector = new SubstepConnector(child, cardinality);
		for (Binding b : bindings)
			connector.addBinding(b);
		parent.addSubstep(connector);
		return connector;
	}

	static void handler(StepDeclaration parent, Step handler, String exceptionType, ContinuationAction action) {
		// The handler is tied to an exception only by the type string given here, matched against
		// the types that exception() descriptors carry.
		parent.addHandler(new HandlerConnector(handler, new AggregateInstanceDescriptor(exceptionType), action));
	}

	static Module module(StepDeclaration... steps) {
		Module module = new Module();
		module.getSteps().addAll(List.of(steps));
		return module;
	}

	/**
	 * Each name is stored as true; nothing here turns a critic off again, so one test may enable
	 * several critics in turn.
	 */
	static void enable(String... critics) {
		for (String critic : critics)
			VisualJilCriticsPlugin.getDefault().getPreferenceStore().setValue(critic, true);
	}

	/** Runs the enabled critics over the modules and gives the step's feedback. */
	static List<Feedback> feedback(StepDeclaration step, Module... path) {
		// Replacing the path and re-running update discards feedback from any earlier call, since
		// update builds a new map.
		CriticManager.getInstance().setPath(List.of(path));
		CriticManager.getInstance().update();
		// The result is null if the step was not reached from any module on the path, and
		// assertFeedback would then fail on it.
		return CriticManager.getInstance().getFeedback().get(step);
	}

	/** Enables one critic and gives its feedback on the step, top of a module of its own. */
	static List<Feedback> critique(String critic, StepDeclaration step, Module... more) {
		enable(critic);
		// With one extra module the path has length 2: the step's own module first, then the given
		// ones in order, which is the order references are resolved through.
		Module[] path = new Module[more.length + 1];
		path[0] = module(step);
		System.arraycopy(more, 0, path, 1, more.length);
		return feedback(step, path);
	}

	static void assertFeedback(Severity severity, String message, List<Feedback> feedback) {
		// Several findings of one critic arrive as a single Feedback whose message joins them, so
		// exactly one entry is expected.
		assertEquals(1, feedback.size());
		assertEquals(severity, feedback.get(0).getSeverity());
		assertEquals(message, feedback.get(0).getMessage());
	}

	// ---------------------------------------------------------------------------
	// Each critic finds its fault
	// ---------------------------------------------------------------------------

	@Test
	void cardinalityInteractionWithContinue() {
		StepDeclaration p = step("P", StepKind.PARALLEL);
		// Cardinality 0 to 3 makes the number of A instances variable, which together with the
		// CONTINUE handler is what the critic looks for.
		sub(p, step("A", StepKind.LEAF), new Cardinality(0, 3));
		handler(p, step("H", StepKind.LEAF), "E", ContinuationAction.CONTINUE);
		assertFeedback(Severity.INFO, "Step may have cardinality interaction with continue.",
			critique(CardinalityInteractionWithContinueCritic.NAME, p));
	}

	@Test
	void deadlinesOnLeafsOnly() {
		// The parameter name "deadline" on a sequential, non-leaf step triggers the warning;
		// deadlinesOnlyAsParametersOfNonLeafSteps shows the other cases.
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, decl("deadline", DeclarationKind.IN_PARAMETER));
		assertFeedback(Severity.WARNING, "Deadline on non-leaf step is not applicable.",
			critique(DeadlinesOnLeafsOnlyCritic.NAME, s));
	}

	@Test
	void exceptionDeclarationsAndHandlers() {
		// "Unused" is declared but no child throws it, A throws "Timeout" undeclared, and H
		// handles "Other" that nothing throws: three findings reported in that order.
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, exception("Unused"));
		sub(s, step("A", StepKind.LEAF, exception("Timeout")), null);
		handler(s, step("H", StepKind.LEAF), "Other", ContinuationAction.CONTINUE);
		assertFeedback(Severity.WARNING, "Handler \"H\" is redundant;\n"
			+ "Exception \"Unused\" should be removed from the interface;\n"
			+ "Exception \"Timeout\" should be added to the interface;\n",
			critique(ExceptionDeclCritic.NAME, s));
	}

	@Test
	void interfaceNameRepeated() {
		// x appears three times and y once, so two repeat messages are expected, one for each
		// later occurrence of x.
		StepDeclaration s = step("S", StepKind.LEAF, decl("x", DeclarationKind.IN_PARAMETER),
			decl("x", DeclarationKind.RESOURCE), decl("y", DeclarationKind.IN_PARAMETER), decl("x", DeclarationKind.RESOURCE));
		assertFeedback(Severity.ERROR, "Interface name \"x\" of step \"S\" is repeated.\n"
			+ "Interface name \"x\" of step \"S\" is repeated.\n",
			critique(InterfaceNameRepeatedCritic.NAME, s));
	}

	@Test
	void leafWithSubstepsOrHandlers() {
		StepDeclaration s = step("S", StepKind.LEAF);
		// A single handler is enough for a leaf to be flagged; no substeps are needed.
		handler(s, step("H", StepKind.LEAF), "E", ContinuationAction.CONTINUE);
		assertFeedback(Severity.ERROR, "Leaf step should have neither sub-steps nor handlers.",
			critique(LeafWithSubstepsOrHandlersCritic.NAME, s));
	}

	@Test
	void nonLeafNonSequentialWithSingleSubstep() {
		StepDeclaration s = step("S", StepKind.CHOICE);
		// Cardinality 1 to 1 on the only substep of a choice step counts as a single substep.
		sub(s, step("A", StepKind.LEAF), new Cardinality(1, 1));
		assertFeedback(Severity.INFO, "Non-leaf non-sequential step should have more than one sub-step.",
			critique(NonLeafNonSequentialWithSingleSubstepCritic.NAME, s));
	}

	@Test
	void nonLeafWithoutSubsteps() {
		assertFeedback(Severity.ERROR, "Non-leaf step should have at least one sub-step.",
			critique(NonLeafWithoutSubstepsCritic.NAME, step("S", StepKind.SEQUENTIAL)));
	}

	@Test
	void parallelRace() {
		StepDeclaration p = step("P", StepKind.PARALLEL, decl("r", DeclarationKind.IN_OUT_PARAMETER));
		// COPY_OUT and COPY_IN_OUT both write r back from parallel substeps, so these two bindings
		// are reported as one racy pair.
		sub(p, step("A", StepKind.LEAF), null, new ScopeBinding("x", ScopeBinding.Mode.COPY_OUT, "r"));
		sub(p, step("B", StepKind.LEAF), null, new ScopeBinding("y", ScopeBinding.Mode.COPY_IN_OUT, "r"));
		assertFeedback(Severity.WARNING, "Binding, \"x COPY_OUT r\", of substep, \"A\", and binding, "
			+ "\"y COPY_IN_OUT r\", of substep, \"B\", are racy in parallel step, \"P\".\n",
			critique(ParallelRaceCritic.NAME, p));
	}

	@Test
	void parametersWithoutBinding() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, decl("p", DeclarationKind.IN_PARAMETER));
		// Neither the parent's p nor the child's q has a binding; the child's finding is listed
		// before the parent's.
		sub(s, step("A", StepKind.LEAF, decl("q", DeclarationKind.IN_PARAMETER)), null);
		assertFeedback(Severity.WARNING, "Parameter \"q\" in child step \"A\" is not bound;\n"
			+ "Parameter \"p\" is not bound;\n", critique(UnboundParameterCritic.NAME, s));
	}

	@Test
	void redundantBindings() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, decl("p", DeclarationKind.IN_PARAMETER));
		// A declares no q, so binding q to the parent's p is redundant even though p exists.
		sub(s, step("A", StepKind.LEAF), null, new ScopeBinding("q", ScopeBinding.Mode.COPY_IN, "p"));
		assertFeedback(Severity.WARNING, "Parameter binding \"q COPY_IN p\" for child step \"A\" is redundant;\n",
			critique(RedundantBindingCritic.NAME, s));
	}

	@Test
	void requisiteParameters() {
		StepDeclaration s = step("S", StepKind.LEAF);
		// Only the OUT_PARAMETER of the requisite step is reported; the IN_PARAMETER is accepted.
		s.setPostrequisite(new RequisiteConnector(step("R", StepKind.LEAF,
			decl("in", DeclarationKind.IN_PARAMETER), decl("out", DeclarationKind.OUT_PARAMETER))));
		assertFeedback(Severity.ERROR, "Parameter \"out\" of requisite step \"R\" should not be OUT_PARAMETER;\n",
			critique(RequisiteParameterCritic.NAME, s));
	}

	@Test
	void stepInheritsAgentFromParent() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		StepDeclaration a = step("A", StepKind.LEAF);
		sub(s, a, null);
		critique(StepInheritsAgentFromParentCritic.NAME, s);
		// The finding is read from the child a, since the critic reports on the step that
		// inherits, not on the parent passed to critique.
		assertFeedback(Severity.INFO, "Step inherits agent from parent.", CriticManager.getInstance().getFeedback().get(a));
	}

	@Test
	void resourcesWithoutBindings() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		// The child's RESOURCE_USE has no binding on its connector, so the child is named in the
		// message on the parent.
		sub(s, step("A", StepKind.LEAF, decl("tool", DeclarationKind.RESOURCE_USE)), null);
		assertFeedback(Severity.WARNING, "Resource use \"tool\" in child step \"A\" is not bound;\n",
			critique(UnboundResourceCritic.NAME, s));
	}

	@Test
	void unreachableTrySubsteps() {
		StepDeclaration s = step("S", StepKind.TRY);
		sub(s, step("A", StepKind.LEAF), null);
		// Without any handler, a try step never moves past its first substep A, so B is reported.
		sub(s, step("B", StepKind.LEAF), null);
		assertFeedback(Severity.ERROR, "Substep \"B\" is unreachable;", critique(UnreachableTrySubstepCritic.NAME, s));
	}

	// ---------------------------------------------------------------------------
	// The manager, the preference page, edits
	// ---------------------------------------------------------------------------

	@Test
	void managerCritiquesEveryStepOnceWithEnabledCriticsOnly() {
		StepDeclaration top = step("Top", StepKind.SEQUENTIAL);
		StepDeclaration mid = step("Mid", StepKind.SEQUENTIAL);
		StepDeclaration leaf = step("Leaf", StepKind.LEAF);
		sub(top, mid, null);
		sub(mid, leaf, null);
		// leaf is reachable twice, as mid's substep and as top's prerequisite, to show that each
		// step is critiqued only once.
		top.setPrerequisite(new RequisiteConnector(leaf));
		Module module = module(top);

		// No critic has been enabled yet in this test's fresh preference store, so the top step
		// gets an empty list.
		assertTrue(feedback(top, module).isEmpty(), "a disabled critic gives nothing");
		enable(StepInheritsAgentFromParentCritic.NAME, NonLeafWithoutSubstepsCritic.NAME);
		feedback(top, module);
		// Depth-first order: top, then its substep mid, then mid's substep leaf; when the
		// prerequisite leads back to leaf it is already in the map and skipped.
		assertEquals(List.of(top, mid, leaf), List.copyOf(CriticManager.getInstance().getFeedback().keySet()));
		// top has a substep, so NonLeafWithoutSubsteps has nothing to say, and the test expects
		// top to get no inherited-agent finding either.
		assertTrue(CriticManager.getInstance().getFeedback().get(top).isEmpty(), "null results are dropped");
		assertFeedback(Severity.INFO, "Step inherits agent from parent.", CriticManager.getInstance().getFeedback().get(mid));
	}

	@Test
	void preferencePageOkStoresChoiceAndRerunsCritics() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		// This last feedback call leaves the path set to s's module, which is the path the
		// dialog's OK must re-run over.
		assertTrue(feedback(s, module(s)).isEmpty());
		Display display = new Display();
		try {
			PreferenceManager manager = new PreferenceManager();
			manager.addToRoot(new PreferenceNode("critics", new CriticsPreferencePage()));
			PreferenceDialog dialog = new PreferenceDialog(null, manager);
			// Without blocking, open returns at once, so the test can find the dialog's buttons
			// and press them itself.
			dialog.setBlockOnOpen(false);
			dialog.open();
			List<Button> buttons = new ArrayList<Button>();
			collectButtons(dialog.getShell(), buttons);
			// The page is expected to show one check box for each name in criticNames_, matched by
			// counting buttons with the SWT.CHECK style.
			assertEquals(CriticsPreferencePage.criticNames_.length,
				buttons.stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).count());
			for (Button b : buttons) {
				if (b.getText().equals(NonLeafWithoutSubstepsCritic.NAME))
					b.setSelection(true);
			}
			for (Button b : buttons) {
				// OK is found by the button data the dialog attaches, then pressed by sending a
				// Selection event, just as a click would.
				if (Integer.valueOf(IDialogConstants.OK_ID).equals(b.getData()))
					b.notifyListeners(SWT.Selection, null);
			}
		} finally {
			// Disposed in finally so that a failed assertion still frees the display and later
			// tests can create their own.
			display.dispose();
		}
		// After OK, both the stored choice and a re-run of the critics are expected, giving s an
		// error on the old path.
		assertTrue(VisualJilCriticsPlugin.getDefault().getPreferenceStore().getBoolean(NonLeafWithoutSubstepsCritic.NAME));
		assertFeedback(Severity.ERROR, "Non-leaf step should have at least one sub-step.",
			CriticManager.getInstance().getFeedback().get(s));
	}

	/**
	 * Walks the widget tree depth first from the shell, since the check boxes and the OK button
	 * sit inside nested composites.
	 */
	private static void collectButtons(Control control, List<Button> buttons) {
		if (control instanceof Button)
			buttons.add((Button) control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren())
				collectButtons(child, buttons);
		}
	}

	@Test
	void changeOnWatchedPropertyRerunsCritics() {
		StepDeclaration s = step("S", StepKind.LEAF);
		Module module = module(s);
		enable(NonLeafWithoutSubstepsCritic.NAME);
		// s is still a leaf here, so the enabled critic finds nothing.
		assertTrue(feedback(s, module).isEmpty());
		// Changing the kind alone does not re-run anything; only an announced change on the module
		// does.
		s.setStepKind(StepKind.SEQUENTIAL);
		// ChangeManager hands the event to the listeners registered on this module; the test
		// expects a change named "bindings" to leave the old, empty feedback in place.
		ChangeManager.getChangeManager().fireChange(module, new ChangeEvent(s, "bindings"));
		assertTrue(CriticManager.getInstance().getFeedback().get(s).isEmpty(), "an unwatched property re-runs nothing");
		// A change named "stepKind" is expected to re-run the critics, now seeing s as a
		// sequential step without substeps.
		ChangeManager.getChangeManager().fireChange(module, new ChangeEvent(s, "stepKind"));
		assertFeedback(Severity.ERROR, "Non-leaf step should have at least one sub-step.",
			CriticManager.getInstance().getFeedback().get(s));
	}

	// ---------------------------------------------------------------------------
	// The rules the critics rest on
	// ---------------------------------------------------------------------------

	@Test
	void referencesResolveThroughThePathAndUnresolvedOnesAreSkipped() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		// A reference is resolved by step name through the top-level steps of the path's modules;
		// "Missing" matches none and is expected to add no feedback and no failure.
		sub(s, new StepReference("Lib"), null);
		sub(s, new StepReference("Missing"), null);
		StepDeclaration lib = step("Lib", StepKind.LEAF, decl("tool", DeclarationKind.RESOURCE_USE));
		assertFeedback(Severity.WARNING, "Resource use \"tool\" in child step \"Lib\" is not bound;\n",
			critique(UnboundResourceCritic.NAME, s, module(lib)));
		// CriticManager only follows connectors whose target is a declaration, so lib is critiqued
		// as the top step of the second module, not through the reference.
		assertTrue(CriticManager.getInstance().getFeedback().containsKey(lib), "the library's steps are critiqued too");
	}

	@Test
	void exceptionsMatchByObjectType() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, exception("Timeout"));
		sub(s, step("A", StepKind.LEAF, exception("Timeout")), null);
		sub(s, step("B", StepKind.LEAF, exception("Timeout")), null);
		// S declares Timeout and both children throw it, so nothing is reported; for T below the
		// two throws of the same type give a single message.
		assertTrue(critique(ExceptionDeclCritic.NAME, s).isEmpty());

		StepDeclaration t = step("T", StepKind.SEQUENTIAL);
		sub(t, step("A", StepKind.LEAF, exception("Timeout")), null);
		sub(t, step("B", StepKind.LEAF, exception("Timeout")), null);
		assertFeedback(Severity.WARNING, "Exception \"Timeout\" should be added to the interface;\n",
			critique(ExceptionDeclCritic.NAME, t));
	}

	@Test
	void exceptionsLeaveThroughRethrowHandlerStepsAndRequisites() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		sub(s, step("A", StepKind.LEAF, exception("Timeout"), exception("Abort")), null);
		StepDeclaration h = step("H", StepKind.LEAF, exception("Escalated"));
		// Timeout is caught with CONTINUE, so it does not escape S, but the handler step H's own
		// Escalated does.
		handler(s, h, "Timeout", ContinuationAction.CONTINUE);
		// RETHROW lets Abort leave S even though it is handled.
		handler(s, step("H2", StepKind.LEAF), "Abort", ContinuationAction.RETHROW);
		// Exceptions of a prerequisite step also leave S, so Invalid must be declared too.
		s.setPrerequisite(new RequisiteConnector(step("R", StepKind.LEAF, exception("Invalid"))));
		assertFeedback(Severity.WARNING, "Exception \"Escalated\" should be added to the interface;\n"
			+ "Exception \"Abort\" should be added to the interface;\n"
			+ "Exception \"Invalid\" should be added to the interface;\n", critique(ExceptionDeclCritic.NAME, s));
		// H is a leaf that declares its only exception, so ExceptionDeclCritic has nothing to say
		// about it.
		assertTrue(CriticManager.getInstance().getFeedback().get(h).isEmpty(), "a leaf throws what it declares");
	}

	@Test
	void cardinalityInteractionNeedsVariableCardinalityAndContinue() {
		StepDeclaration fixed = step("P", StepKind.PARALLEL);
		// A fixed cardinality of 2 to 2 is not variable, so even with a CONTINUE handler no
		// interaction is reported.
		sub(fixed, step("A", StepKind.LEAF), new Cardinality(2, 2));
		sub(fixed, step("B", StepKind.LEAF), null);
		handler(fixed, step("H", StepKind.LEAF), "E", ContinuationAction.CONTINUE);
		assertTrue(critique(CardinalityInteractionWithContinueCritic.NAME, fixed).isEmpty());

		StepDeclaration rethrow = step("P", StepKind.PARALLEL);
		sub(rethrow, step("A", StepKind.LEAF), new Cardinality(0, 3));
		// A variable cardinality with a RETHROW handler is also left unreported; both conditions
		// must hold together.
		handler(rethrow, step("H", StepKind.LEAF), "E", ContinuationAction.RETHROW);
		assertTrue(critique(CardinalityInteractionWithContinueCritic.NAME, rethrow).isEmpty());
	}

	@Test
	void deadlinesOnlyAsParametersOfNonLeafSteps() {
		assertTrue(critique(DeadlinesOnLeafsOnlyCritic.NAME,
			step("L", StepKind.LEAF, decl("deadline", DeclarationKind.IN_PARAMETER))).isEmpty());
		assertTrue(critique(DeadlinesOnLeafsOnlyCritic.NAME,
			step("S", StepKind.SEQUENTIAL, decl("deadline", DeclarationKind.RESOURCE))).isEmpty());
	}

	@Test
	void singleSubstepCountsOnlyWithCardinalityOneInNonSequentialSteps() {
		// No cardinality, and a range of 1 to 3, both mean more than one instance is possible, so
		// the single substep is not flagged.
		for (Cardinality cardinality : new Cardinality[] { null, new Cardinality(1, 3) }) {
			StepDeclaration s = step("S", StepKind.PARALLEL);
			sub(s, step("A", StepKind.LEAF), cardinality);
			assertTrue(critique(NonLeafNonSequentialWithSingleSubstepCritic.NAME, s).isEmpty());
		}
		StepDeclaration sequential = step("S", StepKind.SEQUENTIAL);
		sub(sequential, step("A", StepKind.LEAF), new Cardinality(1, 1));
		assertTrue(critique(NonLeafNonSequentialWithSingleSubstepCritic.NAME, sequential).isEmpty());
	}

	@Test
	void racesOnlyBetweenWritesOfOneKindInParallelSteps() {
		StepDeclaration p = step("P", StepKind.PARALLEL);
		// Reading r with COPY_IN does not race with B's COPY_OUT of r, and only the two channel
		// WRITEs to ch, by A and C, form a racy pair.
		sub(p, step("A", StepKind.LEAF), null, new ScopeBinding("a", ScopeBinding.Mode.COPY_IN, "r"),
			new ChannelBinding("c", ChannelBinding.Mode.WRITE, "ch"));
		sub(p, step("B", StepKind.LEAF), null, new ScopeBinding("b", ScopeBinding.Mode.COPY_OUT, "r"),
			new ScopeBinding("c", ScopeBinding.Mode.COPY_OUT, "ch"));
		sub(p, step("C", StepKind.LEAF), null, new ChannelBinding("c", ChannelBinding.Mode.READ, "ch"),
			new ChannelBinding("d", ChannelBinding.Mode.WRITE, "ch"));
		assertFeedback(Severity.WARNING, "Binding, \"c WRITE ch\", of substep, \"A\", and binding, "
			+ "\"d WRITE ch\", of substep, \"C\", are racy in parallel step, \"P\".\n",
			critique(ParallelRaceCritic.NAME, p));

		// The same bindings in a sequential step are not checked for races at all.
		p.setStepKind(StepKind.SEQUENTIAL);
		assertTrue(critique(ParallelRaceCritic.NAME, p).isEmpty());
	}

	@Test
	void parametersBoundByScopeBindingsAndLocalsNeedNone() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, decl("p", DeclarationKind.IN_PARAMETER),
			decl("q", DeclarationKind.IN_PARAMETER));
		sub(s, step("A", StepKind.LEAF, decl("x", DeclarationKind.IN_PARAMETER), decl("y", DeclarationKind.IN_PARAMETER),
			decl("z", DeclarationKind.LOCAL_PARAMETER)), null,
			new ScopeBinding("x", ScopeBinding.Mode.COPY_IN, "p"), new ChannelBinding("y", ChannelBinding.Mode.READ, "q"));
		assertFeedback(Severity.WARNING, "Parameter \"q\" is not bound;\n", critique(UnboundParameterCritic.NAME, s));

		// A leaf has no substeps to bind, so its unbound parameter is not reported.
		assertTrue(critique(UnboundParameterCritic.NAME,
			step("L", StepKind.LEAF, decl("p", DeclarationKind.IN_PARAMETER))).isEmpty(), "a leaf binds nothing");
	}

	@Test
	void bindingsNeedBothSidesDeclared() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL, decl("p", DeclarationKind.IN_PARAMETER),
			decl("ch", DeclarationKind.IN_PARAMETER), exception("E"));
		sub(s, step("A", StepKind.LEAF, decl("x", DeclarationKind.IN_PARAMETER), decl("y", DeclarationKind.RESOURCE_USE),
			decl("z", DeclarationKind.IN_PARAMETER)), null,
			new ScopeBinding("x", ScopeBinding.Mode.COPY_IN, "p"), new ChannelBinding("y", ChannelBinding.Mode.READ, "ch"),
			new ScopeBinding("z", ScopeBinding.Mode.COPY_IN, "e"));
		// The scope binding and the channel binding both name declared parameters on each side, so
		// only the binding to "e" is reported.
		assertFeedback(Severity.WARNING, "Parameter binding \"z COPY_IN e\" for child step \"A\" is redundant;\n",
			critique(RedundantBindingCritic.NAME, s));
	}

	@Test
	void onlyAnAgentResourceKeepsAStepFromInheriting() {
		StepDeclaration s = step("S", StepKind.SEQUENTIAL);
		StepDeclaration withAgent = step("A", StepKind.LEAF, decl("agent", DeclarationKind.RESOURCE));
		// The same name "agent" declared as RESOURCE_USE rather than RESOURCE does not count as
		// the step's own agent.
		StepDeclaration withUse = step("B", StepKind.LEAF, decl("agent", DeclarationKind.RESOURCE_USE));
		sub(s, withAgent, null);
		sub(s, withUse, null);
		critique(StepInheritsAgentFromParentCritic.NAME, s);
		assertTrue(CriticManager.getInstance().getFeedback().get(withAgent).isEmpty());
		assertEquals(1, CriticManager.getInstance().getFeedback().get(withUse).size());
	}

	@Test
	void trySubstepIsReachedOnlyThroughAContinueHandler() {
		StepDeclaration s = step("S", StepKind.TRY);
		sub(s, step("A", StepKind.LEAF, exception("Fail")), null);
		sub(s, step("B", StepKind.LEAF), null);
		sub(s, step("C", StepKind.LEAF), null);
		sub(s, step("D", StepKind.LEAF), null);
		// A throws Fail and the CONTINUE handler lets execution go on to B; the test expects only
		// C to be reported, not D.
		handler(s, step("H", StepKind.LEAF), "Fail", ContinuationAction.CONTINUE);
		assertFeedback(Severity.ERROR, "Substep \"C\" is unreachable;", critique(UnreachableTrySubstepCritic.NAME, s));
	}
}
