/*
 * When an element is added inside a data class, gives every handler parameter of that data class's
 * type a new 'value' element under each of its items. execute climbs two levels from the added
 * element with DataUtils.findParentElement. If that ancestor is a data_class, its data_class_name
 * is compared with the handler_parameter_type of each handler parameter from
 * DataUtils.findParameters.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.List;

/**
 * Add 'value' subelement into handler parameters when an element is added to a
 * data class
 */
public class DataClassOnAddAttributePropagatorCommand extends AbstractCommand {

    final IXMLElement addedElement;

    public DataClassOnAddAttributePropagatorCommand(final IXMLElement element) {
        super(ICommandDefinitions.ADD_ATTRIBUTE_PROPAGATOR_COMMAND, null);
        this.addedElement = element;
    }

    @Override
    public void execute() {
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        IXMLElement parentAddedElement = DataUtils.findParentElement(root, addedElement);
        IXMLElement dataClassElem = DataUtils.findParentElement(root, parentAddedElement);
        // A grandparent other than data_class leaves the tree unchanged; plain parameter elements
        // are skipped below because only handler_parameter is checked.
        String elementType = dataClassElem.getName();
        if (elementType.equals("data_class")) {
            IAttribute attribute = dataClassElem.getAttributeByName("data_class_name");
            List<IXMLElement> parameters = DataUtils.findParameters();
            for (IXMLElement parameter : parameters) {
                String parameterType = parameter.getName();
                if (parameterType.equals("handler_parameter")) {
                    IAttribute type = parameter.getAttributeByName("handler_parameter_type");
                    if (attribute.getValue().equals(type.getValue())) {
                        addValueElement(parameter);
                    }
                }
            }
        }

    }

    /**
     * Adds a 'value' element to every item of the parameter.
     * 
     * @param parameter
     *            handler parameter element
     */
    private void addValueElement(final IXMLElement parameter) {
        IXMLElement itemsElement = parameter.getElementByName("items");
        if (itemsElement != null) {
            List<IXMLElement> items = itemsElement.getElements();
            // One value element per item: a matching handler parameter whose items element has
            // three children gains three new value elements, and without an items element nothing
            // is added.
            for (int i = 0; i < items.size(); i++) {
                IXMLElement itemElem = items.get(i);
                IXMLElement valueElem = new XMLElement("value", null);
                itemElem.addElement(valueElem);
            }
        }
    }
}
