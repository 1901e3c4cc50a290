/*
 * Holds the user-visible texts of the project-creation wizard as constants, each looked up through
 * Utils.getResourceString by its key when the interface is first initialized.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.wizardProject;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;

/**
 *
 * Create Project wizard strings for ProjectWizard
 */
public interface IWizardProjectStrings {

    /**
     * As interface fields these are implicitly static and final, so each text is fetched once at
     * initialization, and a later change to the resources is not seen by these constants.
     */
    public static final String PAGE_DESCRIPTION_LABEL_CREATE_WIZARD = Utils
            .getResourceString("PAGE_DESCRIPTION_CREATE_WIZARD");

    public static final String PAGE_TITLE_LABEL_CREATE_WIZARD = Utils
            .getResourceString("PAGE_TITLE_CREATE_WIZARD");

    public static final String OPEN_PERSPECTIVE = Utils
            .getResourceString("OPEN_PERSPECTIVE");

    public static final String PROJECT_NAME = Utils
            .getResourceString("PROJECT_NAME");

    public static final String COPY_RESOURCE_FILE = Utils
            .getResourceString("COPY_RESOURCE_FILE");

    public static final String BROWSE = Utils
            .getResourceString("BROWSE");

    public static final String FILE_NAME = Utils
            .getResourceString("FILE_NAME");

    public static final String CREATE_FROM_EXISTING_FILE = Utils
            .getResourceString("CREATE_FROM_EXISTING_FILE");

    public static final String CREATE_NEW_PROJECT = Utils
            .getResourceString("CREATE_NEW_PROJECT");

    /**
     * The key lacks the final S of the constant name, so search the resources by the key string
     * rather than by the constant.
     */
    public static final String E_PROJECT_ALREADY_EXISTS = Utils
            .getResourceString("E_PROJECT_ALREADY_EXIST");

    public static final String E_EMPTY_PROJECT_NAME = Utils
            .getResourceString("E_EMPTY_PROJECT_NAME");

    public static final String E_INVALID_FILEPATH = Utils
            .getResourceString("E_INVALID_FILEPATH");

    public static final String E_PROJECT_NAME_TOO_LONG = Utils
            .getResourceString("E_PROJECT_NAME_TOO_LONG");

    /**
     * D_EMPTY_PROJECT_NAME and E_EMPTY_PROJECT_NAME read separate keys, so the two texts for an
     * empty name can differ.
     */
    public static final String D_EMPTY_PROJECT_NAME = Utils
            .getResourceString("D_EMPTY_PROJECT_NAME");

    public static final String D_FILE_NAME_EMPTY = Utils
            .getResourceString("D_FILE_NAME_EMPTY");

    public static final String E_INVALID_CHARACTER = Utils
            .getResourceString("E_INVALID_CHARACTER");

    public static final String E_INVALID_PROJECT_NAME = Utils
            .getResourceString("E_INVALID_PROJECT_NAME");

    public static final String E_PROJECT_NAME_ALREADY_IN_WORKSPACE_ROOT = Utils
            .getResourceString("E_PROJECT_NAME_ALREADY_IN_WORKSPACE_ROOT");
}
