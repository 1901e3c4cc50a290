package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;

/**
 * Action for closing a file.
 * 
 */
public class FileCloseAction extends AbstractAction {

    /**
     * Constructor.
     * 
     * @param name
     *            Name of action.
     */
    public FileCloseAction(String name) {
        super(name);
    }

    /**
     * Action for closing a file.
     * 
     * @param event
     *            Event to be applied.
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        ResourceManager rm = ResourceManager.getInstance();
        rm.setDescriptorFile(null);
        rm.setTree(null);
    }
}
