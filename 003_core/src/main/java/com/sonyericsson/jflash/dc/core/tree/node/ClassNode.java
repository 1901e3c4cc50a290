/*
 * Tree node for a class element that always shows two children, a MethodsNode followed by an
 * EventsNode. init scans the element's children for a methods section and an events section. When
 * either is missing, it creates an empty element, appends it to the class element itself and
 * builds the node from that, so the XML changes as a side effect. Because the constructor calls
 * init, merely building this node can add elements to the document.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

/**
 * Class node.
 * 
 */
public class ClassNode extends AbstractNode {

    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public ClassNode(IXMLElement element) {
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

        IXMLElement clazz = (IXMLElement) super.getUserObject();

        if (clazz != null) {

            AbstractNode methodsNode = null;
            AbstractNode eventsNode = null;

            // If a section name appears more than once, the last match wins, because each match
            // overwrites the variable.
            for (int i = 0; i < clazz.getElementsCount(); i++) {
                IXMLElement element = clazz.getElementAt(i);
                String elementName = element.getName();

                if (elementName.equals(IDefinitions.ELEM_METHODS)) {
                    methodsNode = new MethodsNode(element);
                } else if (elementName.equals("events")) {
                    eventsNode = new EventsNode(element);
                }
            }

            // Create missing "methods" / "events" elements so the node always has both children
            if (methodsNode == null) {
                // The new element goes into the class element before its node is made, so later
                // init runs find it and don't add a second one.
                IXMLElement methodElement = new XMLElement(IDefinitions.ELEM_METHODS, "");
                clazz.addElement(methodElement);
                methodsNode = new MethodsNode(methodElement);
            }

            if (eventsNode == null) {
                IXMLElement eventElement = new XMLElement("events", "");
                clazz.addElement(eventElement);
                eventsNode = new EventsNode(eventElement);
            }

            methodsNode.setParent(this);
            eventsNode.setParent(this);

            // Order is fixed: methods is always child 0 and events child 1.
            children.add(methodsNode);
            children.add(eventsNode);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return ((IXMLElement) userObject).getAttributeByName(IDefinitions.ATTR_CLASS_NAME).getValue();
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // MODIFY (4) | REMOVE (2) gives 6.
        return AbstractNode.MODIFY | AbstractNode.REMOVE;
    }
}
