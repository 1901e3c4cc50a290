package com.sonyericsson.jflash.dc.plugin.managers;

import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.AddListenerNode;
import com.sonyericsson.jflash.dc.core.tree.node.AttributeNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventsNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodsNode;
import com.sonyericsson.jflash.dc.core.tree.node.ParameterNode;
import com.sonyericsson.jflash.dc.core.tree.node.ProjectNode;
import com.sonyericsson.jflash.dc.core.tree.node.RemoveListenerNode;
import com.sonyericsson.jflash.dc.plugin.icons.IIconDefinitions;
import com.sonyericsson.jflash.dc.plugin.icons.IconBundle;
import com.sonyericsson.jflash.log.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class keeps all icons, which are suported in DC and shows one of them depends on the kind of an object. This
 * class also scales all icons for menu items and for tree with a fixed dimension in pixels.<br>
 * <br>
 */
public class IconManager implements IIconDefinitions {

    /** Size of icons used in menu items to display action buttons or toolbar buttons. */
    private final static int MENUITEM_ICON_SIZE = 16;

    /** Size of icons used in tree nodes in the project explorer. */
    private final static int TREENODE_ICON_SIZE = 16;

    /** Map contains an icon-name for each action command for action buttons. */
    private Map<String, String> action2icon;

    /** Map contains an icon-name for each tree node that should be assembed by project explorer tree. */
    private Map<Class<? extends AbstractNode>, String> node2icon;

    /** Model of all icons. */
    private IconBundle iconBundle;

    /** Workbench display. */
    private Display display;

    /**
     * Creates a new instance of this class and linkes with all icons.
     */
    public IconManager() {
        display = PlatformUI.getWorkbench().getDisplay();
        iconBundle = new IconBundle(display);
        action2icon = new HashMap<String, String>();
        node2icon = new HashMap<Class<? extends AbstractNode>, String>();
        init();
    }

    /**
     * Initialize this icon manager. Set a correspondence between each tree node' class and an icon-name for the tree
     * node.
     */
    private final void init() {

        node2icon.put(ProjectNode.class, ICON_PROJECT);
        node2icon.put(ClassesNode.class, ICON_CLASSES);
        node2icon.put(ClassNode.class, ICON_CLASS);
        node2icon.put(DataClassesNode.class, ICON_DATACLASSES);
        node2icon.put(DataClassNode.class, ICON_DATACLASS);
        node2icon.put(MethodNode.class, ICON_METHOD);
        node2icon.put(AttributeNode.class, ICON_ATTRIBUTE);
        node2icon.put(ParameterNode.class, ICON_PARAMETER);
        node2icon.put(MethodsNode.class, ICON_METHODS);
        node2icon.put(EventsNode.class, ICON_EVENTS);
        node2icon.put(EventNode.class, ICON_EVENT);
        node2icon.put(AddListenerNode.class, ICON_ADD_LISTENER);
        node2icon.put(RemoveListenerNode.class, ICON_REMOVE_LISTENER);

    }

    /**
     * Returns resized icon for the given object: '<tt>tree_note</tt>' or '<tt>toolbar_button</tt>'.
     * 
     * @param object tree node or toolbar button
     * @return cached (scaled) icon
     */
    public Image getIcon(Object object) {
        Image icon = getUnscaledIcon(object);
        if (icon != null) {
            if (object instanceof JMenuItem) {
                icon = resize(icon, IconManager.MENUITEM_ICON_SIZE);
            }
            else if (object instanceof AbstractNode) {
                icon = resize(icon, IconManager.TREENODE_ICON_SIZE);
            }
        }
        return icon;
    }

    /**
     * Returns original icon for the given object: '<tt>tree_note</tt>' or '<tt>toolbar_button</tt>'.
     * 
     * @param object tree node or toolbar button
     * @return loaded icon
     */
    public Image getUnscaledIcon(Object object) {
        Image icon = null;
        String name = null;
        if (object instanceof JMenuItem) {
            JMenuItem menuItem = (JMenuItem) object;
            name = menuItem.getActionCommand();
            icon = iconBundle.getIcon(action2icon.get(name));
        }
        else if (object instanceof AbstractNode) {
            AbstractNode node = (AbstractNode) object;
            name = node2icon.get(node.getClass());
            if (node.hasErrors()) {
                icon = iconBundle.getIcon(name, IconBundle.MASK_ERROR);
            }
            else if (node.hasWarnings()) {
                icon = iconBundle.getIcon(name, IconBundle.MASK_WARNING);
            }
            else {
                icon = iconBundle.getIcon(name);
            }

        }
        else if (object instanceof JButton) {
            JButton button = (JButton) object;
            name = button.getActionCommand();
            icon = iconBundle.getIcon(action2icon.get(name));
        }
        else if (object instanceof String) {
            icon = iconBundle.getIcon((String) object);
        }
        if (icon == null) {
            Logger.getLogger().warn("Icon for object " + name + " not found. Using default.");
        }
        return icon;
    }

    /**
     * Returns an image with the given size in pixels and draws a specified image into the returned image.
     * 
     * @param image image to resize
     * @param size new image size
     * @return icon with given size
     */
    private Image resize(Image image, int size) {
        return new Image(display, image.getImageData().scaledTo(size, size));
    }

    /**
     * Gets icon image.
     * 
     * @param object tree node or toolbar button
     * @return icon image
     * @see #getIcon(Object)
     */
    public Image getIconImage(Object object) {
        Image icon = getUnscaledIcon(object);
        return icon;
    }

    /**
     * Gets the bundle of icons.
     *
     * @return bundle of icons
     */
    public IconBundle getIconBundle() {
        return iconBundle;
    }

}
