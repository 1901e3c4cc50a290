/*
 * Tree node for a data class element. Its children are one AttributeNode per child of the
 * element's attributes section, and its label is the data class name attribute.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Data class node.
 * 
 */
public class DataClassNode extends AbstractNode {

    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public DataClassNode(IXMLElement element) {
        super.setUserObject(element);
        init();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sonyericsson.jflash.dc.core.tree.node.AbstractNode#init()
     */
    public void init() {
        children.clear();

        // Only the attributes section is read; any other child elements of the data class get no
        // node here.
        IXMLElement parameters = ((IXMLElement) super.getUserObject()).getElementByName(IDefinitions.ELEM_ATTRIBUTES);

        // When the data class has no attributes section, the node stays a leaf.
        if (parameters != null) {
            for (int i = 0; i < parameters.getElementsCount(); i++) {
                IXMLElement element = parameters.getElementAt(i);
                AttributeNode attributeNode = new AttributeNode(element);

                attributeNode.setParent(this);
                children.add(attributeNode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_DATA_CLASS_NAME).getValue();
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // ADD (1) | MODIFY (4) | REMOVE (2) gives 7, all three edit actions.
        return AbstractNode.ADD | AbstractNode.MODIFY | AbstractNode.REMOVE;
    }
}
