/*
 * Preference page that shows one checkbox for each critic. Each checkbox stores its value under
 * the critic's NAME, which is the key that AbstractStepCritic.enabled reads. Pressing OK saves the
 * values and then re-runs the critics.
 */
package laser.littlejil.eclipse.extensions.critics;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CriticsPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
	
	/**
	 * These names serve as both preference keys and labels. A critic that is not listed gets no
	 * checkbox.
	 */
	protected static final String[] criticNames_ = new String[] {
			CardinalityInteractionWithContinueCritic.NAME,
			DeadlinesOnLeafsOnlyCritic.NAME,
			ExceptionDeclCritic.NAME,
			InterfaceNameRepeatedCritic.NAME,
			LeafWithSubstepsOrHandlersCritic.NAME,
			NonLeafNonSequentialWithSingleSubstepCritic.NAME,
			NonLeafWithoutSubstepsCritic.NAME,
			ParallelRaceCritic.NAME,
			UnboundParameterCritic.NAME,
			RedundantBindingCritic.NAME,
			RequisiteParameterCritic.NAME,
			StepInheritsAgentFromParentCritic.NAME,
			UnboundResourceCritic.NAME,
			UnreachableTrySubstepCritic.NAME };

	protected BooleanFieldEditor[] fieldEditors_;

	public CriticsPreferencePage() {
		// GRID lays the field editors out in a grid.
		super(GRID);
		this.setPreferenceStore(VisualJilCriticsPlugin.getDefault().getPreferenceStore());
		this.setDescription("Visual JIL Critics:");
	}

	protected void createFieldEditors() {
		fieldEditors_ = new BooleanFieldEditor[criticNames_.length];
		for (int i = 0; i < criticNames_.length; i++) {
			// The key and the label are the same string, so renaming a NAME constant also changes
			// the preference key that is stored.
			BooleanFieldEditor editor = new BooleanFieldEditor(criticNames_[i], criticNames_[i],
				getFieldEditorParent());
			addField(editor);
		}
	}

	public void init(IWorkbench workbench) {
	}

	// Action when "OK" button is pressed.
	@Override
	public boolean performOk() {
		boolean ret = super.performOk();
		// The update runs after super.performOk has stored the values, so the critics read the new
		// settings.
		CriticManager.getInstance().update();
		return ret;
	}
}
