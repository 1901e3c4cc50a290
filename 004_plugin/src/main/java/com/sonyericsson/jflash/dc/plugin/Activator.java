/*
 * Runs the plug-in life cycle. start publishes the instance through a static field and sends log
 * output to the Eclipse error log. When a workbench is running, it also opens the console on the
 * UI thread. stop clears the static field before the superclass shuts down.
 */
package com.sonyericsson.jflash.dc.plugin;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.EclipseErrorLogAppender;
import com.sonyericsson.jflash.log.Logger;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

    /**
     * The shared instance.
     */
    private static Activator plugin;

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Set after super.start, so getDefault returns an instance only once the bundle has
        // started.
        plugin = this;
        Logger.getLogger().addAppender(new EclipseErrorLogAppender());
        if (PlatformUI.isWorkbenchRunning()) {
            // asyncExec queues the work on the display thread and returns at once, so the console
            // opens after start has returned.
            PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                public void run() {
                    ResourceManager.getInstance().setPlugin(plugin);
                    ResourceManager.getInstance().getActionManager().execute(IActionDefinitions.ACTION_OPEN_CONSOLE,
                            new ActionManagerEvent(plugin, IActionDefinitions.ACTION_OPEN_CONSOLE));
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared first, so getDefault returns null from the moment the bundle begins stopping.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     *
     * @return the shared instance
     */
    public static Activator getDefault() {
        return plugin;
    }
}
