package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Action to open a new dialog for select a source file.
 * 
 */
public class BrowseFileAction extends AbstractAction {

    /**
     * Constructor.
     * 
     * @param name
     *            Name of the action.
     */
    public BrowseFileAction(String name) {
        super(name);
    }

    /**
     * Action to browse the source file.
     * 
     * @param event
     *            Event to be applied.
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        FileDialog fd;
        String[] filterExt;
        String selected;

        fd = new FileDialog(((Control) event.getSource()).getShell(), SWT.OPEN);
        fd.setText("Open");
        fd.setFilterPath("C:/");
        filterExt = new String[] { "*.jxml", "*.*" };
        fd.setFilterExtensions(filterExt);

        selected = fd.open();
        // Dialog was cancelled
        if (selected != null) {
            ResourceManager.getInstance().setSelectedFile(Path.fromOSString(selected));
        }
    }
}
