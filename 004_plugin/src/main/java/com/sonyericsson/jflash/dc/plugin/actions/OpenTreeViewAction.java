package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.log.Logger;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Action opening the Eclipse view for the tree view. This view displays the tree structure of the
 * elements.
 * 
 */
public class OpenTreeViewAction extends AbstractAction {

    /**
     * Constructor for new open tree view action.
     * 
     * @param id
     *            the ID code.
     */
    public OpenTreeViewAction(final String id) {
        super(id);
    }

    /**
     * Main function for opening the tree view.
     * 
     * @param event
     *            the ActionManagerEvent.
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        try {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            IWorkbenchPage page = window.getActivePage();
            IViewPart part = null;

            if (page != null) {
                part = page.showView("com.sonyericsson.jflash.dc.plugin.views.TreeView");
            }
            ResultEvent resultEvent = new ResultEvent(part, (page != null));
            event.setData("action.result", resultEvent);
        } catch (PartInitException e) {
            Logger.getLogger().error("Error opening the tree view for SEMC API");
        }
    }
}
