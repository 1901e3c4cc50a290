package com.sonyericsson.jflash.xml.element;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class which creates several specific elements and adds them to a XMLElement
 * instance. The creation of elements is extracted to this class to make the
 * nodes self containing, i.e. they do never create other Xml elements.
 */
public class XMLElementCreator implements IXMLDefinitions {

	/**
	 * Method for setting the value of an element.
	 * 
	 * @param newElementDescription
	 *            the element which should have its value set.
	 * @param data
	 *            where to get the value from.
	 * @return true if the value was set.
	 */
	private static boolean setElementValue(IXMLElement newElementDescription, IDataObject data) {
		// The data key is the element's own name, so a description element named
		// "method_description" reads the data under "method_description".
		String name = newElementDescription.getName();
		String value = data.getString(name);
		if (name == null || value == null) {
			Logger.getLogger().warn("Cannot find data for attribute " + newElementDescription.getName());
			// Every caller in this class ignores this result. A missing value leaves the element
			// without a value, but it is still attached.
			return false;
		}
		newElementDescription.setValue(value);
		return true;
	}

	/**
	 * A factory method for data elements and data structures.
	 * 
	 * @param data
	 *            the object holding the data. Must contain all information for
	 *            the element to be created.
	 * @return the new element (which is a structure with several children).
	 */
	public static IXMLElement createElement(IDataObject data) {
		String elementType = data.getElementType();
		IXMLElement element = new XMLElement(elementType, null);

		// Only handler_parameter is populated. Any other type returns a bare element named after
		// the type, with no attributes or children.
		if (elementType.equals("handler_parameter")) {
			// handler_parameter:
			String name = data.getString("handler_parameter_name");
			// A missing name or type becomes an empty string, so both attributes always exist on
			// the element.
			IAttribute nameAttribute = new Attribute("handler_parameter_name", name == null ? "" : name);
			element.addAttribute(nameAttribute);

			String type = data.getString("handler_parameter_type");
			IAttribute typeAttribute = new Attribute("handler_parameter_type", type == null ? "" : type);
			element.addAttribute(typeAttribute);

			// is_array must be present in the data: a null Boolean throws NullPointerException
			// when unboxed.
			Boolean isArray = data.getBoolean("is_array");
			IAttribute isArrayAttribute = new Attribute("is_array", Boolean.toString(isArray.booleanValue()));
			element.addAttribute(isArrayAttribute);

			String description = data.getString("handler_parameter_description");
			IXMLElement child = new XMLElement("handler_parameter_description", null);
			child.setValue(description);
			element.addElement(child);

			// The items child is always added, even when empty.
			element.addElement(addItemsStructure(data));
		}

		return element;
	}

	/**
	 * Creates the items structure, i.e items and its value children. Adds them
	 * to a "items" element.
	 * 
	 * @param data
	 *            where to get the data from.
	 * @return the items element.
	 */
	private static IXMLElement addItemsStructure(IDataObject data) {
		// A null items array yields an empty items element.
		IDataObject[] itemsData = data.getDataArray("items");

		IXMLElement itemsElement = new XMLElement("items", null);
		if (itemsData != null) {
			for (IDataObject itemData : itemsData) {
				IXMLElement itemElement = new XMLElement("item", null);
				// Each item must hold a non-null "item" string array. One value element is created
				// per string, kept in array order.
				String[] valuesData = itemData.getStringArray("item");
				for (String valueData : valuesData) {
					IXMLElement valueElement = new XMLElement("value", null);
					valueElement.setValue(valueData);
					itemElement.addElement(valueElement);
				}
				itemsElement.addElement(itemElement);
			}
		}

		return itemsElement;
	}

	/**
	 * A factory method for updating data.
	 * 
	 * @param element
	 *            the element to update. Must NOT be null.
	 * @param data
	 *            the data to apply to the element. Must NOT be null.
	 * @return a {@link ElementChangeHistory} instance, which contains all
	 *         information which items in the element has been changed, or
	 *         <code>null</code> if the element type is not supported. Do note
	 *         however that attributes and elements which do not exist might be
	 *         added to element. If an attribute does not exist in the element,
	 *         it is logged to {@link Logger}.
	 */
	public static ElementChangeHistory updateElement(IXMLElement element, IDataObject data) {
		String name = element.getName();
		ElementChangeHistory history = new ElementChangeHistory(element);
		// Dispatch is on the exact element name. Any name not listed returns null and leaves the
		// element untouched.
		if (name.equals("project")) {
			updateProject(element, data, history);
		} else if (name.equals("class")) {
			updateClass(element, data, history);
		} else if (name.equals("data_class")) {
			updateDataClass(element, data, history);
		} else if (name.equals("attribute")) {
			updateAttribute(element, data, history);
		} else if (name.equals("method")) {
			updateMethod(element, data, history);
		} else if (name.equals("parameter")) {
			updateParameter(element, data, history);
		} else if (name.equals("event")) {
			updateEvent(element, data, history);
			// These both do the same things
		} else if (name.equals("add_listener")) {
			updateListener(element, data, history);

		} else if (name.equals("remove_listener")) {
			updateListener(element, data, history);
			// If none of the above matches - nothing has happened.
		} else {
			history = null;
		}
		return history;
	}

	/**
	 * Updates the project element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateProject(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "project_name", history);
		updateStringAttributeValue(element, data, "version", history);
		updateStringAttributeValue(element, data, "package", history);
		// Unlike the other updaters, a missing project_description child is created here. A
		// project therefore always has one after an update, even when the data holds no
		// description.
		IXMLElement projectDescription = element.getElementByName("project_description");
		if (projectDescription == null) {
			projectDescription = new XMLElement("project_description", null);
			element.addElement(projectDescription);
		}
		updateElementValue(projectDescription, data, "project_description", history);
	}

	/**
	 * Updates the class element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateClass(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "class_name", history);

		IXMLElement classDescription = element.getElementByName("class_description");
		// A missing class_description is not created, so a description in the data is dropped in
		// that case.
		if (classDescription != null) {
			updateElementValue(classDescription, data, "class_description", history);
		}
	}

	/**
	 * Updates the data_class element, without looking at the possible
	 * existence of attributes.
	 * 
	 * @param element
	 *            the element to update. Must NOT be null.
	 * @param data
	 *            the data to update from. Must NOT be null.
	 * @param history
	 *            the history of changes. Must NOT be null.
	 */
	private static void updateDataClass(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "data_class_name", history);

		IXMLElement dataClassDescriptionParameter = element.getElementByName("data_class_description");
		if (dataClassDescriptionParameter != null) {
			updateElementValue(dataClassDescriptionParameter, data, "data_class_description", history);
		}
	}

	/**
	 * Updates the attribute element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateAttribute(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "attribute_name", history);
		updateStringAttributeValue(element, data, "attribute_type", history);
		updateBooleanAttributeValue(element, data, "is_array", history);
		IXMLElement attributeDescriptionElement = element.getElementByName("attribute_description");
		if (attributeDescriptionElement != null) {
			updateElementValue(attributeDescriptionElement, data, "attribute_description", history);
		}
	}

	/**
	 * Updates the method element with new data. Note that it does not look for
	 * possible changes within the parameters.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateMethod(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "method_name", history);
		IXMLElement methodDescriptionElement = element.getElementByName("method_description");
		if (methodDescriptionElement != null) {
			updateElementValue(methodDescriptionElement, data, "method_description", history);
		}
		IXMLElement methodHandlerElement = element.getElementByName("method_handler");
		if (methodHandlerElement != null) {
			updataMethodHandler(methodHandlerElement, data, history);
		}
	}

	/**
	 * Updates the add/remove_listener element with new data. Note that it does not look for
	 * possible changes within the parameters.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void  updateListener(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		IXMLElement methodDescriptionElement = element.getElementByName("method_description");
		if (methodDescriptionElement != null) {
			updateElementValue(methodDescriptionElement, data, "method_description", history);
		}
		IXMLElement methodHandlerElement = element.getElementByName("method_handler");
		if (methodHandlerElement != null) {
			updataMethodHandler(methodHandlerElement, data, history);
		}
	}
	
	/**
	 * Updates the event element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateEvent(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "event_name", history);
		updateStringAttributeValue(element, data, "interval", history);

	}

	/**
	 * Updates the method handler element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updataMethodHandler(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "method_handler_name", history);
		IXMLElement methodHandlerDescriptionElement = element.getElementByName("method_handler_description");
		if (methodHandlerDescriptionElement != null) {
			updateElementValue(methodHandlerDescriptionElement, data, "method_handler_description", history);
		}
		// Update the parameters
		updateHandlerParameters(element, data, history);

	}

	/**
	 * Updates the method handler parameters.
	 * 
	 * @param methodHandlerElement
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateHandlerParameters(IXMLElement methodHandlerElement, IDataObject data,
			ElementChangeHistory history) {
		// When the method_handler has no handler_parameters child, nothing is removed or added.
		IXMLElement handlerParametersElement = methodHandlerElement.getElementByName("handler_parameters");
		// The parameter element only contains parameter elements not the
		// name. If it does exists
		// remove all of its parameters (but keep the parent) and re add the
		// updated data.
		if (handlerParametersElement != null) {
			// Every handler_parameter child is removed, including the owner and status parameters
			// added when the method or listener was created. They come back only if the data array
			// contains them.
			IXMLElement[] parameters = handlerParametersElement.getElementsByName("handler_parameter");
			// Remove all parameters
			for (IXMLElement parameter : parameters) {
				handlerParametersElement.removeElement(parameter);
			}
			// Add the new data
			IDataObject[] parametersData = data.getDataArray("handler_parameter");
			// A null array leaves the handler with no parameters at all. Each entry is rebuilt
			// through createElement, so it must carry is_array.
			if (parametersData != null) {
				for (IDataObject parameterData : parametersData) {
					IXMLElement newParameter = createElement(parameterData);
					handlerParametersElement.addElement(newParameter);
				}
			}
		}
	}

	/**
	 * Updates the parameter element with new data.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateParameter(IXMLElement element, IDataObject data, ElementChangeHistory history) {
		updateStringAttributeValue(element, data, "parameter_name", history);
		updateStringAttributeValue(element, data, "parameter_type", history);
		updateBooleanAttributeValue(element, data, "is_array", history);
		IXMLElement parameterDescriptionElement = element.getElementByName("parameter_description");
		if (parameterDescriptionElement != null) {
			updateElementValue(parameterDescriptionElement, data, "parameter_description", history);
		}
	}

	/**
	 * Updates the value of a String attribute.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param attributeName
	 *            The name of the attribute to update
	 * @param history
	 *            the history of changes.
	 */
	private static void updateStringAttributeValue(IXMLElement element, IDataObject data, String attributeName,
			ElementChangeHistory history) {

		// A null value means "keep the current value"; an empty string does overwrite it. A change
		// entry is recorded even when the new value equals the old one.
		String newValue = data.getString(attributeName);
		if (newValue != null) {
			IAttribute attribute = element.getAttributeByName(attributeName);
			if (attribute == null) {
				Logger.getLogger().warn(
						"Attribute '" + attributeName + "' does not exist in element '" + element.toString()
								+ "'. Attribute is being added.");
				// A missing attribute is created so the update can still be applied and recorded.
				// oldValue is then whatever a freshly created Attribute reports.
				attribute = new Attribute(attributeName);
				element.addAttribute(attribute);
			}
			String oldValue = attribute.getValue();
			attribute.setValue(newValue);
			history.addChange(attribute, oldValue, newValue);
		}
	}

	/**
	 * Updates the value of a Boolean attribute.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param attributeName
	 *            The name of the attribute to update
	 * @param history
	 *            the history of changes.
	 */
	private static void updateBooleanAttributeValue(IXMLElement element, IDataObject data, String attributeName,
			ElementChangeHistory history) {
		// The Boolean is stored as its string form, "true" or "false". A null value leaves the
		// attribute unchanged.
		Boolean newValue = data.getBoolean(attributeName);
		if (newValue != null) {
			IAttribute attribute = element.getAttributeByName(attributeName);
			if (attribute == null) {
				Logger.getLogger().error(
						"Attribute '" + attributeName + "' does not exist in element '" + element.toString()
								+ "'. Attribute is being added.");
				attribute = new Attribute(attributeName);
				element.addAttribute(attribute);
			}
			String oldValue = attribute.getValue();
			attribute.setValue(newValue.toString());
			history.addChange(attribute, oldValue, newValue.toString());
		}
	}

	/**
	 * Updates the value of a element.
	 * 
	 * @param element
	 *            the element to update.
	 * @param data
	 *            the data to update from.
	 * @param attributeName
	 *            the key of the value in the data.
	 * @param history
	 *            the history of changes.
	 */
	private static void updateElementValue(IXMLElement element, IDataObject data, String attributeName,
			ElementChangeHistory history) {
		
		// A null value leaves the element's value untouched. addChange receives null as the
		// attribute, which marks this as a change to the element's own value rather than to an
		// attribute.
		String newValue = data.getString(attributeName);   
		if (newValue != null) {
			String oldValue = element.getValue();
			element.setValue(newValue);
			history.addChange(null, oldValue, newValue);
		}
	}

	/**
	 * Adds one element in a parents structure.
	 * <p>
	 * This method incorporates all necessary actions to find the correct
	 * (sub)parents.
	 * 
	 * @param root
	 *            the root of the xml tree.
	 * @param parent
	 *            the parent to the element to add.
	 * @param type
	 *            the type of the element to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created element or <code>null</code> if the type is
	 *         not supported.
	 */
	public static synchronized IXMLElement addElement(IXMLElement root, IXMLElement parent, String type, IDataObject data) {
		// Being static synchronized, the whole add-and-sort sequence holds the class lock, so two
		// concurrent adds cannot interleave their tree changes or sorts.
		IXMLElement newElement = null;

		if (type.equals("class")) {
			newElement = addClass(parent, data);
		} else if (type.equals("data_class")) {
			newElement = addDataClass(parent, data);
			// data_class and event are sorted among the parent's direct children, so the parent
			// must itself be the container. Every child it holds needs the sort attribute.
			sortElements(parent.getElements(), "data_class_name");
		} else if (type.equals("attribute")) {
			newElement = addAttribute(parent, data);
			// addAttribute creates the attributes child when attribute_name was found in the data,
			// so this lookup finds it in that case. The same holds for parameters below.
			sortElements(parent.getElementByName(getElementsTag(type)).getElements(), "attribute_name");
		} else if (type.equals("method")) {
			newElement = addMethod(parent, data);
			// A method's parent may be the class or its methods child. The sort runs on whichever
			// one holds the methods, which matches where addMethod placed the new element.
			IXMLElement methods = parent.getName().equals("class")
					? parent.getElementByName(getElementsTag(type)) : parent;
			sortElements(methods.getElements(), "method_name");
		} else if (type.equals("event")) {
			newElement = addEvent(root, parent, data);
			sortElements(parent.getElements(), "event_name");
		} else if (type.equals("parameter")) {
			newElement = addParameter(parent, data);
			sortElements(parent.getElementByName(getElementsTag(type)).getElements(), "parameter_name");
		} else if (type.equals("add_listener")) {
			newElement = addListener(parent, data, "add_listener");
		} else if (type.equals("remove_listener")) {
			newElement = addListener(parent, data, "remove_listener");
		}

		// The result is null for any other type, including types that getElementsTag maps.
		return newElement;
	}

	/**
	 * Get the element tag depending on the type of element. Used to get the
	 * correct tag for a parent for an element.
	 * 
	 * @param elementType
	 *            The type of element which you get parent element tag for.
	 * @return Return the tag for the element or null if no match found.
	 */
	private static String getElementsTag(String elementType) {
		// null is returned for any type not listed here.
		String elementsTag = null;
		if (elementType.equals("method")) {
			elementsTag = "methods";
		} else if (elementType.equals("event")) {
			elementsTag = "events";
		} else if (elementType.equals("parameter")) {
			elementsTag = "parameters";
		} else if (elementType.equals("data_class")) {
			elementsTag = "data_classes";
		} else if (elementType.equals("attribute")) {
			elementsTag = "attributes";
		}
		return elementsTag;
	}

	/**
	 * Sorts the elements alphabetically depending on attribute.
	 * 
	 * @param list
	 *            List of elements.
	 * @param attribute
	 *            Attribute to sort on.
	 */
	private static void sortElements(List<IXMLElement> list, final String attribute) {
		// Elements are ordered by rank first, then by the attribute's value with String.compareTo,
		// which is case-sensitive, so uppercase sorts before lowercase. For example, names
		// "alpha", "owner", "Zeta" and "handlerFunction" sort to owner, handlerFunction, Zeta,
		// alpha. Every element in the list must carry the attribute with a non-null value, or the
		// lookup throws NullPointerException.
		Comparator<IXMLElement> comparator = new Comparator<IXMLElement>() {
			public int compare(IXMLElement o1, IXMLElement o2) {
				int result = rank(o1) - rank(o2);
				if (result == 0)
					result = o1.getAttributeByName(attribute).getValue()
						.compareTo(o2.getAttributeByName(attribute).getValue());
				return result;
			}

			/** owner comes first, handlerFunction second, the rest after them. */
			private int rank(IXMLElement element) {
				// The two literals are the names that addOwnerParameter, addOwnerHandlerParameter
				// and addCallbackParameter give the fixed parameters, so a sort keeps those ahead
				// of user-defined entries. Renaming them in one place and not the other breaks
				// this ordering.
				String value = element.getAttributeByName(attribute).getValue();
				return value.equals("owner") ? 0 : value.equals("handlerFunction") ? 1 : 2;
			}

		};
		Collections.sort(list, comparator);
	}

	/**
	 * Adds a listener to a event.
	 * 
	 * @param parent
	 *            the parent to the listener to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @param elementType
	 *            what type of listener should be created.
	 * @return the newly created listener element.
	 */
	private static IXMLElement addListener(IXMLElement parent, IDataObject data, String elementType) {
		IXMLElement newElement = new XMLElement(elementType, null);
		ElementChangeHistory history = new ElementChangeHistory(newElement);

		// Only method_handler_name affects result. A missing description or handler description
		// does not stop the listener from being attached.
		boolean result = true;

		IXMLElement newElementDescription = new XMLElement("method_description", null);
		setElementValue(newElementDescription, data);
		newElement.addElement(newElementDescription);

		IXMLElement methodHandlerElement = new XMLElement("method_handler", null);
		result &= addStringAttribute(methodHandlerElement, "method_handler_name", data);
		newElement.addElement(methodHandlerElement);

		IXMLElement methodhandlerDescriptionElement = new XMLElement("method_handler_description", null);
		updateElementValue(methodhandlerDescriptionElement, data, "method_handler_description", history);
		methodHandlerElement.addElement(methodhandlerDescriptionElement);

		IXMLElement handlerParametersElement = new XMLElement("handler_parameters", null);
		methodHandlerElement.addElement(handlerParametersElement);

		// Add the parameters.
		addHandlerParameters(handlerParametersElement, data);
		// Add the fixed parameters
		addCallbackParameter(newElement);
		// Both fixed method parameters are inserted at index 0, so the later call ends up first.
		// The parameters list reads owner, handlerFunction, then any others. Swapping the two
		// calls reverses that order.
		addOwnerParameter(newElement);
		addStatusParameter(methodHandlerElement);
		// The same rule applies to the handler: status and then owner both go to index 0. The
		// result is owner, status, then the handler parameters that addHandlerParameters appended.
		addOwnerHandlerParameter(methodHandlerElement);

		// When result is false or the parent is not an event, the listener is still returned fully
		// built but detached.
		if (result) {
			if (parent.getName().equals("event")) {
				parent.addElement(newElement);
			} else {
				Logger.getLogger().error("Parent element is of incorrect type: '" + parent.getName() + "'");
			}
		} else {
			Logger.getLogger().error("Error creating new listener method");
		}

		return newElement;
	}

	/**
	 * Adds an event to a class
	 * 
	 * @param root
	 *            the root of the xml tree.
	 * @param parent
	 *            the parent to the event to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created event element.
	 */
	private static IXMLElement addEvent(IXMLElement root, IXMLElement parent, IDataObject data) {
		IXMLElement newElement = new XMLElement("event", null);

		boolean result = true;

		// Only event_name decides whether the event is attached and whether the listener pair is
		// created.
		result &= addStringAttribute(newElement, "event_name", data);

		if (result) {
			parent.addElement(newElement);
			// Add the mandatory add/remove listener methods
			IDataObject addListenerData = new DataObject(root, newElement, "add_listener");
			String upperCaseNameEvent = DataUtils.uppercaseFirstLetter(data.getString("event_name"));
			addListenerData.addString("method_handler_name", "add" + upperCaseNameEvent);
			addListener(newElement, addListenerData, "add_listener");
			IDataObject removeListenerData = new DataObject(root, newElement, "remove_listener");
			removeListenerData.addString("method_handler_name", "remove" + upperCaseNameEvent);
			addListener(newElement, removeListenerData, "remove_listener");
		} else {
			Logger.getLogger().error(
					"Element: " + newElement.getName() + " cannot be added to parent: " + parent.getName() + ".");
		}

		return newElement;
	}

	/**
	 * Adds a data class to a data structure
	 * 
	 * @param parent
	 *            the parent to the class to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created data class element.
	 */
	private static IXMLElement addDataClass(IXMLElement parent, IDataObject data) {
		IXMLElement newClass = new XMLElement("data_class", null);

		boolean result = true;

		// Only data_class_name decides whether the new data class is attached.
		result &= addStringAttribute(newClass, "data_class_name", data);

		// data_class_description:
		IXMLElement newClassDescription = new XMLElement("data_class_description", null);
		setElementValue(newClassDescription, data);
		newClass.addElement(newClassDescription);

		// attributes:
		IXMLElement attributes = new XMLElement("attributes", null);
		// A new data class starts with an empty attributes child.
		newClass.addElement(attributes);

		if (result) {
			parent.addElement(newClass);
			// data_classes
			IXMLElement root = XMLResourceManager.getInstance().getTree();
			IXMLElement dataClassesElement = root.getElementByName("data_classes");
			if (dataClassesElement == null)
				root.addElement(parent);
		}

		return newClass;
	}

	/**
	 * Adds a parameter to a method
	 * 
	 * @param parent
	 *            the parent to the parameter to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created parameter element.
	 */
	private static IXMLElement addParameter(IXMLElement parent, IDataObject data) {
		IXMLElement newElement = new XMLElement("parameter", null);

		boolean result = true;

		// Only parameter_name decides attachment. A missing type or is_array still leaves an empty
		// attribute and does not block it.
		result &= addStringAttribute(newElement, "parameter_name", data);

		addStringAttribute(newElement, "parameter_type", data);

		addBooleanAttribute(newElement, "is_array", data);

		IXMLElement newElementDescription = new XMLElement("parameter_description", null);
		setElementValue(newElementDescription, data);
		newElement.addElement(newElementDescription);

		if (result) {
			IXMLElement parametersElement = parent.getElementByName("parameters");
			// The parameters container is created on the first parameter added to a parent that
			// lacks one.
			if (parametersElement == null) {
				parametersElement = new XMLElement("parameters", null);
				parent.addElement(parametersElement);
			}
			parametersElement.addElement(newElement);
		}

		return newElement;
	}

	/**
	 * Adds a method to a class
	 * 
	 * @param parent
	 *            the parent to the method to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created method element.
	 */
	private static IXMLElement addMethod(IXMLElement parent, IDataObject data) {
		IXMLElement newElement = new XMLElement("method", null);

		boolean result = true;

		result &= addStringAttribute(newElement, "method_name", data);

		// method_description:
		IXMLElement newElementDescription = new XMLElement("method_description", null);
		setElementValue(newElementDescription, data);
		newElement.addElement(newElementDescription);

		// method_handler:
		IXMLElement methodHandlerElement = new XMLElement("method_handler", null);

		// A missing or blank handler name is replaced by "on" plus method_name passed through
		// DataUtils.uppercaseFirstLetter. The generated name is written into the passed data
		// object itself, so the caller's data holds it afterwards and addStringAttribute below
		// reads it.
		String methodHandlerName = data.getString("method_handler_name");
		if (methodHandlerName == null || methodHandlerName.trim().isEmpty()) {
			data.addString("method_handler_name",
					"on" + DataUtils.uppercaseFirstLetter(data.getString("method_name")));
		}

		addStringAttribute(methodHandlerElement, "method_handler_name", data);

		newElement.addElement(methodHandlerElement);

		// method_handler_description:
		IXMLElement methodhandlerDescriptionElement = new XMLElement("method_handler_description", null);
		updateElementValue(methodhandlerDescriptionElement, data, "method_handler_description",
				new ElementChangeHistory(methodhandlerDescriptionElement));
		methodHandlerElement.addElement(methodhandlerDescriptionElement);

		// handler_parameters:
		IXMLElement handlerParametersElement = new XMLElement("handler_parameters", null);
		// The handler_parameters child is attached first, then the data-supplied parameters are
		// appended. After that the fixed ones are inserted at index 0 in this order:
		// handlerFunction then owner on the method, status then owner on the handler. Each
		// insertion pushes the previous one down, giving owner, handlerFunction, ... and owner,
		// status, ...
		methodHandlerElement.addElement(handlerParametersElement);
		// Handle prefilled parameters.
		addHandlerParameters(handlerParametersElement, data);
		/* Add the Function callback parameter of the method. */
		addCallbackParameter(newElement);
		/* Add the mandatory owner parameter of the method. */
		addOwnerParameter(newElement);

		/* Add the mandatory status parameter of the handler method. */
		addStatusParameter(methodHandlerElement);
		/* Add the mandatory owner parameter of the handler method. */
		addOwnerHandlerParameter(methodHandlerElement);

		// When method_name is missing, the method is still built and returned but attached
		// nowhere. The parent must be named "methods" or "class"; a class without a methods child
		// gets one here.
		if (result) {
			if (parent.getName().equals("methods")) {
				parent.addElement(newElement);
			} else if (parent.getName().equals("class")) {

				IXMLElement methodsElement = parent.getElementByName("methods");
				if (methodsElement == null) {
					methodsElement = new XMLElement("methods", null);
					parent.addElement(methodsElement);
				}
				methodsElement.addElement(newElement);
			} else {
				Logger.getLogger().error("Parent element is of incorrect type: '" + parent.getName() + "'");
			}
		} else {
			Logger.getLogger().error("Error creating new element of type 'method'");
		}

		return newElement;
	}

	/**
	 * Adds the mandatory status parameter of the handler method at the first
	 * position of its handler parameters.
	 * 
	 * @param handler
	 *            the handler to which the status parameter will be added.
	 */
	private static void addStatusParameter(IXMLElement handler) {
		// A handler_parameters child is created when missing so the status parameter always has a
		// container. Index 0 places it before any existing handler parameters.
		IXMLElement handlerParametersElement = handler.getElementByName("handler_parameters");
		if (handlerParametersElement == null) {
			handlerParametersElement = new XMLElement("handler_parameters", null);
			handler.addElement(handlerParametersElement);
		}

		IXMLElement handlerParameterElement = new XMLElement("handler_parameter", null);
		handlerParameterElement.addAttribute(new Attribute("handler_parameter_name",
				"status"));
		handlerParameterElement.addAttribute(new Attribute("handler_parameter_type", "Boolean"));
		handlerParameterElement.addAttribute(new Attribute("is_array", Boolean.toString(false)));

		IXMLElement handlerParameterDescriptionElement = new XMLElement("handler_parameter_description", null);
		handlerParameterDescriptionElement.setValue("If status is false an error has occurred.");
		handlerParameterElement.addElement(handlerParameterDescriptionElement);
		handlerParametersElement.addElementAt(0, handlerParameterElement);
	}

	/**
	 * Adds the mandatory owner parameter of the handler method.
	 * 
	 * @param handler
	 *            the recently added method_handler element.
	 */
	private static void addOwnerHandlerParameter(IXMLElement handler) {
		IXMLElement handlerParametersElement = handler.getElementByName("handler_parameters");
		if (handlerParametersElement == null) {
			handlerParametersElement = new XMLElement("handler_parameters", null);
			handler.addElement(handlerParametersElement);
		}

		IXMLElement handlerParameterElement = new XMLElement("handler_parameter", null);
		handlerParameterElement.addAttribute(new Attribute("handler_parameter_name",
				"owner"));
		handlerParameterElement.addAttribute(new Attribute("handler_parameter_type", "Object"));
		handlerParameterElement.addAttribute(new Attribute("is_array", Boolean.toString(false)));

		IXMLElement handlerParameterDescriptionElement = new XMLElement("handler_parameter_description", null);
		handlerParameterDescriptionElement.setValue("Application reference");
		handlerParameterElement.addElement(handlerParameterDescriptionElement);

		handlerParametersElement.addElementAt(0, handlerParameterElement);
	}

	/**
	 * Adds a callback function parameter to a method.
	 * 
	 * @param method
	 *            the newly added (or updated) method.
	 */
	private static void addCallbackParameter(IXMLElement method) {
		// A parameters child is created when missing. Index 0 places the callback ahead of any
		// existing parameters.
		IXMLElement parametersElement = method.getElementByName("parameters");
		if (parametersElement == null) {
			parametersElement = new XMLElement("parameters", null);
			method.addElement(parametersElement);
		}

		IXMLElement parameterElement = new XMLElement("parameter", null);
		parameterElement.addAttribute(new Attribute("parameter_name", "handlerFunction"));
		parameterElement.addAttribute(new Attribute("parameter_type", "Function"));
		parameterElement.addAttribute(new Attribute("is_array", Boolean.toString(false)));

		IXMLElement parameterDescriptionElement = new XMLElement("parameter_description", null);
		parameterDescriptionElement.setValue("Callback method");
		parameterElement.addElement(parameterDescriptionElement);

		parametersElement.addElementAt(0, parameterElement);
	}

	/**
	 * Adds the mandatory owner parameter of the method.
	 * 
	 * @param method
	 *            the newly added (or updated) method.
	 */
	private static void addOwnerParameter(IXMLElement method) {
		IXMLElement parametersElement = method.getElementByName("parameters");
		if (parametersElement == null) {
			parametersElement = new XMLElement("parameters", null);
			method.addElement(parametersElement);
		}

		IXMLElement parameterElement = new XMLElement("parameter", null);
		parameterElement.addAttribute(new Attribute("parameter_name", "owner"));
		parameterElement.addAttribute(new Attribute("parameter_type", "Object"));
		parameterElement.addAttribute(new Attribute("is_array", Boolean.toString(false)));

		IXMLElement parameterDescriptionElement = new XMLElement("parameter_description", null);
		parameterDescriptionElement.setValue("Application reference");
		parameterElement.addElement(parameterDescriptionElement);

		parametersElement.addElementAt(0, parameterElement);
	}

	/**
	 * Adds all available handler_parameter elements.
	 * 
	 * @param parent
	 *            the parent to these elements.
	 * @param data
	 *            where to get the data from.
	 * @return an array with all added elements or <code>null</code> if the
	 *         data holds no handler parameters.
	 */
	private static IXMLElement[] addHandlerParameters(IXMLElement parent, IDataObject data) {
		// Elements are built in data order and appended after any existing children. The result is
		// null when the data holds no handler_parameter array.
		IDataObject[] parametersData = data.getDataArray("handler_parameter");
		IXMLElement[] newElements = null;

		if (parametersData != null) {
			newElements = new XMLElement[parametersData.length];
			int i = 0;
			for (IDataObject parameterData : parametersData) {
				IXMLElement newElement = createElement(parameterData);
				parent.addElement(newElement);
				newElements[i++] = newElement;
			}
		}

		return newElements;
	}

	/**
	 * Adds a Boolean attribute to an element.
	 * 
	 * @param element
	 *            the element to which the attribute will belong.
	 * @param attributeName
	 *            the name of the attribute.
	 * @param data
	 *            where to get the value for the attribute.
	 * @return true if it was possible to create the attribute, false otherwise.
	 */
	private static boolean addBooleanAttribute(IXMLElement element, String attributeName, IDataObject data) {
		Boolean value = data.getBoolean(attributeName);
		// A missing Boolean still adds an attribute with no value, so the element keeps the same
		// attribute names, and false is returned.
		if (value == null) {
			element.addAttribute(new Attribute(attributeName));
			Logger.getLogger().warn("Cannot find data for attribute " + attributeName);
			return false;
		}
		element.addAttribute(new Attribute(attributeName, value.toString()));
		return true;
	}

	/**
	 * Adds an attribute in a parents structure.
	 * 
	 * @param parent
	 *            the parent to the attribute to add.
	 * @param data
	 *            the data to construct the new attribute with.
	 * @return the newly created attribute element.
	 */
	private static IXMLElement addAttribute(IXMLElement parent, IDataObject data) {
		IXMLElement newElement = new XMLElement("attribute", null);

		boolean result = true;

		// Only attribute_name decides attachment; a missing attribute_type does not.
		result &= addStringAttribute(newElement, "attribute_name", data);

		addStringAttribute(newElement, "attribute_type", data);

		// attribute_description:
		IXMLElement newElementDescription = new XMLElement("attribute_description", null);
		setElementValue(newElementDescription, data);
		newElement.addElement(newElementDescription);

		if (result) {
			IXMLElement attributesElement = parent.getElementByName("attributes");
			if (attributesElement == null) {
				attributesElement = new XMLElement("attributes", null);
				parent.addElement(attributesElement);
			}
			attributesElement.addElement(newElement);
		}

		return newElement;
	}

	/**
	 * Adds a class in a parents structure.
	 * 
	 * @param parent
	 *            the parent to the class to add.
	 * @param data
	 *            the data to construct the new element with.
	 * @return the newly created class element.
	 */
	private static IXMLElement addClass(IXMLElement parent, IDataObject data) {
		IXMLElement newClass = new XMLElement("class", null);

		boolean result = true;

		result &= addStringAttribute(newClass, "class_name", data);

		// class_description:
		IXMLElement newClassDescription = new XMLElement("class_description", null);
		setElementValue(newClassDescription, data);
		newClass.addElement(newClassDescription);

		// methods:
		IXMLElement methods = new XMLElement("methods", null);
		// The methods child is created up front, so addMethod with a class parent and the method
		// sort in addElement find the container.
		newClass.addElement(methods);

		// The class is attached only when class_name was present. Otherwise it is returned
		// detached.
		if (result) {
			parent.addElement(newClass);
		}

		return newClass;
	}

	/**
	 * Adds a String attribute to an element.
	 * 
	 * @param element
	 *            the element to which the attribute will belong.
	 * @param attributeName
	 *            the name of the attribute.
	 * @param data
	 *            where to get the value for the attribute.
	 * @return true if it was possible to create the attribute, false otherwise.
	 */
	private static boolean addStringAttribute(IXMLElement element, String attributeName, IDataObject data) {
		String value = data.getString(attributeName);
		// A missing value still adds an attribute with no value and returns false. An empty string
		// counts as present.
		if (value == null) {
			element.addAttribute(new Attribute(attributeName));
			Logger.getLogger().warn("Cannot find data for attribute " + attributeName);
			return false;
		}
		element.addAttribute(new Attribute(attributeName, value));
		return true;
	}

}
