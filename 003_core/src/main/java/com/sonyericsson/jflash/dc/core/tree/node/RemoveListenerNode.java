/*
 * Wraps a remove listener XML element as a tree node whose children are one ParameterNode for each
 * child of its parameters element, in document order. The label is a fixed string.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Represents a remove listener tag.
 */
public class RemoveListenerNode extends AbstractNode {

    public RemoveListenerNode(IXMLElement e) {
        setUserObject(e);
        init();
    }

    public void init() {
        children.clear();

        // The element must not be null here, because its parameters element is looked up directly.
        IXMLElement listener = (IXMLElement) super.getUserObject();

        IXMLElement params = listener.getElementByName(IDefinitions.ELEM_PARAMETERS);

        // When there is no parameters element, the node has no children.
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
        // This fixed text is not read from a resource bundle.
        return "remove listener";
    }

    public int getPopupActions() {
        // ADD and MODIFY are offered, but REMOVE is not.
        return AbstractNode.ADD | AbstractNode.MODIFY;
    }
}
