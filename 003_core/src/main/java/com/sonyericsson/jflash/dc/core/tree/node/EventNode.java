/*
 * Tree node for an event element, which is expected to hold exactly two children, an add_listener
 * and a remove_listener. When the count is not two, init logs an error and leaves the node without
 * children. Otherwise it maps each child by name to an AddListenerNode or a RemoveListenerNode,
 * and logs and skips any other name. The label is the event_name attribute.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Event node.
 * 
 */
public class EventNode extends AbstractNode {

    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public EventNode(IXMLElement element) {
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

        IXMLElement event = (IXMLElement) super.getUserObject();

        if (event != null) {

            int count = event.getElementsCount();
            // An event with one child, or with three, gets no children at all rather than a
            // partial set.
            if (count != 2) { // Event should have exactly 2 children
                Logger.getLogger().error("Element '" + event + " ' is not complete");
            } else {
                // The names are not checked for duplicates, so two add_listener elements give two
                // AddListenerNodes.
                for (int i = 0; i < count; i++) {
                    IXMLElement element = event.getElementAt(i);
                    AbstractNode aNode = null;
                    if (element.getName().equals("add_listener")) {
                        aNode = new AddListenerNode(element);
                    } else if (element.getName().equals("remove_listener")) {
                        aNode = new RemoveListenerNode(element);
                    } else {
                        Logger.getLogger().error(
                                "Element '" + element + " ' is not expected to be found under element '" + event
                                        + "'");
                        // continue skips setParent and add, so an unexpected element never appears
                        // in the tree.
                        continue;
                    }
                    aNode.setParent(this);
                    children.add(aNode);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return ((IXMLElement) userObject).getAttributeByName("event_name").getValue();
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // MODIFY (4) | REMOVE (2) gives 6.
        return AbstractNode.MODIFY | AbstractNode.REMOVE;
    }
}
