package com.sonyericsson.jflash.xml.writer;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.element.Attribute;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Implements an XML writer that writes the test values of a JXML model to an
 * XML file
 * 
 */
public class TestValuesXMLWriter extends XMLWriter {

    /**
     * Used when an event has no interval attribute or an empty one.
     */
    private static final String INTERVAL_DEFAULT_VALUE = "1000";

    /**
     * Init method names are built as prefix + event_name + postfix, e.g. event_name "Click" gives
     * "initAddClickListener" and "initRemoveClickListener".
     */
    private static final String INIT_REMOVE_METHOD_PREFIX = "initRemove";
    private static final String INIT_ADD_METHOD_PREFIX = "initAdd";
    private static final String INIT_METHOD_POSTFIX = "Listener";

    private static final String JXML_EXTENSION = ".jxml";
    private static final String XML_EXTENSION = ".xml";

    /**
     * Attributes with these names are left out of start tags. Self-closing tags come from the
     * inherited createEmptyValue, which does not filter them.
     */
    private String[] attributeNames = { "method_handler_name" };
    /**
     * Elements with these names are skipped together with their whole subtree.
     */
    private String[] elementNames = { "class_description", "method_description", "parameters",
            "method_handler_description", "handler_parameter_description", };


    /**
     * Unlike the base class, the "interval" attribute is written here. Only the names in
     * attributeNames are dropped. Peeks rather than pops: the indent entry stays for createEndTag.
     */
    @Override
    protected void createStartTag(String elementName, List<IAttribute> attributes) throws IOException {

        outWriter.write(ENDLINE); // To start each <tag> from a new line

        indent(indents.peek());
        outWriter.write("<" + elementName);

        for (IAttribute attribute : attributes) {

            // bypassing attributes that should not appear in the xml output
            if (checkForAttribute(attribute)) {
                continue;
            }
            // indent the tags from the parent element and write them into XML
            outWriter.write(" " + attribute.getName() + "=" + "\"" + XMLHandler.convert(attribute.getValue()) + "\"");

        }

        outWriter.write(">");
    }


    /**
     * A value element's closing tag stays on the same line as its CDATA content. The pop still has
     * to happen so that every element consumes exactly one stack entry. For value, the tabs it
     * writes land before the next newline.
     */
    @Override
    protected void createEndTag(String elementName) throws IOException {
        // Start each <tag> from a new line (when needed)
        if (!elementName.equals("value")) {
            outWriter.write(ENDLINE);
            indent(indents.pop());

        }
        // indent the tags from the parent element and write them into XML
        outWriter.write("</" + elementName + ">");
        if (elementName.equals("value")) {
            indent(indents.pop());
        }

    }


    /**
     * Unlike the base class, this does not skip items or initmethod, and it does not convert the
     * value. Every value is still wrapped in CDATA by createValue.
     */
    @Override
    protected void processElement(IXMLElement element) throws IOException {
        // break recursion when unwanted element is encountered
        if (checkForElement(element)) {
            // Returns without popping, so callers must check before pushing an indent for this
            // element.
            return;
        }

        String elementName = element.getName();
        List<IAttribute> attributes = element.getAttributes();
        String value = element.getValue();

        // The decision if the stack should be emptied and pushed 0 should be
        // made somewhere else
        if (indents.isEmpty()) {
            // Only the root call finds the stack empty. Its end tag pops this 0 again.
            indents.push(0);
        }

        // Empty tags be avoided, They may be fired when tag has no value and
        // elements
        int childCount = element.getElementsCount();
        // childCount includes children that are skipped later. An element whose only children are
        // filtered still gets a start and end tag, with nothing between them.
        if (((value == null) || value.trim().isEmpty()) && (childCount < 1)) {
            createEmptyValue(elementName, attributes);
        } else {

            // calling the actual tag printing methods
            createStartTag(elementName, attributes);

            // A blank but non-null value still pushes, and createValue pops it without writing
            // anything.
            if (value != null) {
                // push indent, it will be used in a case of multiline value
                indents.push(indents.peek() + 1);
                createValue(value);
            }

            // will make one extra indent stage for the xml fields that underlie
            // current tag
            int childIndent = indents.peek() + 1;
            // calling the method printing method processElement on all tag
            // children
            for (IXMLElement child : element.getElements()) {
                // The skip check comes before the push. A skipped child would otherwise leave an
                // unpopped entry and shift every later indent.
                if (!checkForElement(child)) {
                    indents.push(childIndent);
                    // checking if there are <handler_parameter> tags
                    // need different handling for each <handler_parameter>
                    // depending on <handler_parameter_name>
                    if (child.getName().equals("handler_parameter")) {
                        // Every handler_parameter is expected to carry handler_parameter_name. Its
                        // value becomes refers_to on each value element below it.
                        processElement(child, child.getAttributeByName(
                                "handler_parameter_name").getValue());
                    } else {
                        processElement(child);
                    }
                }
            }

            createEndTag(elementName);
        }
    }


    /**
     * Process all the children of element This function handles the <value> tag
     * in the case of handler parameter
     * 
     * @param element
     *            - The element to be processed
     * @param handlerName
     *            - the name of the <handler_parameter> tag
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void processElement(IXMLElement element, String handlerName) throws IOException {
        // check if the current element should be printed into XML file
        if (checkForElement(element)) {
            // As in the one-argument version, this returns without popping, so the caller checks
            // first.
            return;
        }

        String elementName = element.getName();
        List<IAttribute> attributes = element.getAttributes();
        String value = element.getValue();

        // if the element is <value> then add attribute value as refers_to which
        // is corresponding to parameter name

        if (element.getName().equals("value") && attributes.isEmpty()) {
            // Only value elements with no attributes get refers_to, so any existing attributes are
            // left as they are.
            attributes.add(new Attribute("refers_to", handlerName));
        }

        // The decision if the stack should be emptied and pushed 0 should be
        // made somewhere else

        if (indents.isEmpty()) {
            indents.push(0);
        }

        // Empty tags be avoided, They may be fired when tag has no value and
        // elements
        int childCount = element.getElementsCount();
        if (((value == null) || value.trim().isEmpty()) && (childCount < 1)) {
            createEmptyValue(elementName, attributes);
        } else {

            // calling the actual tag printing methods
            createStartTag(elementName, attributes);

            if (value != null) {
                // push indent, it will be used in a case of multiline value
                indents.push(indents.peek() + 1);
                createValue(value);
            }

            // will make one extra indent stage for the xml fields that underlie
            // current tag
            int childIndent = indents.peek() + 1;
            // calling the method printing method processElement on all tag
            // children
            for (IXMLElement child : element.getElements()) {

                if (!checkForElement(child)) {
                    indents.push(childIndent);
                    // handlerName is passed down unchanged, so value elements at any depth refer
                    // to the same enclosing parameter.
                    processElement(child, handlerName);
                }
            }

            createEndTag(elementName);
        }
    }


    /** {@inheritDoc} */
    @Override
    public IXMLElement writeToFile(IXMLElement root, File file) throws IOException {

        // The output goes to the .xml sibling of the given file, e.g. /proj/model.jxml becomes
        // /proj/model.xml. The temp file is /proj/model.xml.temp.
        File testValueFile = new File(getTestValueFileName(file));
        String tempFilePath = testValueFile.getPath() + ".temp";
        File tempFile = new File(tempFilePath);

        try {
            // delete and recreate the temporary file if it exists
            if (tempFile.exists()) {
                // This is a leftover from an earlier run. FileOutputStream below truncates it in
                // any case.
                tempFile.delete();
                tempFile.createNewFile();
            }

            this.file = new File(testValueFile.getPath());
            outWriter = new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"); // Temp
                                                                                         // file

            createHeader();


            // This runs before the init methods are added. It sets status values on the existing
            // method and listener handlers. The generated init methods are created with true
            // already.
            addStatusHandlerParam(root);

            // Add initial values for all events and add the methods
            IXMLElement classElement = root;
            IXMLElement eventsElement = classElement.getElementByName("events");
            if (eventsElement != null) {

                IXMLElement methods = classElement.getElementByName("methods");
                if (methods == null) {
                    methods = new XMLElement("methods", null);
                    classElement.addElement(methods);
                }

                IXMLElement[] events = eventsElement.getElementsByName("event");
                for (IXMLElement event : events) {
                    IAttribute intervalAttr = event.getAttributeByName("interval");
                    // Missing or empty intervals are set to "1000" on the event itself, and they
                    // stay changed in the caller's tree after writing.
                    if (intervalAttr == null) {
                        intervalAttr = new Attribute("interval", INTERVAL_DEFAULT_VALUE);
                        event.addAttribute(intervalAttr);
                    }
                    else {
                        String intervalValue = intervalAttr.getValue();
                        if (intervalValue.equals("")) {
                            intervalAttr.setValue(INTERVAL_DEFAULT_VALUE);
                        }
                    }
                    // Each event is expected to carry an event_name attribute.
                    String initAddName = INIT_ADD_METHOD_PREFIX
                            + event.getAttributeByName("event_name").getValue() + INIT_METHOD_POSTFIX;
                    // createInitMethod adds nothing when an initmethod with this name already
                    // exists.
                    createInitMethod(methods, initAddName);
                    String initRemoveName = INIT_REMOVE_METHOD_PREFIX
                            + event.getAttributeByName("event_name").getValue() + INIT_METHOD_POSTFIX;
                    createInitMethod(methods, initRemoveName);
                }
            }

            // Write to XML
            processElement(root);

            // Remove the last two methods per event, i.e. the added init methods
            IXMLElement methodsElement = classElement.getElementByName("methods");
            // Two init methods were appended per event, so two trailing children of methods are
            // removed per event. The interval and status changes, and any methods element created
            // above, remain in root.
            if ((methodsElement != null) && (eventsElement != null)) {
                List<IXMLElement> methodsElements = methodsElement.getElements();
                List<IXMLElement> eventsElements = eventsElement.getElements();
                if ((methodsElements.size() > 0) && (eventsElements.size() > 0)) {
                    for (int i = 0; i < eventsElements.size(); i++) {
                        methodsElement.removeElementAt(methodsElements.size() - 1);
                        methodsElement.removeElementAt(methodsElements.size() - 1);
                    }
                }
            }

        } catch (Exception ex) {
            String msg = "Error writing data to XML file";

            Logger.getLogger().error(msg, ex);
            throw new IOException(msg, ex);
        } finally {
            // An exception thrown here replaces any exception already propagating from the try
            // block.
            try {
                if (outWriter != null) {
                    outWriter.close();
                }
            } catch (IOException ex) {
                String msg = "Error closing the file " + tempFile.getName();
                Logger.getLogger().error(msg, ex);
                throw new IOException(msg, ex);
            }
        }

        try {
            // The target is deleted first because File.renameTo is platform-dependent and may fail
            // when the destination exists.
            if (testValueFile.exists()) {
                testValueFile.delete();
            }

            boolean success = tempFile.renameTo(testValueFile);
            if (!success) {
                String msg = "Error renaming the file " + tempFile.getName();
                Logger.getLogger().error(msg);
                throw new IOException(msg);
            }
        } catch (SecurityException ex) {
            Logger.getLogger().error("File protection error", ex);
            throw new IOException(ex);
        } catch (Exception ex) {
            Logger.getLogger().error("Error writing data to XML file", ex);
            throw new IOException(ex);
        }
        // It is the caller's responsibility to use the correct output file

        return null;

    }


    /**
     * This method generates the test value file name from the Jxml file name
     * model.jxml goes to model.xml
     * 
     * @param file
     *            the output file
     * @return the test value file name
     */
    public static String getTestValueFileName(File file) {
        String filePath = file.getAbsolutePath();
        // The path is cut at the first ".jxml" anywhere in the absolute path, directories
        // included. Without ".jxml", index is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int index = filePath.indexOf(JXML_EXTENSION);
        filePath = filePath.substring(0, index);
        filePath = filePath + XML_EXTENSION;

        return filePath;
    }


    /**
     * This method check for the elementNames, DO NOT include these tags or
     * elements into the output file
     * 
     * @param element
     *            to check
     * @return true if the element should not be included in the output
     */
    private boolean checkForElement(IXMLElement element) {
        for (String elName : elementNames) {
            if (element.getName().equals(elName)) {
                return true;
            }
        }

        // A handler_parameter named "owner" is skipped with its subtree. Every handler_parameter
        // must have a handler_parameter_name attribute here.
        if (element.getName().equals("handler_parameter")
                && element.getAttributeByName("handler_parameter_name").getValue().equals(
                        "owner")) {
            return true;
        }
        return false;
    }


    /**
     * This method check for the attributeNames, DO NOT include these attributes
     * into the output file;
     * 
     * @param attribute
     *            to check
     * @return true if the attribute should not be included in the output
     */
    private boolean checkForAttribute(IAttribute attribute) {

        for (String attrName : attributeNames) {
            if (attribute.getName().equals(attrName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Creates the init method for initial values of the event handler methods.
     * 
     * @param methods
     *            the methods element
     * @param initMethodName
     *            the method name to be added
     */
    private void createInitMethod(IXMLElement methods, String initMethodName) {
        boolean alreadyExists = false;
        IXMLElement[] initmethods = methods.getElementsByName("initmethod");
        for (IXMLElement initMethodElement : initmethods) {
            if (initMethodElement != null) {
                // Each existing initmethod must carry method_name. A matching name means nothing
                // is added, so repeated events do not duplicate methods.
                if (initMethodElement.getAttributeByName("method_name").getValue().equals(initMethodName)) {
                    alreadyExists = true;
                }
            }
        }

        if (!alreadyExists) {
            // Create the init method with a status handler parameter set to true
            IXMLElement initAdd = new XMLElement("initmethod", null);
            methods.addElement(initAdd);
            initAdd.addAttribute(new Attribute("method_name", initMethodName));
            IXMLElement methodHandler = new XMLElement("method_handler", null);
            initAdd.addElement(methodHandler);
            IXMLElement handlerParameters = new XMLElement("handler_parameters", null);
            methodHandler.addElement(handlerParameters);
            IXMLElement handlerParameter = new XMLElement("handler_parameter", null);
            handlerParameters.addElement(handlerParameter);
            handlerParameter.addAttribute(new Attribute("handler_parameter_name", "status"));
            handlerParameter.addAttribute(new Attribute("handler_parameter_type", "Boolean"));
            handlerParameter.addAttribute(new Attribute("is_array", "false"));
            IXMLElement items = new XMLElement("items", null);
            handlerParameter.addElement(items);
            IXMLElement item = new XMLElement("item", null);
            items.addElement(item);
            IXMLElement testValue = new XMLElement("value", null);
            item.addElement(testValue);
            testValue.setValue("true");
        }
    }


    /**
     * Sets the test value of the status handler params of the method and
     * event listener handlers to true
     * 
     * @param root
     *            the JXML root element
     */
    private void addStatusHandlerParam(IXMLElement root) {

        // First loop through the <methods> element
        IXMLElement methodsElement = root.getElementByName("methods");
        // A missing methods element returns here, so the events below are not processed either.
        if (methodsElement == null) {
            return;
        }
        IXMLElement[] methodsElements = methodsElement.getElementsByName("method");
        if (methodsElements == null) {
            return;
        }
        for (IXMLElement methodElement : methodsElements) {
            IXMLElement methodHandler = methodElement.getElementByName("method_handler");
            if (methodHandler != null) {
                addItemsToMethodHandler(methodHandler);
            }
        }

        // Then loop through the <events> element
        IXMLElement eventsElement = root.getElementByName("events");
        if (eventsElement == null) {
            return;
        }
        IXMLElement[] eventsElements = eventsElement.getElementsByName("event");
        if (eventsElements == null) {
            return;
        }
        for (IXMLElement eventElement : eventsElements) {
            IXMLElement addListenerElement = eventElement.getElementByName("add_listener");
            if (addListenerElement != null) {
                IXMLElement methodHandler = addListenerElement.getElementByName("method_handler");
                if (methodHandler != null) {
                    addItemsToMethodHandler(methodHandler);
                }
            }

            IXMLElement removeListenerElement = eventElement.getElementByName("remove_listener");
            if (removeListenerElement != null) {
                IXMLElement methodHandler = removeListenerElement.getElementByName("method_handler");
                if (methodHandler != null) {
                    addItemsToMethodHandler(methodHandler);
                }
            }
        }
    }


    /**
     * Sets the test value of the status handler parameter to true, adding the
     * items, item and value elements if missing.
     * 
     * @param methodHandler
     *            the method handler element
     */
    private void addItemsToMethodHandler(IXMLElement methodHandler) {
        IXMLElement handlerParams = methodHandler.getElementByName("handler_parameters");
        if (handlerParams != null) {
            IXMLElement[] handlers = handlerParams.getElementsByName("handler_parameter");
            for (IXMLElement handler : handlers) {
                // Only handler parameters named "status" are changed. Each handler_parameter must
                // have a handler_parameter_name attribute.
                if (handler.getAttributeByName("handler_parameter_name").getValue().equals("status")) {
                    IXMLElement items = handler.getElementByName("items");
                    if (items != null) {
                        IXMLElement item = items.getElementByName("item");
                        if (item != null) {
                            IXMLElement value = item.getElementByName("value");
                            if (value == null) {
                                value = new XMLElement("value", null);
                                item.addElement(value);
                            }
                            // An existing status value is overwritten with "true", and any missing
                            // item or value level is created.
                            if (!"true".equals(value.getValue())) {
                                value.setValue("true");
                            }
                        }
                        else {
                            item = new XMLElement("item", null);
                            items.addElement(item);
                            IXMLElement testValue = new XMLElement("value", null);
                            item.addElement(testValue);
                            testValue.setValue("true");

                        }
                    }
                    else {
                        items = new XMLElement("items", null);
                        handler.addElement(items);
                        IXMLElement item = new XMLElement("item", null);
                        items.addElement(item);
                        IXMLElement testValue = new XMLElement("value", null);
                        item.addElement(testValue);
                        testValue.setValue("true");
                    }
                }
            }
        }
    }

}
