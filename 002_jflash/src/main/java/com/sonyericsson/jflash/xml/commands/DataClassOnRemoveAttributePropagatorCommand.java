package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.List;

/**
 * Propagates the removal of an attribute definition from a data class to all handler
 * parameters of that data class type. The value at the removed attribute's index is
 * removed from every item of those parameters.
 * See also {@link com.sonyericsson.jflash.xml.commands.RemoveElementCommand}
 *
 */
public class DataClassOnRemoveAttributePropagatorCommand extends AbstractCommand  {

	final IXMLElement removeElement;
	final int index;

	/**
	 * Constructor. Creates a dataClassUpdated command
	 * @param removeElement element that was removed
	 * @param index index of the removed attribute
	 */
	public DataClassOnRemoveAttributePropagatorCommand(final IXMLElement removeElement, final int index) {
		super(ICommandDefinitions.REMOVE_ATTRIBUTE_PROPAGATOR_COMMAND, null);
		this.removeElement = removeElement;
		this.index = index;
	}
	
	/**
	 * Performs propagation of changed attributes in an  element to parameters and data. 
	 */
	@Override
	public void execute() {
		// Collect hook objects
		IXMLElement root = XMLResourceManager.getInstance().getTree();
		IXMLElement dataClassElem = DataUtils.findParentElement(root, removeElement);
		String elementType = dataClassElem.getName();
		if(elementType.equals("data_class")) { // Paranoia
			IAttribute attribute = dataClassElem.getAttributeByName("data_class_name");
			List<IXMLElement> parameters = DataUtils.findParameters();
			for(IXMLElement parameter : parameters) {
				String parameterType = parameter.getName();
				if(parameterType.equals("handler_parameter")) {
					IAttribute type = parameter.getAttributeByName("handler_parameter_type");
					if(attribute.getValue().equals(type.getValue())) {
						removeValueElement(parameter);
					}
				}
			}
		}
	}
	
	private void removeValueElement(IXMLElement parameter) {
		IXMLElement itemsElement = parameter.getElementByName("items");
		if(itemsElement != null) {
			List<IXMLElement> items = itemsElement.getElements();
			for(int i = 0; i < items.size(); i ++) {
				IXMLElement itemElem = items.get(i);
				if(itemElem != null) {
					itemElem.removeElementAt(index);
				}
			}
		}
	}
}
