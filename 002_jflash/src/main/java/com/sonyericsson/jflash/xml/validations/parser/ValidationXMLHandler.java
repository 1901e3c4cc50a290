package com.sonyericsson.jflash.xml.validations.parser;

import com.sonyericsson.jflash.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * SAX document handler responsible for parsing the validation definitions XML file
 */
public class ValidationXMLHandler extends DefaultHandler {

    /**
     * XML element - validators
     */
    public static final String ELEMENT_VALIDATORS = "validators";

    /**
     * XML element - validator
     */
    public static final String ELEMENT_VALIDATOR = "validator";

    /**
     * XML element - item
     */
    public static final String ELEMENT_ITEM = "item";

    /**
     * XML element attribute - attribute 
     */
    public static final String ATTRIBUTE_ATTRIBUTE = "attribute";

    /**
     * XML element attribute - class
     */
    public static final String ATTRIBUTE_CLASS = "class";

    /**
     * XML element attribute - element
     */
    public static final String ATTRIBUTE_ELEMENT = "element";

    /**
     * Map used for getting list of validation items depending on class FQN
     */
    private Map<String, List<ValidationItem>> validatorsByClass;

    /**
     * Map used for getting list of validation items depending on path to element
     */
    private Map<String, List<ValidationItem>> validatorsByElement;

    /**
     * Variable holding FQN of currently processed validator
     */
    private String currentValidatorClass;

    /**
     * @see org.xml.sax.helpers.DefaultHandler#error(org.xml.sax.SAXParseException)
     */
    @Override
    public void error(SAXParseException ex) throws SAXException {
        Logger.getLogger().error("Error parsing file with validation definitions (validations.xml)");
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#fatalError(org.xml.sax.SAXParseException)
     */
    @Override
    public void fatalError(SAXParseException ex) throws SAXException {
        Logger.getLogger().error("Error parsing file with validation definitions (validations.xml)");
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        validatorsByClass = new HashMap<String, List<ValidationItem>>();
        validatorsByElement = new HashMap<String, List<ValidationItem>>();
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if (localName.equals(ELEMENT_VALIDATOR)) {
            String className = attributes.getValue(ATTRIBUTE_CLASS);
            currentValidatorClass = className;
        } else if (localName.equals(ELEMENT_ITEM)) {
            String element = attributes.getValue(ATTRIBUTE_ELEMENT);
            String attribute = attributes.getValue(ATTRIBUTE_ATTRIBUTE);

            addItem(element, attribute);
        }
    }

    /**
     * Helper method for adding current item to validatorsByClass and validatorsByElement maps
     * 
     * @param element
     * @param attribute
     */
    private void addItem(String element, String attribute) {
        ValidationItem item = new ValidationItem(currentValidatorClass, element, attribute);

        List<ValidationItem> itemsForClass = validatorsByClass.get(currentValidatorClass);
        if (itemsForClass == null) {
            itemsForClass = new ArrayList<ValidationItem>();
            validatorsByClass.put(currentValidatorClass, itemsForClass);
        }
        itemsForClass.add(item);

        List<ValidationItem> itemsForElement = validatorsByElement.get(element);
        if (itemsForElement == null) {
            itemsForElement = new ArrayList<ValidationItem>();
            validatorsByElement.put(element, itemsForElement);
        }
        itemsForElement.add(item);
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#warning(org.xml.sax.SAXParseException)
     */
    @Override
    public void warning(SAXParseException ex) throws SAXException {
    }

    /**
     * Getter for validatorsByClass
     * 
     * @return the validatorsByClass Key in the map denotes the fully qualified class name of the validator.
     */
    public Map<String, List<ValidationItem>> getValidatorsByClass() {
        return validatorsByClass;
    }

    /**
     * Getter for validatorsByElement
     * 
     * @return the validatorsByElement Key in the map denotes the path to XML element we are going to validate. Path
     *         is denoted relatively starting from the root of XML file. If element is not enclosed in any other
     *         element, then prefixed slash is used ’/’ to denote the root. If element is enclosed in other one,
     *         the path of parent element is used then slash (’/’) and element name is used. For example:
     *         module/buildfile
     */
    public Map<String, List<ValidationItem>> getValidatorsByElement() {
        return validatorsByElement;
    }
}
