/*
 * Tree node grouping data class elements. Each direct child of its element becomes a
 * DataClassNode, with no check on the child's name. Its label comes from a resource bundle named
 * after this class.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ResourceBundle;

/**
 * Data classes node.
 * 
 */
public class DataClassesNode extends AbstractNode {

    /**
     * String for the node name.
     */
    public static final String NAME = "dataclasses";

    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public DataClassesNode(IXMLElement element) {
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

        IXMLElement dataClasses = (IXMLElement) super.getUserObject();

        if (dataClasses != null) {
            // Children appear in the same order as the child elements in the XML.
            for (int i = 0; i < dataClasses.getElementsCount(); i++) {
                IXMLElement element = dataClasses.getElementAt(i);
                DataClassNode dataclassNode = new DataClassNode(element);

                dataclassNode.setParent(this);
                children.add(dataclassNode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // The bundle is looked up on each call; a missing bundle or key throws
        // MissingResourceException.
        return ResourceBundle.getBundle(DataClassesNode.class.getName()).getString("dataclasses");
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // Only ADD (1), so the group itself offers no modify or remove.
        return AbstractNode.ADD;
    }
}
