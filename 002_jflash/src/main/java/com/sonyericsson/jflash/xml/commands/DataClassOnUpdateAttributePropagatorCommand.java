package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.List;

/**
 * Propagates an updated attribute definition of a data class to all handler
 * parameters of that data class type. The value at the attribute's index in every
 * item of those parameters is reset to the default value for the attribute's type.
 * See also {@link com.sonyericsson.jflash.xml.commands.RemoveElementCommand}
 *
 */
public class DataClassOnUpdateAttributePropagatorCommand extends AbstractCommand  {

	final IXMLElement updatedElement;
	final int index;

	/**
	 * Constructor. Creates a dataClassUpdated command
	 * @param updatedElement element that was updated
	 * @param index index of the updated attribute
	 */
	public DataClassOnUpdateAttributePropagatorCommand(final IXMLElement updatedElement, final int index) {
		super(ICommandDefinitions.UPDATE_ATTRIBUTE_PROPAGATOR_COMMAND, null);
		this.updatedElement = updatedElement;
		this.index = index;
	}
	
	/**
	 * Performs propagation of changed attributes in an  element to parameters and data. 
	 */
	@Override
	public void execute() {
		// Find the type
		IAttribute attributeType = updatedElement.getAttributeByName("attribute_type");
		// Without an attribute type there is no default value to reset to, so nothing is
		// propagated.
		if(attributeType == null) {
			return;
		}
		String attrType = attributeType.getValue();
		// Collect hook objects
		IXMLElement root = XMLResourceManager.getInstance().getTree();
		IXMLElement parentUpdatedElement = DataUtils.findParentElement(root, updatedElement); 
		// The data class is two levels above the updated attribute element, so the parent lookup
		// is done twice.
		IXMLElement dataClassElem = DataUtils.findParentElement(root, parentUpdatedElement);
		String elementType = dataClassElem.getName();
		if(elementType.equals("data_class")) { // Paranoia
			IAttribute attribute = dataClassElem.getAttributeByName("data_class_name");
			List<IXMLElement> parameters = DataUtils.findParameters();
			for(IXMLElement parameter : parameters) {
				String parameterType = parameter.getName();
				if(parameterType.equals("handler_parameter")) {
					IAttribute type = parameter.getAttributeByName("handler_parameter_type");
					// A parameter is affected only when its declared type equals this data class's
					// name.
					if(attribute.getValue().equals(type.getValue())) {
						resetValueElement(parameter, attrType);
					}
				}
			}
		}
	}

	private void resetValueElement(IXMLElement parameter, String attrType) {
		IXMLElement itemsElement = parameter.getElementByName("items");
		if(itemsElement != null) {
			List<IXMLElement> items = itemsElement.getElements();
			for(int i = 0; i < items.size(); i ++) {
				IXMLElement itemElem = items.get(i);
				// Null items are skipped.
				if(itemElem != null) {
					List<IXMLElement> values = itemElem.getElements();
					// Every item of a matching parameter holds one value per data class attribute
					// in the same order, so index selects the updated attribute's value. The old
					// value is discarded and replaced by the default for the new type.
					values.get(index).setValue(DataUtils.getValueForType(attrType));
				}
			}
		}
	}
}
