package com.sonyericsson.jflash.xml.validations.parser;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.validations.IValidator;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserAdapter;

/**
 * 
 * Class responsible for parsing validations.xml with configuration of custom validations
 */
public class ValidationParser {

    /**
     * Path to validations.xml, relative inside jar/source files
     */
    private static final String PATH_TO_XML = "validations.xml";

    /**
     * Flag used in order to check whether parsing has been triggered prior to getting the data
     */
    private boolean isParsed = false;

    /**
     * Map used for getting list of validation items depending on path to element
     */
    private Map<String, List<ValidationItem>> validatorsByElement;

    /**
     * Method called once after creating an instance of this class.
     */
    public void parse() {
        ValidationXMLHandler handler = new ValidationXMLHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        factory.setNamespaceAware(true);

        InputStream inputStream = ValidationParser.class.getResourceAsStream(PATH_TO_XML);
        InputSource inputSource = new InputSource(inputStream);

        try {
            SAXParser saxParser = factory.newSAXParser();
            ParserAdapter parserAdapter = new ParserAdapter(saxParser.getParser());
            parserAdapter.setContentHandler(handler);
            parserAdapter.setErrorHandler(handler);

            parserAdapter.parse(inputSource);
            validatorsByElement = handler.getValidatorsByElement();
        } catch (ParserConfigurationException e) {
            String msg = "Error parsing data validator definitions";
            Logger.getLogger().error(msg, e);
        } catch (SAXException e) {
            String msg = "Error parsing data validator definitions";
            Logger.getLogger().error(msg, e);
        } catch (IOException e) {
            String msg = "Error parsing data validator definitions";
            Logger.getLogger().error(msg, e);
        } finally {
            isParsed = true;
        }
    }

    /**
     * Internal method called in order to test whether parsing has already been triggered. If not, it throws a
     * RE.
     */
    private void checkIfParsed() {
        if (!isParsed) {
            throw new RuntimeException("Incorrect flow: parse() method not invoked yet");
        }
    }

    /**
     * Getter for validatorsByElement
     * 
     * @return the validatorsByElement Key in the map denotes the path to XML element we are going to
     *         validate. Path is denoted relatively starting from the root of XML file. If element is
     *         not enclosed in any other element, then prefixed slash is used ’/’ to denote the root.
     *         If element is enclosed in other one, the path of parent element is used then slash (’/’)
     *         and element name is used. For example: module/buildfile
     */
    public Map<String, List<IValidator>> getValidatorsByElement() {
        checkIfParsed();

        Map<String, List<IValidator>> result = new HashMap<String, List<IValidator>>();
        for (String path : validatorsByElement.keySet()) {
            List<IValidator> list = new ArrayList<IValidator>();
            for (ValidationItem item : validatorsByElement.get(path)) {
                String className = item.getValidatorClassName();
                try {
                    Class<?> clazz = Class.forName(className);
                    IValidator validator = (IValidator)clazz.newInstance();
                    validator.setAttributeName(item.getAttributeName());
                    list.add(validator);
                } catch (ClassNotFoundException e) {
                    String msg = "Error instantiating class '" + className + "' for data validation";
                    Logger.getLogger().error(msg, e);
                } catch (InstantiationException e) {
                    String msg = "Error instantiating class '" + className + "' for data validation";
                    Logger.getLogger().error(msg, e);
                } catch (IllegalAccessException e) {
                    String msg = "Error instantiating class '" + className + "' for data validation";
                    Logger.getLogger().error(msg, e);
                }
            }

            result.put(path, list);
        }

        return result;
    }
}
