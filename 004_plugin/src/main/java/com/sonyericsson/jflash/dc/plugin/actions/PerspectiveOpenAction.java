package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * PerspectiveOpenAction reopens a the SEMC API perspective.
 */
public class PerspectiveOpenAction extends AbstractAction {

    /**
     * Constructor.
     * 
     * @param id
     *            the id for this action.
     */
    public PerspectiveOpenAction(final String id) {
        super(id);
    }
    
    /**
     * Main function for opening the perspective.
     * 
     * @param event
     *            the ActionManagerEvent.
     */
	@Override
	public void actionPerformed(final ActionManagerEvent event) {
		// Shows the perspective whose id comes from ResourceManager, in the active window. A
		// WorkbenchException is only logged, so the caller is never told about it.
		IWorkbench workbench = PlatformUI.getWorkbench();
		try {
			workbench.showPerspective(ResourceManager.getInstance()
					.getPerspectiveID(), workbench.getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			Logger.getLogger()
					.error("Error opening perspective for SEMC API.", e);
		}
	}
    
}
