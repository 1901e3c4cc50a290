/*
 * Builds an element tree from a data class descriptor as a SAX handler. startElement stores each
 * recognised element in its own field. endElement attaches description children directly.
 * Attribute elements are buffered in a list and moved under the attributes element only when that
 * element closes. characters appends text only to the data class description and to attribute
 * descriptions.
 */
package com.sonyericsson.jflash.xml.parser;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataClassXMLParser extends DefaultHandler implements IXMLDefinitions {

    private String currentElement = null;
    private IXMLElement dataClass;
    private IXMLElement dataClassDescription;
    private IXMLElement attributeDescriptionElement;
    private IXMLElement attributeElement;
    /**
     * Buffer of attribute elements closed since the last attributes end tag. It is created in
     * startDocument and set to null in endDocument.
     */
    private List<IXMLElement> attributeElements;
    private IXMLElement attributesElement;

    /**
     * Chooses the target by the name of the last started tag. The text of every other tag is
     * dropped.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {

        String value = XMLParser.extractAndTrim(ch, start, length);

        if (currentElement.equals("data_class_description")) {
            appendTo(dataClassDescription, value);
        } else if (currentElement.equals("attribute_description")) {
            appendTo(attributeDescriptionElement, value);
        }
    }

    /**
     * Same joining rule as the class parser: "A" then "B" gives "A\nB", and an empty chunk adds
     * nothing.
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
     * Resets every field, including dataClass, so getResult returns null once the document has
     * ended.
     */
    public void endDocument() throws SAXException {

        attributeDescriptionElement = null;
        attributeElement = null;
        attributeElements = null;
        attributesElement = null;
        currentElement = null;
        dataClass = null;
        dataClassDescription = null;
    }

    public void endElement(String uri, String localName, String name) throws SAXException {

        if (name.equals("attribute_description")) {
            attributeElement.addElement(attributeDescriptionElement);
        } else if (name.equals("attribute")) {
            // Attributes are queued rather than attached here. They join attributesElement at its
            // end tag, in document order.
            attributeElements.add(attributeElement);
        } else if (name.equals("attributes")) {
            for (IXMLElement attribute : attributeElements) {
                attributesElement.addElement(attribute);
            }
            dataClass.addElement(attributesElement);
            // Emptied so that a later attributes block starts with no entries from this one.
            attributeElements.clear();
        } else if (name.equals("data_class_description")) {
            dataClass.addElement(dataClassDescription);
        } else if (name.equals("data_class")) {
        }
    }

    /**
     * Must run before the first attribute end tag, because endElement adds to this list.
     */
    public void startDocument() throws SAXException {
        attributeElements = new ArrayList<IXMLElement>();
    }

    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {

        currentElement = name;

        IXMLElement element = new XMLElement(name, uri);
        XMLParser.extractAttributes(element, attributes);

        if (name.equals("data_class")) {
            dataClass = element;
        } else if (name.equals("data_class_description")) {
            dataClassDescription = element;
        } else if (name.equals("attributes")) {
            attributesElement = element;
        } else if (name.equals("attribute")) {
            attributeElement = element;
        } else if (name.equals("attribute_description")) {
            attributeDescriptionElement = element;
        }
    }

    /**
     * Returns the data_class element, or null before it starts and after endDocument.
     */
    public IXMLElement getResult() {
        return dataClass;
    }
}
