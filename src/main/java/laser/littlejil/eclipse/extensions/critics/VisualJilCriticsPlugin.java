package laser.littlejil.eclipse.extensions.critics;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class VisualJilCriticsPlugin extends AbstractUIPlugin {
    private static VisualJilCriticsPlugin plugin;

    /**
     * The constructor.
     */
    public VisualJilCriticsPlugin() {
        super();
        // The last constructed instance wins. getDefault returns null until the platform
        // constructs the plugin.
        plugin = this;
    }

    /**
     * Returns the shared instance.
     */
    public static VisualJilCriticsPlugin getDefault() {
        return plugin;
    }
}
