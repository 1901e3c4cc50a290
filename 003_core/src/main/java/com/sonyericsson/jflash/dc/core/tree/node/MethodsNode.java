/*
 * Wraps a methods XML element as a tree node and builds one MethodNode child for each of its child
 * elements, in document order. Each MethodNode in turn builds ParameterNode children from its own
 * parameters element, so one call fills two levels of the tree.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ResourceBundle;

/**
 * Represents a methods tag.
 */
public class MethodsNode extends AbstractNode {

    public static final String NAME = "methods";

    public MethodsNode(IXMLElement e) {
        setUserObject(e);
        init();
    }

    /**
     * Calling init again rebuilds the children from the current element; clearing first keeps
     * earlier children from being kept twice.
     */
    public void init() {
        children.clear();

        IXMLElement methods = (IXMLElement) super.getUserObject();

        // A null element gives a node with no children.
        if (methods != null) {
            IXMLElement nextElem;
            MethodNode nextNode;

            for (int i = 0; i < methods.getElementsCount(); i++) {
                nextElem = methods.getElementAt(i);
                nextNode = new MethodNode(nextElem);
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
        return ResourceBundle.getBundle(MethodsNode.class.getName()).getString("methods");
    }

    public int getPopupActions() {
        // Only ADD is offered, so this node cannot be modified or removed.
        return AbstractNode.ADD;
    }
}
