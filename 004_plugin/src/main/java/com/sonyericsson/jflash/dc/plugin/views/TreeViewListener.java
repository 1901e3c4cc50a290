/*
 * On a double click in the Data Composer tree, expands the clicked node if it has children and
 * asks the shared action manager to open an editor for it. The editor mode is "display" when the
 * node's popup-action mask has the DISPLAY bit and "modify" otherwise.
 */
package com.sonyericsson.jflash.dc.plugin.views;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IActionManagerEventKeys;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * JFlash's Data Composer Tree View IDoubleClickListener.
 * 
 */
public class TreeViewListener implements IDoubleClickListener, IActionDefinitions, IActionManagerEventKeys {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static TreeViewListener instance = null;

    /**
     * Singleton implementation.
     * 
     * @return The instance
     */
    public static synchronized TreeViewListener getInstance() {
        if (instance == null) {
            instance = new TreeViewListener();
        }
        return instance;
    }

    /**
     * Double click action to open editors
     */
    public void doubleClick(DoubleClickEvent event) {
        final IStructuredSelection selection = (IStructuredSelection) event.getSelection();

        Object element = selection.getFirstElement();

        TreeViewer viewer = ResourceManager.getInstance().getTreeViewer();

        // Only expands; a double click never collapses an open node.
        if (viewer.isExpandable(element)) {
            viewer.setExpandedState(element, true);
        }

        ActionManagerEvent amEvent = new ActionManagerEvent(event.getSource(), ACTION_OPEN_EDITOR);

        TreeSelection ts = (TreeSelection) event.getSelection();

        Object node = ts.getFirstElement();

        amEvent.setData(KEY_SELECTED_NODE, node);

        // No child is being created, so both child keys are null.
        amEvent.setData(KEY_CHILD_TYPE, null);
        amEvent.setData(KEY_CHILD_DESCRIPTION, null);

        // Assumes every tree element is an AbstractNode.
        int actions = ((AbstractNode) node).getPopupActions();
        String actionType;
        //If the node allows display, open the editor under the mode "Display"
        if ((actions & AbstractNode.DISPLAY) == AbstractNode.DISPLAY) {
            // Display wins when a node allows both display and modify.
            actionType = "display";
        }
        else {
            actionType = "modify";
        }
        amEvent.setData(KEY_MENU_ITEM, actionType);
        ResourceManager.getInstance().getActionManager().execute(ACTION_OPEN_EDITOR, amEvent);
    }

}
