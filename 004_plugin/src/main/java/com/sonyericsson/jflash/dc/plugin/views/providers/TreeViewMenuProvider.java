package com.sonyericsson.jflash.dc.plugin.views.providers;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.AddListenerNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventsNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodsNode;
import com.sonyericsson.jflash.dc.core.tree.node.ParameterNode;
import com.sonyericsson.jflash.dc.core.tree.node.RemoveListenerNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * JFlash's Data Composer Tree View MenuListener.
 * 
 */
public class TreeViewMenuProvider implements IMenuListener, ISelectionChangedListener {

    /**
     * One shared instance, so a single selected node is kept for all menu and key handling.
     */
    private static TreeViewMenuProvider instance = null;

    private AbstractNode selectedNode = null;

    /**
     * Keys are exact classes and lookups use getClass(), so a subclass of a mapped class gets
     * null. ParameterNode is not mapped, so its Add Parameter item sends a null child type.
     */
    private Map<Class<? extends AbstractNode>, String> childTypes = new HashMap<Class<? extends AbstractNode>, String>();
    private Map<Class<? extends AbstractNode>, String> childDescriptions = new HashMap<Class<? extends AbstractNode>, String>();

    /**
     * Singleton implementation.
     * 
     * @return The instance
     */
    public static synchronized TreeViewMenuProvider getInstance() {
        if (instance == null) {
            instance = new TreeViewMenuProvider();
        }
        return instance;
    }

    private TreeViewMenuProvider() {
        childTypes.put(ClassesNode.class, "class");
        childTypes.put(MethodsNode.class, "method");
        childTypes.put(MethodNode.class, "parameter");
        childTypes.put(EventsNode.class, "event");
        childTypes.put(EventNode.class, "add_listener");
        childTypes.put(DataClassesNode.class, "data_class");
        childTypes.put(DataClassNode.class, "attribute");
        // MethodNode, AddListenerNode and RemoveListenerNode all add children of type "parameter".
        childTypes.put(AddListenerNode.class, "parameter");
        childTypes.put(RemoveListenerNode.class, "parameter");
        
        childDescriptions.put(ClassesNode.class, "Class");
        childDescriptions.put(MethodsNode.class, "Method");
        childDescriptions.put(MethodNode.class, "Parameter");
        childDescriptions.put(EventsNode.class, "Event");
        childDescriptions.put(EventNode.class, "Add Listener");
        childDescriptions.put(DataClassesNode.class, "Data Class");
        childDescriptions.put(DataClassNode.class, "Attribute");
        childDescriptions.put(AddListenerNode.class, "Parameter");
        childDescriptions.put(RemoveListenerNode.class, "Parameter");
        
    }

    /**
     * @see org.eclipse.jface.action.IMenuListener#menuAboutToShow(org.eclipse.jface.action.IMenuManager)
     */
    public void menuAboutToShow(IMenuManager manager) {
        // The "additions" group marker gives a place to contributions registered through
        // registerContextMenu; the menu is rebuilt on every show.
        manager.add(new GroupMarker("additions"));
        manager.add(new Separator());
        fillContextMenu(manager, getSelectedNode());

    }

    /**
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // The event source must be a TreeViewer; only the first selected item is used.
        Tree tree = ((TreeViewer) event.getSource()).getTree();
        TreeItem[] selection = tree.getSelection();

        if (selection.length > 0) {
            TreeItem treeItem = selection[0];
            setSelectedNode((AbstractNode) treeItem.getData());
        }
        else {
            setSelectedNode(null);
        }
    }

    /**
     * Content of the pop up menu for each item depending on its type.
     * 
     * @param manager the menu manager
     * @param selectedNode the selected node
     */
    protected void fillContextMenu(IMenuManager manager, AbstractNode selectedNode) {

        // With no selection the menu holds only the group marker and the separator.
        if (selectedNode == null) {
            return;
        }

        int menuActions = selectedNode.getPopupActions();

        // If the selected node allows adding children, create the new item menu.
        if ((menuActions & AbstractNode.ADD) == AbstractNode.ADD) {
            // The first matching instanceof branch wins, so a subclass placed after its parent
            // class in this chain would never get its own branch.
            if (selectedNode instanceof ClassesNode) {
                // For the classes node create the option to create a new class
                if (!DataUtils.isApiClassExist(ResourceManager.getInstance().getTree())) {
                    createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Class", null, -1, true, "add",
                            "action.add", getChildType(selectedNode.getClass()), 
                            getChildDescription(selectedNode.getClass()));
                }
            }
            else if (selectedNode instanceof DataClassesNode) {
                // For the dClasses node create the option to create a new dClass
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Data Class", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof DataClassNode) {
                // For dClassNode create the option to create a new dAttribute
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Attribute", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof EventNode) {
                // For eventNode create the option to create a new Listener
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Listener", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof EventsNode) {
                // For EventsNode create the option to create an Event node
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Event", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof MethodNode) {
                // For MethodNode create the option to create a new parameter
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Parameter", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof MethodsNode) {
                // For MethodsNode create the option to create a Method node
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Method", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof ParameterNode) {
                // For ParameterNode create the option to create a new parameter
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Parameter", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof AddListenerNode) {
                // For AddListenerNode create the option to create a new parameter
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Parameter", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
            else if (selectedNode instanceof RemoveListenerNode) {
                // For RemoveListenerNode create the option to create a new parameter
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Add Parameter", null, -1, true, "add",
                        "action.add", getChildType(selectedNode.getClass()), 
                        getChildDescription(selectedNode.getClass()));
            }
        }

        // Modify and Display both run action.editor.open and differ only in the menu item value,
        // "modify" or "display".
        if ((menuActions & AbstractNode.MODIFY) == AbstractNode.MODIFY) {
            createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Modify", null, -1, true, "modify", "action.editor.open", null,
                    null);
        }

        if ((menuActions & AbstractNode.REMOVE) == AbstractNode.REMOVE) {

            // Get the type of the node for the next if
            IXMLElement element = (IXMLElement) selectedNode.getUserObject();
            String nodeType = element.getName();

            // Additional if to allow the delete just in the additional
            // parameters
            if (nodeType.equals("parameter")) {
                // If the parameter is additional the delete is enable
                MutableTreeNode parentNode = selectedNode.getParent();
                // Only parameters after the first are deletable: index 0 gets no Delete, and
                // neither does -1, which getIndex returns for a node that is not a child of that
                // parent.
                if ((parentNode.getIndex(selectedNode)) > 0) {
                    createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Delete", null, -1, true, "Delete",
                            "action.remove", null, null);
                }
            }
            else {
                createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Delete", null, -1, true, "delete", "action.remove",
                        null, null);
            }
        }

        // If the selected node allows display, create the display item menu.
        if ((menuActions & AbstractNode.DISPLAY) == AbstractNode.DISPLAY) {
            createMenuItem(manager, Action.AS_PUSH_BUTTON, "&Display", null, -1, true, "display", "action.editor.open", null,
                    null);
        }

    }

    /**
     * @return The index of the selected node
     */
    private int getSelectedNodeIndex() {
        // Same rule as the key listener: -1 for a node without a parent, and siblings are matched
        // by toString.
        int index = -1;
        AbstractNode selectedNode = getSelectedNode();
        if (selectedNode.getParent() == null) {
            return index;
        }
        @SuppressWarnings("unchecked")
        Enumeration<AbstractNode> children = (Enumeration<AbstractNode>) selectedNode.getParent().children();
        while (children.hasMoreElements()) {
            index++;
            if (selectedNode.toString().equals(children.nextElement().toString())) {
                break;
            }
        }
        return index;
    }

    /**
     * Create menu items and set the desired Attributes.
     * 
     * @param manager the menu manager
     * @param style the style of the action
     * @param text the text of the item
     * @param icon the icon of the item
     * @param accel the shortcut of the item
     * @param enabled whether the item is enabled or disabled
     * @param menuItem The menu item type passed to the action
     * @param actionName The action name for executing the action in Action
     *            Manager
     * @param childType The type of the child node to create
     * @param childDescription The description of the type of the child node
     * @return always null
     */
    private Action createMenuItem(IMenuManager manager, int style, String text, Image icon, int accel,
            boolean enabled, final String menuItem, final String actionName, final String childType, 
            final String childDescription) {
        // The action reads the selected node and its index when it runs, not when the menu is
        // built.
        Action act = new Action() {
            /**
             * @see org.eclipse.jface.action.Action#run()
             */
            public void run() {
                ActionManagerEvent amEvent = new ActionManagerEvent(this, actionName);
                amEvent.setData("node.selected", getSelectedNode());
                amEvent.setData("child.type", childType);
                amEvent.setData("child.description", childDescription);
                amEvent.setData("menu.item", menuItem);
                amEvent.setData("node.index", getSelectedNodeIndex());
                ResourceManager.getInstance().getActionManager().execute(actionName, amEvent);
            }
        };
        if (text != null) {
            act.setText(text);
        }
        if (icon != null) {
            act.setImageDescriptor(ImageDescriptor.createFromImage(icon));
        }
        if (accel != -1) {
            act.setAccelerator(accel);
        }
        act.setEnabled(enabled);
        // Every item gets its own separator named "additions" added in front of it.
        manager.add(new Separator("additions"));
        manager.add(act);
        return null;
    }

    /**
     * @return Returns the selectedNode.
     */
    public AbstractNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * @param selectedNode The selectedNode to set.
     */
    public void setSelectedNode(AbstractNode selectedNode) {
        this.selectedNode = selectedNode;
    }

    /**
     * @param parentClass the parent
     * @return The child type for additional nodes of a parent element.
     */
    public String getChildType(Class<?> parentClass) {
        String type = null;
        // No null values are stored, so a missing class and an unmapped one both give null.
        if (childTypes.containsKey(parentClass)) {
            type = childTypes.get(parentClass);
        }
        return type;

    }

    /**
     * @param parentClass the parent
     * @return The description of the child type for additional nodes of a parent element.
     */
    public String getChildDescription(Class<?> parentClass) {
        String type = null;
        if (childDescriptions.containsKey(parentClass)) {
            type = childDescriptions.get(parentClass);
        }
        return type;
    }
}
