/*
 * Tree node for an add-listener element whose children are one ParameterNode per child of the
 * element's parameters section. The constructor stores the element and then calls init, which
 * rebuilds the child list from that element each time it runs, for example on refresh.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Add listener node for adding listeners for events.
 * 
 */
public class AddListenerNode extends AbstractNode {
    /**
     * C'tor.
     * 
     * @param element
     *            to set as user object
     */
    public AddListenerNode(IXMLElement element) {
        super.setUserObject(element);
        init();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.sonyericsson.jflash.dc.core.tree.node.AbstractNode#init()
     */
    public void init() {
        // Clearing first stops repeated init calls from duplicating children.
        children.clear();

        IXMLElement parameters = ((IXMLElement) super.getUserObject()).getElementByName(IDefinitions.ELEM_PARAMETERS);

        // With no parameters element the node stays a leaf.
        if (parameters != null) {
            for (int i = 0; i < parameters.getElementsCount(); i++) {
                IXMLElement element = parameters.getElementAt(i);
                ParameterNode parameterNode = new ParameterNode(element);

                parameterNode.setParent(this);
                children.add(parameterNode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        return "add listener";
    }

    /**
     * {@inheritDoc}
     */
    public int getPopupActions() {
        // ADD (1) | MODIFY (4) gives the bitset 5.
        return AbstractNode.ADD | AbstractNode.MODIFY;
    }
}
