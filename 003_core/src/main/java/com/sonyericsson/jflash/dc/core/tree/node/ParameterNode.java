package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import javax.swing.tree.MutableTreeNode;

/**
 * Represents a parameter tag.
 */
public class ParameterNode extends AbstractNode {

    /**
     * Creates a new instance of ParameterNode with the given xml element.
     * 
     * @param e - the parameter element.
     */
    public ParameterNode(IXMLElement e) {
        setUserObject(e);
        init();
    }

    /**
     * Does nothing; a parameter node has no children.
     */
    public void init() {
    }

    /**
     * Gets the node's label for presentation in the tree.
     * 
     * @return the node's label.
     */
    public String toString() {
        // The name attribute must be present. A type suffix is added only when a type attribute
        // exists. For example, name "x" with type "int" gives "x : int", or "x []  : int" when the
        // array flag is "true".
        String nodeLabel = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_PARAMETER_NAME).getValue();
        IAttribute attrib = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_PARAMETER_TYPE);
        IAttribute isArray = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_IS_ARRAY);

        if (attrib != null) {
            String parType = attrib.getValue();
            String paramIsArray = isArray.getValue();

            if (paramIsArray.equals("true")) {
                nodeLabel += " [] " + " : " + parType;
            } else {
                nodeLabel += " : " + parType;
            }
        }
        return nodeLabel;

    }

    public int getPopupActions() {
        int index = getNodeIndex();

        // The first two children of the parent may only be displayed. Later parameters may also be
        // modified or removed.
        if (index < 2) {
            return AbstractNode.DISPLAY;

        } else {
            return AbstractNode.MODIFY | AbstractNode.REMOVE;
        }
    }

    private int getNodeIndex() {
        // The node must already be attached to a parent.
        MutableTreeNode parent = getParent();
        return parent.getIndex(this);
    }
}
