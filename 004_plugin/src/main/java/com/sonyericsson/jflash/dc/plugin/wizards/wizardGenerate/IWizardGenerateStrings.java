/*
 * Holds the generation wizard's display text as constants. Each value is fetched once by key
 * through Utils.getResourceString when the interface is first initialized, and stays fixed
 * afterwards because interface fields are implicitly static final.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;

/**
 * Generation wizard strings
 */
public interface IWizardGenerateStrings {
    String BROWSE = Utils.getResourceString("BROWSE");
    /**
     * For fields ending in _LABEL, the resource key leaves out that suffix, so this key is
     * PAGE_DESCRIPTION_GENERATION_WIZARD. Renaming a field must not alter its key string.
     */
    String PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD = Utils.getResourceString("PAGE_DESCRIPTION_GENERATION_WIZARD");
    String PAGE_TITLE_LABEL_GENERATION_WIZARD = Utils.getResourceString("PAGE_TITLE_GENERATION_WIZARD");
    String JAVA_FOLDER_LABEL = Utils.getResourceString("JAVA_FOLDER");
    String HELP_FOLDER_LABEL = Utils.getResourceString("HELP_FOLDER");
    String CUSTOMACTIONS_FOLDER_LABEL = Utils.getResourceString("CUSTOMACTIONS_FOLDER");
    String SCRIPT_FOLDER_LABEL = Utils.getResourceString("SCRIPT_FOLDER");
    String GENERATE_INTO_PROJECT_FOLDER_LABEL = Utils.getResourceString("GENERATE_INTO_PROJECT_FOLDER");
    String GENERATE_INTO_CUSTOM_FOLDER_LABEL = Utils.getResourceString("GENERATE_INTO_CUSTOM_FOLDER");
    String DESTINATION_FOLDERS_LABEL = Utils.getResourceString("DESTINATION_FOLDERS");
    /**
     * The remaining constants use keys identical to their field names.
     */
    String E_INVALID_FOLDERPATH = Utils.getResourceString("E_INVALID_FOLDERPATH");
    String CHOOSE_FOLDER = Utils.getResourceString("CHOOSE_FOLDER");
    String D_EMPTY_FILE_NAME = Utils.getResourceString("D_EMPTY_FILE_NAME");
    String UPDATE_SERVICE_VERSION_IN_GEN_WIZARD = Utils.getResourceString("UPDATE_SERVICE_VERSION_IN_GEN_WIZARD");
    String SET_PATH = Utils.getResourceString("SET_PATH");
}
