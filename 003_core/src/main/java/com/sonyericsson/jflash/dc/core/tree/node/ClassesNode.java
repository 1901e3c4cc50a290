/*
 * Tree node grouping class elements. Each direct child of its element becomes a ClassNode, with no
 * check on the child's name. Its label comes from a resource bundle named after this class.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ResourceBundle;

/**
 * Classes node.
 * 
 */
public class ClassesNode extends AbstractNode {
    /**
     * String for the node name.
     */
    public static final String NAME = "classes";

    /**
     * String for the tag name.
     */
    public static final String TAG_NAME = "class";

    /**
     * C'tor.
     * 
     * @param element
     *            the user object for this node
     */
    public ClassesNode(IXMLElement element) {
        super.setUserObject(element);
        init();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sonyericsson.jflash.dc.core.tree.node.AbstractNode#init()
     */
    public void init() {
        // Clearing first lets refresh rebuild the list without duplicates.
        children.clear();

        IXMLElement classes = (IXMLElement) super.getUserObject();

        if (classes != null) {
            // Children appear in the same order as the child elements in the XML.
            for (int i = 0; i < classes.getElementsCount(); i++) {
                IXMLElement element = classes.getElementAt(i);
                ClassNode classNode = new ClassNode(element);

                classNode.setParent(this);
                children.add(classNode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // The bundle is looked up on each call; a missing bundle or key throws
        // MissingResourceException.
        return ResourceBundle.getBundle(ClassesNode.class.getName()).getString("classes");
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // Only ADD (1), so the group itself offers no modify or remove.
        return AbstractNode.ADD;
    }
}
