/*
 * Holds display texts fetched by resource key through Utils.getResourceString; the fields are
 * implicitly static final, so every lookup runs once, when the interface is first initialized.
 */
package com.sonyericsson.jflash.dc.plugin.preferences;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;

/**
 * Interface with strings
 * 
 */
public interface DCPreferencesStringIDs
{
    String DESCRIPTION = Utils.getResourceString("DESCRIPTION");

    String LOGGING_LEVELS = Utils.getResourceString("P_LOGGING_LEVELS");

    /**
     * The field name and its resource key differ here, so search by the key string when editing
     * resources.
     */
    String FILENAME_LABEL = Utils.getResourceString("FILE_NAME");

    String LOGGING_LEVEL_OFF = Utils.getResourceString("P_LOGGING_LEVEL_OFF");
    
    String LOGGING_LEVEL_FATAL = Utils.getResourceString("P_LOGGING_LEVEL_FATAL");
    
    String LOGGING_LEVEL_ERROR = Utils.getResourceString("P_LOGGING_LEVEL_ERROR");
    
    String LOGGING_LEVEL_WARN = Utils.getResourceString("P_LOGGING_LEVEL_WARN");
    
    String EXTENSION_MANAGER_PATH = Utils.getResourceString("EXTENSION_MANAGER_PATH");
    
    String ADOBE_FLASH_PATH = Utils.getResourceString("ADOBE_FLASH_PATH");
    
    String SWC_COMPILATION_MODE = Utils.getResourceString("SWC_COMPILATION_MODE");   
}
