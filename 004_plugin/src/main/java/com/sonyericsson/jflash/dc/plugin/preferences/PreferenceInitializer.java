/*
 * Fills the plug-in preference store with defaults when Eclipse asks for them. The logging level
 * defaults to IStatus.ERROR as a string, and the SWC compilation mode defaults to "auto". No
 * default is set for the two Adobe path preferences.
 */
package com.sonyericsson.jflash.dc.plugin.preferences;

import com.sonyericsson.jflash.dc.plugin.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer implements PreferenceConstants
{
    /**
     *  Preferences values for plug-in. 
     */
    final String pluginDefaultFilename = "generated_files.txt"; 
    /**
     * Same value EclipseErrorLogAppender writes back when the stored level cannot be parsed.
     */
    final String pluginDefaultLogingLevel = String.valueOf(IStatus.ERROR);
    final String DefaultSWCCompilationMode = "auto";
    
    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        
        // set default values.
        store.setDefault(P_LOGGING_LEVEL, pluginDefaultLogingLevel);
        // Must equal one of the values offered by the compilation mode combo on
        // DescriptorCreatorPreferences.
        store.setDefault(P_SWC_COMPILATION_MODE, DefaultSWCCompilationMode);
    }

}
