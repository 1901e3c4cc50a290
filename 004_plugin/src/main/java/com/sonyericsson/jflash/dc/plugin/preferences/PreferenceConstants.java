/*
 * Holds the keys under which preference values are stored and read; as compile-time constants they
 * are copied into using classes, and renaming one leaves values saved under the old key unread.
 */
package com.sonyericsson.jflash.dc.plugin.preferences;

/**
 * This interface contains Preference key Strings.
 * 
 */
public interface PreferenceConstants
{ 
    public static final String P_LOGGING_LEVEL = "loggingLevel";
    
    public static final String P_ADOBE_EXTENSION_MANAGER_PATH = "AdobeExtensionManagerPath";
    
    public static final String P_ADOBE_FLASH_PATH = "AdobeFlashPath";
    
    public static final String P_SWC_COMPILATION_MODE = "SWCCompilationMode";
}
