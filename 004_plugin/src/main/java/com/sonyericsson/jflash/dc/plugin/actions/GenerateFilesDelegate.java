package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate.WizardGenerate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * TreeView toolbar action that opens the wizard to generate the extension files of the descriptor (jflash.action.generatefiles).
 */
public class GenerateFilesDelegate implements IViewActionDelegate {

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
        new WizardDialog(parentView.getViewSite().getShell(), new WizardGenerate()).open();
    }

    /**
     * {@inheritDoc}
     */
    public void selectionChanged(final IAction action, final ISelection selection) {
    }
}
