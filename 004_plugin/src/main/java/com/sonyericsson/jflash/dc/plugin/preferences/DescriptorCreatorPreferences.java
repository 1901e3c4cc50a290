/*
 * A grid-style preference page bound to the plug-in's preference store. It offers two combo
 * editors, for logging level and SWC compilation mode, and two file editors for executable paths
 * whose text fields are made read-only. checkState adds its own rule on top of the field editors'
 * checks: both paths must point to existing files. propertyChange re-runs that check only when one
 * of the two path editors changes.
 */
package com.sonyericsson.jflash.dc.plugin.preferences;

import com.sonyericsson.jflash.dc.plugin.Activator;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DescriptorCreatorPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage,
    DCPreferencesStringIDs, PreferenceConstants 
{    
    /**
     * Filter pattern for the Browse dialog of both path editors.
     */
    private static final String ADOBE_EXEC = "*.exe";    
    
    /**
     * Each row holds a display label and the value written to the store; the page fills both
     * tables in its constructor, before createFieldEditors reads them.
     */
    private String[][] loggingLevels;
    private String[][] compilationModes;
    
    /**
     * Matches the three cells a FileFieldEditor row takes in the grid: label, text and Browse
     * button.
     */
    private static final int NUMB_OF_COLUMNS = 3;
    
    Group pathsGroup;
    Group reportFileGroup;
    
    private FileFieldEditor extensionManagerPathEditor;
    private FileFieldEditor flashPathEditor;
    
    private ComboFieldEditor compilationModeEditor;
    
    public DescriptorCreatorPreferences() 
    {
        super(GRID);
        Activator activator = Activator.getDefault();
                    
        IPreferenceStore preferenceStore = activator.getPreferenceStore();
        setPreferenceStore(preferenceStore);
        setDescription(DESCRIPTION);
        loggingLevels = fillLoggingLevels();
        compilationModes = fillCompilationModes();
    }

    /**
     * Returns a string-matrix of the available logging levels. The first column is the corresponding name and the second
     * column is the id of each logging level.
     * 
     * @return The string matrix of the logging levels
     */
    private String[][] fillLoggingLevels()
    {
        // Values are IStatus codes written as strings, for example WARNING becomes "2".
        // EclipseErrorLogAppender parses them back with Integer.parseInt and compares them to
        // event severities.
        String[][] levelsStrings = {
            { LOGGING_LEVEL_OFF, String.valueOf(IStatus.OK) }, 
            { LOGGING_LEVEL_ERROR, String.valueOf(IStatus.ERROR) },
            { LOGGING_LEVEL_WARN, String.valueOf(IStatus.WARNING) }
        };
        return levelsStrings;
    }
    
    private String[][] fillCompilationModes()
    {
        // Label and stored value are the same string; PreferenceInitializer stores "auto" as the
        // default.
        String[][] compilationModesStrings = {
            { "auto", "auto" }, 
            { "manual", "manual" }
        };
        return compilationModesStrings;
    }
    
    public void createFieldEditors()
    {       
        //first row is empty
        Label emptyLine = new Label(getFieldEditorParent(), SWT.NONE);
        emptyLine.setText("");
        
        // Spanning all three columns keeps the empty label on a row of its own, so it does not
        // shift the field editors' cells.
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = NUMB_OF_COLUMNS;
        emptyLine.setLayoutData(gd);
        
        ComboFieldEditor loggingCombo = new ComboFieldEditor(P_LOGGING_LEVEL, LOGGING_LEVELS, loggingLevels,
            getFieldEditorParent());
        addField(loggingCombo);
        
        //Set extension manager path
        extensionManagerPathEditor = new FileFieldEditor(P_ADOBE_EXTENSION_MANAGER_PATH, EXTENSION_MANAGER_PATH, getFieldEditorParent());
        extensionManagerPathEditor.setFileExtensions(new String[]{ADOBE_EXEC});
        addField(extensionManagerPathEditor);
        
        //Set flash path
        flashPathEditor = new FileFieldEditor(P_ADOBE_FLASH_PATH, ADOBE_FLASH_PATH, getFieldEditorParent());
        flashPathEditor.setFileExtensions(new String[]{ADOBE_EXEC});
        addField(flashPathEditor);        
        
        compilationModeEditor = new ComboFieldEditor(P_SWC_COMPILATION_MODE, SWC_COMPILATION_MODE, compilationModes, getFieldEditorParent());
        addField(compilationModeEditor);   
        
        //last row is empty
        emptyLine = new Label(getFieldEditorParent(), SWT.NONE);
        emptyLine.setText("");
        
        // With the text fields read-only, a path can only be changed through each editor's Browse
        // button.
        extensionManagerPathEditor.getTextControl(getFieldEditorParent()).setEditable(false);
        flashPathEditor.getTextControl(getFieldEditorParent()).setEditable(false);
    }

    public void init(IWorkbench workbench)
    {
    }

    @Override
    protected void checkState() 
    {
        super.checkState();
        
        // The Flash path is tested before the extension manager path, so when both are missing
        // only the Flash message is shown.
        if(!new File(flashPathEditor.getStringValue()).exists())
        {
            setErrorMessage("Invalid Adobe Flash Path!");
            setValid(false);
        }
        else if(!new File(extensionManagerPathEditor.getStringValue()).exists())
        {
            setErrorMessage("Invalid Extension Manager Path!");
            setValid(false);            
        }      
        else
        {
            // Reached only when both files exist.
            setValid(true);
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // The superclass handling runs first, and the path check is then applied on top of it.
        super.propertyChange(event);
        
        // combo editors also report changes here, only path editors trigger the check
        if(event.getSource() instanceof FileFieldEditor &&
           (((FileFieldEditor)event.getSource()).getPreferenceName().equals(P_ADOBE_EXTENSION_MANAGER_PATH) ||
           ((FileFieldEditor)event.getSource()).getPreferenceName().equals(P_ADOBE_FLASH_PATH)))      
        {
            // A change from either path editor re-checks both paths, so fixing one path still
            // leaves the page invalid while the other is missing.
            checkState();
        }
    }

}
