/*
 * Leaf tree node for one attribute element. init adds no children, and the label is built from the
 * element's name attribute and its optional type attribute.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Attribute node.
 * 
 */
public class AttributeNode extends AbstractNode {
    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public AttributeNode(IXMLElement element) {
        super.setUserObject(element);
        init();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sonyericsson.jflash.dc.core.tree.node.AbstractNode#init()
     */
    public void init() {
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // The label is the name value, with " : type" appended only when a type attribute exists;
        // for example, name count and type int give "count : int".
        String returnStr = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_ATTRIBUTE_NAME).getValue();
        IAttribute typeAttribute = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_ATTRIBUTE_TYPE);
        if (typeAttribute != null) {
            String type = typeAttribute.getValue();
            returnStr = returnStr + " : " + type;
        }
        return returnStr;
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // MODIFY (4) | REMOVE (2) gives 6; ADD is absent because the node never has children.
        return AbstractNode.MODIFY | AbstractNode.REMOVE;
    }
}
