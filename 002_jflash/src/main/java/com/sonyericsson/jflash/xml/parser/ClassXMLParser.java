/*
 * Builds an element tree from a class descriptor as a SAX handler. startElement creates an element
 * for each tag and stores it in the field for that tag name. endElement then attaches the finished
 * element to the parent held in another field, so a parent must have opened before its children
 * close. characters appends text only to the five description elements. The class element becomes
 * the result when its end tag arrives and can be read through getResult.
 */
package com.sonyericsson.jflash.xml.parser;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClassXMLParser extends DefaultHandler implements IXMLDefinitions {

    /**
     * Each of these holds the most recently started element with that tag name. It is read when
     * that element, or one of its children, closes.
     */
    private IXMLElement classDescriptionElement;
    private IXMLElement methodsElement;
    private IXMLElement eventsElement;
    private IXMLElement parametersElement;
    private String currentElementName;
    private IXMLElement classElement;
    private IXMLElement methodDescriptionElement;

    private IXMLElement methodHandlerElement;
    private IXMLElement parameterDescriptionElement;
    private IXMLElement methodHandlerDescriptionElement;
    private IXMLElement handlerParametersElement;
    private IXMLElement handlerParameterElement;
    private IXMLElement handlerParameterDescriptionElement;
    private IXMLElement parameterElement;
    private IXMLElement methodElement;
    private IXMLElement eventElement;
    private IXMLElement addListenerElement;
    private IXMLElement removeListenerElement;
    private IXMLElement initmethodElement;

    private IXMLElement resultElement;
    /**
     * Set when method, add_listener, remove_listener or initmethod starts. method_description,
     * parameters and method_handler attach to whichever of these opened last.
     */
    private IXMLElement currentMethodOrListener;

    /**
     * Reference to the current element
     */
    protected IXMLElement currentElement;

    /**
     * Routes text by the name of the last started tag, not by the tag that encloses the text. Text
     * under any tag other than the five description tags is dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        String value = XMLParser.extractAndTrim(ch, start, length);

        // Null before the first start tag and again after endDocument.
        if (currentElementName != null) {

            if (currentElementName.equals("class_description")) {
                appendTo(classDescriptionElement, value);
            } else if (currentElementName.equals("method_description")) {
                appendTo(methodDescriptionElement, value);
            } else if (currentElementName.equals("parameter_description")) {
                appendTo(parameterDescriptionElement, value);
            } else if (currentElementName.equals("method_handler_description")) {
                appendTo(methodHandlerDescriptionElement, value);
            } else if (currentElementName.equals("handler_parameter_description")) {
                appendTo(handlerParameterDescriptionElement, value);
            }
        }
    }

    /**
     * Joins a new chunk to the existing value with a newline. For example, "A" followed by "B"
     * gives "A\nB". An empty chunk leaves "A" as it is, because no newline is added. The first
     * chunk is stored as given.
     */
    private void appendTo(IXMLElement where, String what) {
        String currentValue = where.getValue();
        if (currentValue != null) {
            if (!what.isEmpty()) {
                currentValue += "\n";
            }
            where.setValue(currentValue + what);
        } else {
            where.setValue(what);
        }
    }

    /**
     * Clears the per-tag slots. It leaves resultElement, currentMethodOrListener and
     * currentElement set, so getResult still returns the class after the document ends.
     */
    public void endDocument() throws SAXException {
        classDescriptionElement = null;
        methodsElement = null;
        parametersElement = null;
        currentElementName = null;
        classElement = null;
        methodDescriptionElement = null;
        methodHandlerElement = null;
        parameterDescriptionElement = null;
        methodHandlerDescriptionElement = null;
        handlerParametersElement = null;
        handlerParameterElement = null;
        handlerParameterDescriptionElement = null;
        parameterElement = null;
        methodElement = null;
        eventsElement = null;
        eventElement = null;
        addListenerElement = null;
        removeListenerElement = null;
        initmethodElement = null;
    }

    /**
     * Each branch hands the closing element to its parent slot. A child whose parent tag never
     * opened finds a null parent slot. Tags with unrecognised names fall through and are never
     * attached.
     */
    public void endElement(String uri, String localName, String name) throws SAXException {

        if (name.equals("class")) {

            // The class element is complete here because all its children were attached as they
            // closed.
            resultElement = classElement;

        } else if (name.equals("class_description")) {

            classElement.addElement(classDescriptionElement);

        } else if (name.equals("methods")) {

            classElement.addElement(methodsElement);

        } else if (name.equals("method")) {

            methodsElement.addElement(methodElement);

        } else if (name.equals("events")) {

            classElement.addElement(eventsElement);

        } else if (name.equals("event")) {

            eventsElement.addElement(eventElement);

        } else if (name.equals("add_listener")) {

            eventElement.addElement(addListenerElement);

        } else if (name.equals("remove_listener")) {

            eventElement.addElement(removeListenerElement);

        } else if (name.equals("method_description")) {

            // Attaches to the method, add_listener, remove_listener or initmethod element that
            // opened most recently.
            currentMethodOrListener.addElement(methodDescriptionElement);

        } else if (name.equals("parameters")) {

            currentMethodOrListener.addElement(parametersElement);

        } else if (name.equals("parameter")) {

            parametersElement.addElement(parameterElement);

        } else if (name.equals("parameter_description")) {

            parameterElement.addElement(parameterDescriptionElement);

        } else if (name.equals("method_handler")) {

            currentMethodOrListener.addElement(methodHandlerElement);

        } else if (name.equals("method_handler_description")) {

            methodHandlerElement.addElement(methodHandlerDescriptionElement);

        } else if (name.equals("handler_parameters")) {

            methodHandlerElement.addElement(handlerParametersElement);

        } else if (name.equals("handler_parameter")) {

            handlerParametersElement.addElement(handlerParameterElement);

        } else if (name.equals("handler_parameter_description")) {

            handlerParameterElement.addElement(handlerParameterDescriptionElement);

        } else if (name.equals("initmethod")) {

            // initmethod is placed under the methods element, beside the method entries.
            methodsElement.addElement(initmethodElement);
        }
    }

    public void startDocument() throws SAXException {
    }

    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {

        // Not cleared in endElement. Text that follows a description's end tag, before the next
        // start tag, is still passed to that description's appendTo.
        currentElementName = name;

        // A new element is made for every start tag, including unrecognised ones. currentElement
        // always points at the latest of these.
        IXMLElement element = new XMLElement(name, uri);
        XMLParser.extractAttributes(element, attributes);
        this.currentElement = element;

        if (name.equals("class")) {

            classElement = element;

        } else if (name.equals("class_description")) {

            classDescriptionElement = element;

        } else if (name.equals("methods")) {

            methodsElement = element;

        } else if (name.equals("method")) {

            methodElement = element;

            currentMethodOrListener = methodElement;

        } else if (name.equals("events")) {

            eventsElement = element;

        } else if (name.equals("event")) {

            eventElement = element;

        } else if (name.equals("add_listener")) {

            addListenerElement = element;

            currentMethodOrListener = addListenerElement;

        } else if (name.equals("remove_listener")) {

            removeListenerElement = element;

            currentMethodOrListener = removeListenerElement;

        } else if (name.equals("method_description")) {

            methodDescriptionElement = element;

        } else if (name.equals("parameters")) {

            parametersElement = element;

        } else if (name.equals("parameter")) {

            parameterElement = element;

        } else if (name.equals("parameter_description")) {

            parameterDescriptionElement = element;

        } else if (name.equals("method_handler")) {

            methodHandlerElement = element;

        } else if (name.equals("method_handler_description")) {

            methodHandlerDescriptionElement = element;

        } else if (name.equals("handler_parameters")) {

            handlerParametersElement = element;

        } else if (name.equals("handler_parameter")) {

            handlerParameterElement = element;

        } else if (name.equals("handler_parameter_description")) {

            handlerParameterDescriptionElement = element;

        } else if (name.equals("initmethod")) {

            initmethodElement = element;

            currentMethodOrListener = initmethodElement;
        }
    }

    /**
     * Null until a class end tag has been seen.
     */
    public IXMLElement getResult() {
        return resultElement;
    }
}
