/*
 * Stand-in for the Eclipse workbench's AbstractUIPlugin. The real one gives a plug-in its
 * preference store only inside a running OSGi platform; this one hands out JFace's real
 * PreferenceStore, kept in a file under the workspace as the workbench keeps a plug-in's
 * preferences: <workspace>/.metadata/<plug-in class>.prefs, where the workspace is the system
 * property "workspace", or ~/workspace.
 */
package org.eclipse.ui.plugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public abstract class AbstractUIPlugin {
	private PreferenceStore preferenceStore_;

	public IPreferenceStore getPreferenceStore() {
		if (preferenceStore_ == null) {
			File workspace = new File(System.getProperty("workspace",
				System.getProperty("user.home") + File.separator + "workspace"));
			File file = new File(new File(workspace, ".metadata"), getClass().getName() + ".prefs");
			file.getParentFile().mkdirs();
			preferenceStore_ = new PreferenceStore(file.getPath());
			if (file.exists()) {
				try {
					preferenceStore_.load();
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return preferenceStore_;
	}
}
