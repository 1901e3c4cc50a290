/*
 * Wraps an events XML element as a tree node and builds one EventNode child for each of the
 * element's child elements, in document order, with this node as their parent.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ResourceBundle;

/**
 * Represents an events tag.
 */
public class EventsNode extends AbstractNode {

    public static final String NAME = "events";

    /**
     * The element is stored before init runs, because init reads it back through getUserObject.
     */
    public EventsNode(IXMLElement e) {
        setUserObject(e);
        init();
    }

    public void init() {
        // Clearing first lets init be called again to rebuild the children from the element
        // without duplicating them.
        children.clear();

        IXMLElement events = (IXMLElement) super.getUserObject();

        // A null element leaves the node with no children.
        if (events != null) {
            IXMLElement nextElem;
            EventNode nextNode;

            for (int i = 0; i < events.getElementsCount(); i++) {
                nextElem = events.getElementAt(i);
                nextNode = new EventNode(nextElem);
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
        // The label comes from the resource bundle named after this class, under the key "events".
        return ResourceBundle.getBundle(EventsNode.class.getName()).getString("events");
    }

    public int getPopupActions() {
        return AbstractNode.ADD;
    }
}
