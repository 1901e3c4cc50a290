package com.sonyericsson.jflash.xml.utils;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataTypes;
import com.sonyericsson.jflash.xml.data.IDefaultValues;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 *         <p>
 *         Utility repository.
 *         </p>
 */
public final class DataUtils implements IXMLDefinitions {
    /**
     * Gets a node path from the root node to the specified node.
     * @param startElement
     *            the root node
     * @param element
     *            the specified node
     * @return the node path
     */
    public static final IXMLElement[] getPath(
            final IXMLElement startElement, final IXMLElement element) {

        Stack<IXMLElement> path = new Stack<IXMLElement>();

        traverse(startElement, element, path);

        int size = path.size();

        IXMLElement[] results = new IXMLElement[size];

        // Popping yields the deepest node first, so filling from the end puts the root at index 0
        // and the target last. For root -> classes -> class the result is [root, classes, class].
        // When the node is not under startElement, the result is an empty array.
        for (int i = size - 1; i >= 0; i--) {

            results[i] = path.pop();

        }

        return results;
    }

    /**
     * Find parent element.
     * @param root
     *            root element
     * @param element
     *            element
     * @return parent element
     */
    public static IXMLElement findParentElement(final IXMLElement root, final IXMLElement element) {
        IXMLElement parent = null;
        IXMLElement[] path = getPath(root, element);

        // A length of 1 means the element is the root itself, and 0 means it was not found. Both
        // return null.
        if (path.length > 1) {
            parent = path[path.length - 2];
        }

        return parent;
    }

    /**
     * Traverse the XML tree element and look for the node matching the
     * specified node.
     * @param startElement
     *            the root node
     * @param element
     *            specified node
     * @param path
     *            output result
     * @return <code>boolean</code> true if node is found
     */
    private static final boolean traverse(
            final IXMLElement startElement, final IXMLElement element, 
            final Stack<IXMLElement> path) {
        
        boolean isFound = false;

        path.push(startElement);

        // Matching is by identity, not equals(), so only the very node instance from this tree is
        // found, never an equal copy. The node is pushed before the test so a match is left on top
        // of the stack as the last path entry.
        if (element == startElement) {
            
            return true;
            
        }

        if (startElement.getElementsCount() > 0) {
            
            for (IXMLElement child : startElement.getElements()) {
                
                isFound = traverse(child, element, path);
                
                if (isFound) {
                    
                    break;
                    
                }
                
            }
            
        }

        // pop element
        if (!isFound) {
            
            // Popping on failure keeps the stack holding only the ancestors of the match. When
            // nothing matches, every push is undone and the stack ends up empty.
            path.pop();
            
        }

        return isFound;
    }

    /**
     * Traverse inner elements.
     * @param startElement
     *            start element
     * @param elements
     *            element list
     */
    public static final void traverse(final IXMLElement startElement, final List<IXMLElement> elements) {
        if ((startElement == null) || (elements == null)) {
            
            return;
            
        }

        // contains() scans the whole list, so this check costs time proportional to the elements
        // gathered so far.
        if (!elements.contains(startElement)) {
            
            elements.add(startElement);
            
        }
        
        List<IXMLElement> subElements = startElement.getElements();
        for (IXMLElement element : subElements) {
            // Each child is added here, so the recursive call's contains() check sees it and does
            // not add it again. Only the start element is guarded against duplicates. A node
            // instance reachable through two parents would be listed twice. The order is
            // pre-order: each parent comes before its subtree.
            elements.add(element);
            traverse(element, elements);
        }
    }

    /**
     * Copy a file.
     * @param file
     *            source file
     * @param destination
     *            destination file
     * @throws IOException
     *             IO exception
     */
    public static final void copyFile(final File file, final File destination)
            throws IOException {

        InputStream in = new FileInputStream(file);
        try {
            // FileOutputStream truncates an existing destination, so the copy replaces its
            // previous contents.
            if (!destination.exists()) {
                destination.createNewFile();
            }
            // If opening the output fails, the outer finally still closes the input stream.
            OutputStream out = new FileOutputStream(destination);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                // read() returns -1 at end of stream. For a non-empty buffer it blocks until at
                // least one byte is available rather than returning 0.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Converts an array of <code>IXMLElement</code> to string.
     * @param path
     *            node path
     * @return the string representation of the array of nodes
     */
    public static final String convertPath(final IXMLElement[] path) {
        String PATH_DELIMETER = "/";
        StringBuilder sb = new StringBuilder();

        int length = path.length;
        for (int i = 0; i < length; i++) {
            // The delimiter goes only between names, so no slash leads or trails. An empty array
            // gives "".
            sb.append(path[i].getName() 
                    + (i < length - 1 ? PATH_DELIMETER : ""));
        }

        return sb.toString();
    }

    /**
     * Gets the names of all data classes.
     * @return A <code>List</code> of <code>String</code>s.
     */
    public static final List<String> getDataClassNames() {
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        IXMLElement dataClassesElement = root.getElementByName("data_classes");
        List<String> names = new ArrayList<String>();
        // A missing data_classes element is logged and yields an empty list rather than null.
        if (dataClassesElement != null) {
            List<IXMLElement> children = dataClassesElement.getElements();
            for (IXMLElement child : children) {
                // Only direct children named data_class count. An entry without a data_class_name
                // attribute is skipped silently.
                if (child.getName().equals("data_class")) {

                    IAttribute dataClassNameAttribute = child
                            .getAttributeByName("data_class_name");
                    if (dataClassNameAttribute != null) {
                        names.add(dataClassNameAttribute.getValue());
                    }
                }
            }

        } else {

            // log error
            Logger.getLogger().error("Cannot find dataclasses element");

        }
        return names;
    }

    /**
     * Gets the name of the class specified in the project tree.
     * @return The <code>String</code> containing the class name specified
     *         in the project tree.
     */
    public static final String getClassName() {
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        
        if (root == null) {
            return null;
        }
        String className = null;
        IXMLElement classesElement = root.getElementByName("classes");
        if (classesElement != null) {
            // Null is returned when the tree, classes, class or class_name is absent. Only a
            // missing classes element is logged.
            IXMLElement classElement = classesElement.getElementByName("class");
            if (classElement != null) {
                IAttribute classNameAttribute = classElement
                        .getAttributeByName("class_name");
                if (classNameAttribute != null) {
                    className = classNameAttribute.getValue();
                }
            }
        } else {

            // log error
            Logger.getLogger().error("Cannot find classes element");

        }

        return className;
    }

    /**
     * Returns array of primitive types.
     * @return array of <code>String</code> objects, providing names of
     *         primitive types.
     */
    public static String[] getPrimitiveTypes() {
        String[] types = { IDataTypes.STRING, IDataTypes.NUMBER, IDataTypes.BOOLEAN };
        return types;
    }

    /**
     * Returns list of all types, which can be used in attributes, or
     * parameters.
     * @return array of <code>String</code> objects, providing names of
     *         all types.
     */
    public static String[] getAllTypes() {
        List<String> typeList = getDataClassNames();
        // This sorts in place, which works because getDataClassNames returns a new ArrayList on
        // each call.
        Collections.sort(typeList);
        String[] primitiveTypes = getPrimitiveTypes();
        for (int i = 0; i < primitiveTypes.length; i++) {
            // Primitives are inserted at indexes 0..2 after sorting, so they always lead in the
            // fixed order STRING, NUMBER, BOOLEAN and are not sorted with the rest. Data classes
            // [Point, Area] give [STRING, NUMBER, BOOLEAN, Area, Point]. Duplicate names are kept.
            typeList.add(i, primitiveTypes[i]);
        }

        String[] types = new String[typeList.size()];

        typeList.toArray(types);

        return types;
    }

    /**
     * Checks whether any class exists in the tree.
     * @param root
     *            element
     * @return is class found or not
     */
    public static boolean isApiClassExist(final IXMLElement root) {
        boolean isClassExists = false;

        IXMLElement classesElement = root.getElementByName("classes");
        if (classesElement != null) {
            List<IXMLElement> children = classesElement.getElements();
            for (IXMLElement child : children) {
                // The loop does not stop at the first match. The result only records whether any
                // direct child is a class element.
                if (child.getName().equals("class")) {
                    isClassExists = true;
                }
            }
        } else {
            // log error
            Logger.getLogger().error("Cannot find classes element");
        }

        return isClassExists;
    }

    /**
     * Add listener exist or not.
     * @param eventElement
     *            event element
     * @return result
     */
    public static boolean isAddListenerExist(final IXMLElement eventElement) {
        IXMLElement child = eventElement.getElementByName("add_listener");
        // True when the event has an add_listener child, checked by getElementByName.
        return child == null ? false : true;
    }
    
    /**
     * Remove listener exists.
     * @param eventElement
     *            event element
     * @return result
     */
    public static boolean isRemoveListenerExist(final IXMLElement eventElement) {
        IXMLElement child = eventElement.getElementByName("remove_listener");
        return child == null ? false : true;
    }
    
    /**
     * Checks if the specified data type is used in XML tree.
     * 
     * @param dataClass
     *            the data class
     * @return the flag, showing if data type is used or not
     */
    public static boolean isDataTypeUsed(final IXMLElement dataClass) {
        // Without a name attribute there is nothing to match, so the class is reported as unused
        // after logging.
        final IAttribute nameAttribute = 
            dataClass.getAttributeByName("data_class_name");
        boolean result = false;

        if (nameAttribute == null) {
            Logger.getLogger().error(
                    "Attribute 'data_class_name' not found in element of type 'data_class'.");
        } else {
            final String dataClassName = nameAttribute.getValue();
            final List<IXMLElement> elements = new ArrayList<IXMLElement>();
            final IXMLElement root = XMLResourceManager.getInstance().getTree();
            // traverse all elements
            traverse(root, elements);
            // Only parameter, handler_parameter and attribute elements can refer to a data class
            // by type. The first match ends the scan. With no tree loaded, the element list stays
            // empty and the result is false.
            for (IXMLElement element : elements) {
                String type = element.getName();
                if (type.equals("parameter")) {
                    if (checkType(element, 
                            "parameter_type", dataClassName)) {
                        result = true;
                        break;
                    }
                } else if (type.equals("handler_parameter")) {
                    if (checkType(element, 
                            "handler_parameter_type", dataClassName)) {
                        result = true;
                        break;
                    }
                } else if (type.equals("attribute")) {
                    if (checkType(element, 
                            "attribute_type", dataClassName)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Check type.
     * @param element
     *            the element
     * @param attributeName
     *            attribute name
     * @param value
     *            the value
     * @return the flag, showing if type is correct or not
     */
    private static boolean checkType(
            final IXMLElement element, final String attributeName, 
            final String value) {
        
        IAttribute attribute = element.getAttributeByName(attributeName);
        
        if (attribute == null) {
            return false;
        }
        
        boolean result = false;
        
        // Only the stored attribute value is trimmed. A stored " Point " matches "Point", but a
        // searched value with spaces never matches.
        if (value.equals(attribute.getValue().trim())) {
            result = true;
        }
        
        return result;
    }

    /**
     * Checks is element of specified type with specified name exist in the
     * tree.
     * @param value
     *            the value
     * @param parent
     *            the parent element
     * @param elementType
     *            the type of specified element
     * @return the flag, showing if element exists or not
     */
    public static boolean isElementExist(
            final String value, final IXMLElement parent, 
            final String elementType) {
        
        boolean result = false;
        IXMLElement parentElement = parent;
        
        if (parentElement != null) {
            String childType = elementType;
            String attribute = null;
            // These element-to-key-attribute pairs must agree with getKeyAttribute(String), which
            // maps the same names plus project and handler_parameter.
            if (elementType.equals("class")) {
                
                attribute = "class_name";
                
            } else if (elementType.equals("data_class")) {
                
                attribute = "data_class_name";
                
            } else if (elementType.equals("method")) {
                
                attribute = "method_name";
                
            } else if (elementType.equals("event")) {
                
                attribute = "event_name";
                
            } else if (elementType.equals("attribute")) {
                
                // Attributes of a data class sit under its "attributes" child, so the search moves
                // down one level. For any other parent the parent itself is searched.
                if (parent.getName().equals("data_class")) {
                    parentElement = parent.getElementByName("attributes");
                }
                
                attribute = "attribute_name";
                
            } else if (elementType.equals("parameter")) {
                
                attribute = "parameter_name";
                
                // Parameters of methods and listeners sit under a "parameters" child. Under any
                // other parent they are searched directly.
                if (parent.getName().equals("method") || 
                        parent.getName().equals("add_listener") || 
                        parent.getName().equals("remove_listener")) {
                
                    parentElement = parent.getElementByName("parameters");
                    
                }
            }
            
            // Only direct children of parentElement with the given element name are checked. The
            // value comparison is exact and case-sensitive, with no trimming, unlike checkType.
            for (IXMLElement child : parentElement.getElementsByName(childType)) {
                IAttribute childAttr = child.getAttributeByName(attribute);
                if (childAttr != null && childAttr.getValue().equals(value)) {
                    result = true;
                    break;
                }
            }
        } else {
            Logger.getLogger().error(
                    "Element [" + elementType + "->" + value
                            + "] contains a null parent");
        }

        return result;

    }

    /**
     * Gets key attribute for specified element type.
     * @param element
     *            specified element
     * @return key attribute
     */
    public static String getKeyAttribute(final IXMLElement element) {
        String key = null;
        
        if (element != null) {
            key = getKeyAttribute(element.getName());
        }
        
        return key;
    }

    /**
     * Gets key attribute, taking element type.
     * @param elementName
     *            specified element
     * @return key attribute
     */
    public static String getKeyAttribute(final String elementName) {
        String key = null;

        // elementName must not be null, since equals() is called on it. Unknown element names give
        // null.
        if (elementName.equals("project")) {
            
            key = "project_name";
            
        } else if (elementName.equals("class")) {
            
            key = "class_name";
            
        } else if (elementName.equals("data_class")) {
            
            key = "data_class_name";
            
        } else if (elementName.equals("method")) {
            
            key = "method_name";
            
        } else if (elementName.equals("event")) {
            
            key = "event_name";
            
        } else if (elementName.equals("attribute")) {
            
            key = "attribute_name";
            
        } else if (elementName.equals("parameter")) {
            
            key = "parameter_name";
            
        } else if (elementName.equals("handler_parameter")) {
            
            key = "handler_parameter_name";
            
        }

        return key;
    }

    /**
     * Get project name.
     * @return project name
     */
    public static String getProjectName() {
        // This returns "" rather than null when the tree or attribute is absent, so callers can
        // use the result directly in strings. getVersion and getPackage follow the same rule.
        String name = null;
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        
        if (root != null) {

            IAttribute attributeByName = root
                    .getAttributeByName("project_name");
            
            if (attributeByName != null) {
                
                name = attributeByName.getValue();
                
            }
            
        }
        
        if (name == null) {
            
            name = "";
            
        }
        
        return name;
    }
    
    
    /**
     * Get project version.
     * @return project version
     */
    public static String getVersion() {
        String name = null;
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        
        if (root != null) {

            IAttribute attributeByName = root
                    .getAttributeByName("version");
            
            if (attributeByName != null) {
                
                name = attributeByName.getValue();
                
            }
            
        }
        
        if (name == null) {
            
            name = "";
            
        }
        
        return name;
    }

    /**
     * Get package name.
     * @return package name
     */
    public static String getPackage() {
        String name = null;
        IXMLElement root = XMLResourceManager.getInstance().getTree();

        if (root != null) {

            IAttribute attributeByName = root.getAttributeByName("package");

            if (attributeByName != null) {

                name = attributeByName.getValue();

            }
        }

        if (name == null) {

            name = "";

        }

        return name;
    }

    /**
     * Returns flag, specifing if tree has error of selected priority.<br>
     * 
     * @see ValidationReport
     * @see EPriority
     * @param validationErrors
     *            - error list
     * @param priority
     *            - specified priority
     * @return true if tree has error of selected priority, otherwise false
     */
    public static boolean hasErrorsOfPrio(
            final List<ValidationReport> validationErrors, 
            final EPriority priority) {
        
        boolean result = false;
        
        // A null or empty list means there are no errors of any priority.
        if (validationErrors == null || validationErrors.isEmpty()) {
            
            return result;
            
        }
        
        for (ValidationReport error : validationErrors) {
            
            // Enum constants are singletons, so == compares priorities exactly.
            if (error.getPrio() == priority) {
                
                result = true;
                break;
                
            }
            
        }
        
        return result;
    }
    
    /**
     * Finds all handler parameters of the class methods and event listeners.
     * @return handler parameter list
     */
    public static List<IXMLElement> findParameters() {
        
        List<IXMLElement> elements = new ArrayList<IXMLElement>();
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        IXMLElement classes = root.getElementByName("classes");
        
        if (classes == null) {
            
            return elements;
            
        }
        
        // Only the element returned by getElementByName("class") is examined. Handler parameters
        // of any further class elements are not collected.
        IXMLElement clazz = classes.getElementByName("class");
        
        if (clazz == null) {
            
            return elements;
            
        }
        
        IXMLElement methods = clazz.getElementByName("methods");
        
        if (methods != null) {
            
            IXMLElement[] methodList = methods.getElementsByName("method");
            
            if (methodList != null) {
                
                // Results are ordered as all method handler parameters first, then for each event
                // the add_listener ones before the remove_listener ones.
                for (IXMLElement method : methodList) {
                    
                    List<IXMLElement> handlerParameters = getHandlerParameters(method);
                    
                    if ((handlerParameters != null) && !handlerParameters.isEmpty()) {
                        
                        elements.addAll(handlerParameters);
                        
                    }
                }
            }
        }
        
        IXMLElement events = clazz.getElementByName("events");
        
        if (events != null) {
            
            IXMLElement[] eventList = events.getElementsByName("event");
            
            if (eventList == null) {
                
                return elements;
                
            }
            
            for (IXMLElement event : eventList) {
                
                IXMLElement addListener = event.getElementByName("add_listener");
                
                if (addListener != null) {
                    
                    List<IXMLElement> handlerParameters = getHandlerParameters(addListener);
                    
                    if ((handlerParameters != null) && !handlerParameters.isEmpty()) {
                        
                        elements.addAll(handlerParameters);
                        
                    }
                }
                
                IXMLElement removeListener = event.getElementByName("remove_listener");
                
                if (removeListener != null) {
                    
                    List<IXMLElement> handlerParameters = getHandlerParameters(removeListener);
                    
                    if ((handlerParameters != null) && !handlerParameters.isEmpty()) {
                        
                        elements.addAll(handlerParameters);
                        
                    }
                }
            }
        }
        
        return elements;
    }

    /**
     * Get all handler parameter from specified element.
     * @param method
     *            element
     * @return handler parameter
     */
    private static List<IXMLElement> getHandlerParameters(final IXMLElement method) {
        
        List<IXMLElement> elements = new ArrayList<IXMLElement>();
        // Handler parameters are nested as method_handler -> handler_parameters ->
        // handler_parameter. The argument may be a method, add_listener or remove_listener
        // element. A missing level gives an empty list, never null.
        IXMLElement methodHandler = method.getElementByName("method_handler");
        
        if (methodHandler != null) {

            IXMLElement parameters = 
                methodHandler.getElementByName("handler_parameters");
            
            if (parameters == null) {
                
                return elements;
                
            }
            
            IXMLElement[] parameterList = 
                parameters.getElementsByName("handler_parameter");
            
            if (parameterList == null) {
                
                return elements;
                
            }
            
            for (IXMLElement parameter : parameterList) {
                
                elements.add(parameter);
            }

        }
        
        return elements;
    }
    
    /**
     * Based on the type provided returns the appropriate value.
     * 
     * @param type the type
     * @return some value depending on the type 
     */
    public static String getValueForType(final String type) {
        // type must not be null. Non-primitive types fall through and are returned unchanged.
        if (type.equals(IDataTypes.STRING)) {
            
            return IDefaultValues.DEFAULT_TEST_STRING_VALUE;
            
        } else if (type.equals(IDataTypes.BOOLEAN)) {
            
            return IDefaultValues.DEFAULT_TEST_BOOLEAN_VALUE;
            
        } else if (type.equals(IDataTypes.NUMBER)) {
            
            return IDefaultValues.DEFAULT_TEST_NUMBER_VALUE;
            
        }
        
        // non-primitive types are returned as the type name itself
        return type;
    }

    /**
     * Uppercases first letter.
     * @param string to use
     * @return altered string
     */
    public static String uppercaseFirstLetter(final String string) {
        if (string == null || string.equals("")) {
            return string;
        }
        if (string.length() == 1) {
            // String.toUpperCase uses the default locale and may change the length, as in "ß" ->
            // "SS". The longer path maps only the first char, so "fooBar" -> "FooBar". Null and ""
            // are returned as given.
            return string.toUpperCase();
        }
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    /**
     * Lowercases first letter.
     * @param string to use
     * @return altered string
     */
    public static String lowercaseFirstLetter(final String string) {
        if (string == null || string.equals("")) {
            return string;
        }
        if (string.length() == 1) {
            // String.toLowerCase uses the default locale. The longer path lowers only the first
            // char, so "FooBar" -> "fooBar".
            return string.toLowerCase();
        }
        return Character.toLowerCase(string.charAt(0)) + string.substring(1);
    }
    
}
