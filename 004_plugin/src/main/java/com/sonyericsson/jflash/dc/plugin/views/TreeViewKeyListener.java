/*
 * Turns the Insert, Delete and F2 keys into add, remove and open-editor requests for the node
 * selected in the Data Composer tree. keyPressed gets the viewer from ResourceManager, stores the
 * selection and its first node in fields, and checks the matching bit of the node's popup-action
 * mask. executeKeyFunction then reads that stored node and builds an ActionManagerEvent. The event
 * carries the data object, the child type and description from TreeViewMenuProvider, and the
 * node's index among its siblings. It is then handed to the shared action manager. keyPressed must
 * run first so the node field is set.
 */
package com.sonyericsson.jflash.dc.plugin.views;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IActionManagerEventKeys;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassesNode;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.views.providers.TreeViewMenuProvider;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.DataController;
import com.sonyericsson.jflash.xml.data.DataModelException;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.Enumeration;

import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * JFlash's data composer tree view key listener class
 * 
 */
public class TreeViewKeyListener implements KeyListener, IActionDefinitions, IActionManagerEventKeys {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static TreeViewKeyListener instance = null;
    /**
     * Overwritten on each key press; executeKeyFunction reads node, so it describes the most
     * recent press.
     */
    private TreeViewer viewer = null;
    private TreeSelection ts = null;
    private AbstractNode node = null;

    // Listener detects Additional keys pressed
    private static int KEY_INSERT_NODE = SWT.INSERT;

    private static int KEY_REMOVE_NODE = SWT.DEL;

    private static int KEY_MODIFY_NODE = SWT.F2;

    /**
     * Singleton implementation.
     * 
     * @return The instance
     */
    public static synchronized TreeViewKeyListener getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new TreeViewKeyListener();
        }
        return instance;
    }

    /**
     * Handles the insert, delete and modify shortcuts on the selected node.
     * Insert is disabled on the classes node when the API class already exists.
     * 
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        // Get current viewer and selection.
        viewer = ResourceManager.getInstance().getTreeViewer();
        ts = (TreeSelection) viewer.getSelection();
        // Null when nothing is selected, in which case no key is handled.
        node = (AbstractNode) ts.getFirstElement();
        int menuActions;
        if (node != null) {
            // Bit mask of allowed actions; a key only dispatches when its bit is set. For example,
            // a mask with only ADD set ignores Delete and F2.
            menuActions = node.getPopupActions();
            if (e.keyCode == KEY_REMOVE_NODE) {
                if ((menuActions & AbstractNode.REMOVE) == AbstractNode.REMOVE) {
                    executeKeyFunction(ACTION_REMOVE);
                }
                else {
                    return;
                }
            }
            if (e.keyCode == KEY_INSERT_NODE) {
                if ((menuActions & AbstractNode.ADD) == AbstractNode.ADD) {
                    // Insert on the classes node does nothing once an API class exists, the same
                    // rule fillContextMenu uses to hide "Add Class".
                    if (node instanceof ClassesNode
                            && DataUtils.isApiClassExist(ResourceManager.getInstance().getTree())) {

                    }
                    else {
                        executeKeyFunction(ACTION_ADD);
                    }
                }
                else {
                    return;
                }
            }

            if (e.keyCode == KEY_MODIFY_NODE) {
                if ((menuActions & AbstractNode.MODIFY) == AbstractNode.MODIFY) {
                    executeKeyFunction(ACTION_MODIFY);
                }
                else {
                    return;
                }
            }
        }
    }

    /**
     * Unused empty event handler
     * 
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Execute the action to be taken regarding the additional key pressed.
     * 
     * @param action represents the action to be executed.
     */

    private void executeKeyFunction(String action) {
        DataController dc = new DataController();
        IDataObject data = null;
        try {
            // If this fails, the error is logged and the event is still sent with a null data
            // object.
            data = dc.getData(ResourceManager.getInstance().getTree(), ResourceManager.getInstance().getTree());
        }
        catch (DataModelException e) {
            Logger.getLogger().error("Data Model exception", e);
        }
        ActionManagerEvent amEvent = new ActionManagerEvent(this, action);
        amEvent.setData("data.object", data);
        amEvent.setData(KEY_SELECTED_NODE, node);
        // Child type and description are looked up by the node's exact class; classes missing from
        // the provider's maps give null.
        amEvent.setData(KEY_CHILD_DESCRIPTION, TreeViewMenuProvider.getInstance().getChildDescription(node.getClass()));
        amEvent.setData(KEY_CHILD_TYPE, TreeViewMenuProvider.getInstance().getChildType(node.getClass()));
        amEvent.setData(KEY_SEL_NODE_INDEX, getSelectedNodeIndex());

        // F2 opens the node's editor through ACTION_OPEN_EDITOR, while add and remove run under
        // their own action names.
        if (action.equals(ACTION_MODIFY)) {
            ResourceManager.getInstance().getActionManager().execute(ACTION_OPEN_EDITOR, amEvent);
        }
        else {
            ResourceManager.getInstance().getActionManager().execute(action, amEvent);
        }

    }

    /**
     * @return The index of the selected node
     */
    private int getSelectedNodeIndex() {
        // -1 is returned for a node with no parent.
        int index = -1;
        // Uses the node that TreeViewMenuProvider recorded from the last selection change, not the
        // node field.
        AbstractNode selectedNode = TreeViewMenuProvider.getInstance().getSelectedNode();
        if (selectedNode.getParent() == null) {
            return index;
        }
        @SuppressWarnings("unchecked")
        Enumeration<AbstractNode> children = null;
        // The index is incremented before each comparison, so it is zero-based. For siblings A, B,
        // C with B selected, A gives 0 and B gives 1, so the result is 1. Nodes are matched by
        // toString, so siblings with equal text resolve to the first of them.
        children = (Enumeration<AbstractNode>) selectedNode.getParent().children();
        while (children.hasMoreElements()) {
            index++;
            if (selectedNode.toString().equals(children.nextElement().toString())) {
                break;
            }
        }
        return index;
    }
}
