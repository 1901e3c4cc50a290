package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.plugin.wizards.permissions.WizardPermissions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * TreeView toolbar action that opens the wizard to manage the permissions of the descriptor's project (jflash.action.managerpermissions).
 */
public class ManagePermissionsDelegate implements IViewActionDelegate {

    private IViewPart parentView;

    /**
     * {@inheritDoc}
     */
    public void init(final IViewPart parent) {
        parentView = parent;
    }

    /**
     * {@inheritDoc}
     */
    public void run(final IAction action) {
        new WizardDialog(parentView.getViewSite().getShell(), new WizardPermissions()).open();
    }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(final IAction action, final ISelection selection) {
    }
}
