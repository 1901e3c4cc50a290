/*
 * Holds the permissions generation wizard's display texts, each fetched once through
 * Utils.getResourceString when the interface is first initialized, along with fixed command and
 * data keys.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.permissions;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;

/**
* Texts and definitions for the permissions generation wizard.
*/
public interface IWizardPermissionsStrings {

    /**
     * Each text constant is looked up under a resource key spelled exactly like its own name, so
     * renaming a constant does not rename its key.
     */
    String SAVE_PERMISSIONS_GENERATION_WIZARD = Utils.getResourceString("SAVE_PERMISSIONS_GENERATION_WIZARD");

    String PAGE_TITLE_LABEL_GENERATION_WIZARD = Utils.getResourceString("PAGE_TITLE_LABEL_GENERATION_WIZARD");

    String PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD = Utils
            .getResourceString("PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD");

    String PAGE_IMPORT_FILE = Utils.getResourceString("PAGE_IMPORT_FILE");

    String BUTTON_ADD_PERMISSION = Utils.getResourceString("BUTTON_ADD_PERMISSION");

    String BUTTON_EXPORT_PERMISSION = Utils.getResourceString("BUTTON_EXPORT_PERMISSION");

    String BUTTON_IMPORT_PERMISSION = Utils.getResourceString("BUTTON_IMPORT_PERMISSION");

    String BUTTON_REMOVE_PERMISSION = Utils.getResourceString("BUTTON_REMOVE_PERMISSION");

    String BUTTON_UPDATE_PERMISSION = Utils.getResourceString("BUTTON_UPDATE_PERMISSION");

    /**
     * Command identifiers are plain literals rather than resource lookups, so they stay fixed
     * whatever resource texts are loaded.
     */
    String UPDATE_COMMAND = "UPDATE_BUTTON";

    String DELETE_COMMAND = "DELETE_BUTTON";

    String IMPORT_COMMAND = "IMPORT_BUTTON";

    String EXPORT_COMMAND = "EXPORT_BUTTON";

    String PERMISSION_DATA = "permission";

}
