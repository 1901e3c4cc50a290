package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Represents a method tag.
 */
public class MethodNode extends AbstractNode {

    /**
     * Creates a new instance of MethodNode with the given xml element.
     * 
     * @param e - the method xml element.
     */
    public MethodNode(IXMLElement e) {
        setUserObject(e);
        init();
    }

    /**
     * Inits the node objects.
     */
    public void init() {
        // Clearing first lets init rebuild the children from the current element without
        // duplicating nodes.
        children.clear();

        IXMLElement method = (IXMLElement) super.getUserObject();

        // The element is used without a null check, so this node needs a non-null element. Only
        // the direct children of its parameters element become ParameterNodes. A method with no
        // parameters element has no children.
        IXMLElement params = method.getElementByName(IDefinitions.ELEM_PARAMETERS);

        if (params != null) {
            IXMLElement nextElem;
            ParameterNode nextNode;

            for (int i = 0; i < params.getElementsCount(); i++) {
                nextElem = params.getElementAt(i);
                nextNode = new ParameterNode(nextElem);
                nextNode.setParent(this);
                children.add(nextNode);
            }
        }
    }

    /**
     * Gets the node's label for presentation in the tree.
     * 
     * @return the node's label.
     */
    public String toString() {
        String nodeLabel;

        // A method tag is labelled by its name attribute. Any other tag falls back to its own tag
        // name.
        String nodeType = ((IXMLElement) userObject).getName();

        if (nodeType.equals(IDefinitions.ELEM_METHOD)) {
            nodeLabel = ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_METHOD_NAME).getValue();

        } else {
            nodeLabel = nodeType;
        }

        return nodeLabel;
    }

    public int getPopupActions() {
        return AbstractNode.ADD | AbstractNode.MODIFY | AbstractNode.REMOVE;
    }
}
