/*
 * Runs a one-page wizard that edits the permissions file kept next to the project descriptor.
 * addPages reads that file through the action manager's open action and hands the parsed list to
 * WizardPermissionsPage. performFinish then takes the page's current list and writes it back
 * through the save action. Both steps derive the same file name from the descriptor. addPages must
 * run before performFinish, which relies on pagePermissions being set.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.permissions;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.parser.IPermissionsDefinitions;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

/**
*
* Wizard that allows to create a Permission File, that will be added to the Jxml file.
*/
public class WizardPermissions extends Wizard implements IWizard, IPermissionsDefinitions {

    private ArrayList<PermissionElement> listPermissions = new ArrayList<PermissionElement>();

    private WizardPermissionsPage pagePermissions;

    @Override
    public boolean performFinish() {
        String fileName = getfilePermissionsName();
        File f = new File(fileName);
        listPermissions = pagePermissions.getListPermissions();
        // Writes when the file already exists, so removing every entry still overwrites it, or
        // when there is something to write. With no file and an empty list nothing is created and
        // finish still succeeds.
        if (f.exists() || !f.exists() && (listPermissions != null && listPermissions.size() > 0)) {
            try {
                ActionManagerEvent savePermissionFile = new ActionManagerEvent(this, "action.save.permissions");
                savePermissionFile.setData("name.file", fileName);
                savePermissionFile.setData("root.element", listPermissions);
                ResourceManager.getInstance().getActionManager().execute("action.save.permissions",
                        savePermissionFile);
                // A failed result shows an error and returns false, which keeps the wizard open so
                // the user can retry.
                if (!((ResultEvent) savePermissionFile.getData("action.result")).isSucceeded()) {
                    Utils.showErrorMessage("The permissions file cannot be saved.", null);
                    return false;
                }
            } catch (Exception e1) {
                Utils.showErrorMessage("The permissions file cannot be saved.", e1);
                return false;
            }
        }
        return true;
    }

    @Override
    public void addPages() {

        //Open the Permission File to show all the current Permissions
        ActionManagerEvent openPermissionFile = new ActionManagerEvent(this, "action.open.permissions");
        openPermissionFile.setData("name.file", getfilePermissionsName());
        ResourceManager.getInstance().getActionManager().execute("action.open.permissions", openPermissionFile);
        // The cast expects the open action to store a permission list as its result. A null result
        // simply leaves the table empty.
        pagePermissions = new WizardPermissionsPage(
                (ArrayList<PermissionElement>) ((ResultEvent) openPermissionFile.getData("action.result")).getResult());
        super.addPage(pagePermissions);
    }

    /**
     *
     * Generates the permission File name
     *
     * @return the permission file name
     *
     */
    private String getfilePermissionsName() {
        File f = ResourceManager.getInstance().getDescriptorFile();
        // Cuts the descriptor path at the first ".jxml" and appends a suffix, so /work/app.jxml
        // becomes /work/appPermissions.xml. The descriptor path must contain ".jxml".
        String fileName = f.getAbsolutePath().substring(0, f.getAbsolutePath().indexOf(".jxml")) + "Permissions.xml";
        return fileName;
    }

}
