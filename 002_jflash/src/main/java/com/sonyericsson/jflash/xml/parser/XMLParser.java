package com.sonyericsson.jflash.xml.parser;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.element.Attribute;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * SAX handler that parses project XML files.
 */
public class XMLParser extends DefaultHandler implements IXMLDefinitions {

    /**
     * Error handler for XML parsing. Logs errors, ValidationReport for the error.
     */
    public class XMLErrorHandler implements ErrorHandler {

        /**
         * {@inheritDoc}
         */
        @Override
        public void error(SAXParseException ex) throws SAXException {
            Logger.getLogger().warn("XML file is invalid. Details: " + ex.getMessage());
            ValidationReport error = new ValidationReport(EType.xmlparsing, null, null, EPriority.ERROR,
                    ex.getMessage());
            // Schema errors do not stop the parse; they are only collected here, so callers must
            // check getValidationErrors even when a root element comes back.
            errors.add(error);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void fatalError(SAXParseException ex) throws SAXException {
            Logger.getLogger().fatal("XML file is invalid. Details: " + ex.getMessage());
            ValidationReport error = new ValidationReport(EType.xmlparsing, null, null, EPriority.FATAL,
                    ex.getMessage());
            errors.add(error);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void warning(SAXParseException ex) throws SAXException {
            Logger.getLogger().warn("XML file is invalid. Details: " + ex.getMessage());
            ValidationReport error = new ValidationReport(EType.xmlparsing, null, null, EPriority.WARNING,
                    ex.getMessage());
            errors.add(error);
        }
    }

    /**
     * XML language to use.
     */
    final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    /**
     * W3C XML Schema language.
     */
    final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * Xml schema file path.
     */
    private static final String PATH_TO_SCHEMA = "com/sonyericsson/jflash/xml/schema/schema.xsd";

    /**
     * Selects which sub-handler receives SAX events while inside a class or data_class element.
     */
    private static final byte SECTION_DEFAULT = 0;
    private static final byte SECTION_CLASS = 1;
    private static final byte SECTION_DATA_CLASS = 2;

    /**
     * Line separator used when joining project description lines.
     */
    public static final String ENDLINE = "\n";

    /**
     * Parser handler being currently used.
     */
    private byte section;
    /**
     * Parser handler for class definitions.
     */
    private ClassXMLParser classParserHandler;
    /**
     * Parser handler for data class definitions.
     */
    private DataClassXMLParser dataclassParserHandler;
    /**
     * Project element.
     */
    private IXMLElement projectElement = null;
    /**
     * Classes element.
     */
    private IXMLElement classesElement = null;
    /**
     * Dataclasses element.
     */
    private IXMLElement dataclassesElement = null;
    /**
     * List of class elements.
     */
    private List<IXMLElement> classElements;
    /**
     * List of dataclass elements.
     */
    private List<IXMLElement> dataclassElements;
    /**
     * Element currently being processed by the parser.
     */
    private String currentElement = null;
    /**
     * List of validation errors encountered during parsing.
     */
    private List<ValidationReport> errors;
    /**
     * Project description element.
     */
    private XMLElement projectDescriptionElement;

    /**
     * Consturctor.
     */
    public XMLParser() {
        section = SECTION_DEFAULT;
        classElements = new ArrayList<IXMLElement>();
        dataclassElements = new ArrayList<IXMLElement>();
        errors = new ArrayList<ValidationReport>();
    }

    /**
     * Takes a character array in parameters, removes a leading line break, trailing tabs
     * and a trailing line break, as well as tabs and spaces at the beginning of each line.
     * Line breaks placed in the middle of the string are kept.
     * @param ch character array containing input
     * @param start where to start taking chars into account
     * @param length how many characters to take into account
     * @return string of characters after trimming
     */
    public static String extractAndTrim(char[] ch, int start, int length) {
        // Example: "\n\tfoo\n\t\t" (length 8) skips the leading line break, drops two trailing
        // tabs (len 6), then the final line break (len 5), then the indent tab, giving "foo".
        int startIdx = start;
        int len = length;
        boolean remove = true; // whether to remove next character (tabs before actual content or after newline character)
        StringBuffer buffer = new StringBuffer();
        // handle newline at beginning
        if (ch[start] == '\n') {
            startIdx++;
        } else if (ch[start] == '\r' && length > 1 && ch[start + 1] == '\n') {
            // skip the carriage return and the line feed
            startIdx += 2;
        }
        // handle tabs at the end
        for (int i = 0; (start + length - i - 1) >= 0; i++) {
            if (ch[start + length - i - 1] == '\t') {
                continue;
            }
            len -= i;
            break;
        }
        // handle newline at the end
        if (ch[start + len - 1] == '\n') {
            len--;
        }
        // Removes the carriage return of a trailing CRLF pair after its line feed was removed.
        if (len > 0 && ch[start + len - 1] == '\r') {
            len--;
        }

        for (int i = startIdx; i < (start + len); i++) {
            char c = ch[i];
            // A character is kept unless it is a tab or space while remove is set; remove is set
            // again after every line break, so indentation at the start of each line is dropped
            // but spaces between words are kept.
            if (!remove || !(c == '\t' || c == ' ')) {
                if (c == '\n') {
                    remove = true;
                } else {
                    remove = false;
                }
                buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (section == SECTION_CLASS) {
            classParserHandler.characters(ch, start, length);
        } else if (section == SECTION_DATA_CLASS) {
            dataclassParserHandler.characters(ch, start, length);
        } else {
            if (currentElement != null) {
                // if the current element is project description, add its value
                if (currentElement.equals("project_description")) {
                    String projectDescriptionValue = projectDescriptionElement.getValue();
                    String newValue = extractAndTrim(ch, start, length);
                    // SAX may deliver text in several chunks; the first chunk becomes the value
                    // and each later non-empty chunk is joined with ENDLINE.
                    if (projectDescriptionValue == null) {
                        projectDescriptionValue = newValue;
                    } else if (!newValue.equals("")) {
                        projectDescriptionValue += ENDLINE + newValue;
                    }
                    projectDescriptionElement.setValue(projectDescriptionValue);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        currentElement = name;
        // Forwarding happens before the section switch below, so the opening class or data_class
        // tag reaches its new sub-handler only once, through the explicit call after
        // startDocument.
        if (section == SECTION_CLASS) {
            classParserHandler.startElement(uri, localName, name, attributes);
        } else if (section == SECTION_DATA_CLASS) {
            dataclassParserHandler.startElement(uri, localName, name, attributes);
        }
        if (name.equals("project")) {
            projectElement = new XMLElement(name, uri);
            // add attributes of project to the it
            extractAttributes(projectElement, attributes);
        } else if (name.equals("project_description")) {
            projectDescriptionElement = new XMLElement(name, uri);
        } else if (name.equals("class")) {
            section = SECTION_CLASS;
            classParserHandler = new ClassXMLParser();
            classParserHandler.startDocument();
            classParserHandler.startElement(uri, localName, name, attributes);
        } else if (name.equals("data_class")) {
            section = SECTION_DATA_CLASS;
            dataclassParserHandler = new DataClassXMLParser();
            dataclassParserHandler.startDocument();
            dataclassParserHandler.startElement(uri, localName, name, attributes);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        // Forwarding happens before the section is reset below, so the sub-handler also sees its
        // own closing class or data_class tag before getResult is read.
        if (section == SECTION_CLASS) {
            classParserHandler.endElement(uri, localName, name);
        } else if (section == SECTION_DATA_CLASS) {
            dataclassParserHandler.endElement(uri, localName, name);
        }
        if (name.equals("project")) {
            // Data classes are added before classes, so the project's children are ordered
            // description, data_classes, classes.
            if (dataclassesElement != null) {
                projectElement.addElement(dataclassesElement);
            }
            projectElement.addElement(classesElement);
            // Both group elements are cleared so a later project does not reuse them.
            dataclassesElement = null;
            classesElement = null;
        } else if (name.equals("project_description")) {
            projectElement.addElement(projectDescriptionElement);
        } else if (name.equals("classes")) {
            classesElement = new XMLElement(name, uri);
            // add all compiled class elements into current element
            for (IXMLElement clazz : classElements) {
                classesElement.addElement(clazz);
            }
            // Collected classes are moved into the classes element and the list is emptied for the
            // next group.
            classElements.clear();
        } else if (name.equals("class")) {
            section = SECTION_DEFAULT;
            IXMLElement clazz = classParserHandler.getResult();
            if (clazz != null) {
                classElements.add(clazz);
            }
            // endDocument is called only after getResult, so the finished element is taken before
            // the sub-handler is closed.
            classParserHandler.endDocument();
        } else if (name.equals("data_classes")) {
            dataclassesElement = new XMLElement(name, uri);
            // add all compiled data class elements into current element
            for (IXMLElement clazz : dataclassElements) {
                dataclassesElement.addElement(clazz);
            }
            dataclassElements.clear();
        } else if (name.equals("data_class")) {
            section = SECTION_DEFAULT;
            IXMLElement dataclass = dataclassParserHandler.getResult();
            if (dataclass != null) {
                dataclassElements.add(dataclass);
            }
            dataclassParserHandler.endDocument();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    /**
     * Processes the file with SAX Parser.
     * @param file to process
     * @return root element of project
     * @throws XMLParseException for parsing/validating errors
     */
    public IXMLElement processWithSAX(File file) throws XMLParseException {
        // The report list is cleared on each call, so errors from an earlier file never mix with
        // this one; any list obtained earlier from getValidationErrors is emptied too.
        errors.clear();
        try {
            String url = file.toURI().toURL().toString();
            // Create a JAXP SAXParserFactory and configure it
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Set the factory to be namespace aware
            factory.setValidating(false);
            factory.setNamespaceAware(true);
            // Tell the factory what kind of validation we want.
            SchemaFactory schemaFactory = SchemaFactory.newInstance(W3C_XML_SCHEMA);
            // The schema is read from the classpath, so it must be packaged with the classes.
            InputStream is = this.getClass().getClassLoader()
                    .getResourceAsStream(PATH_TO_SCHEMA);
            StreamSource source = new StreamSource(is);
            Schema schema = schemaFactory.newSchema(source);
            factory.setSchema(schema);
            // Parse and validate the document
            SAXParser saxParser = factory.newSAXParser();
            ParserAdapter parserAdapter = new ParserAdapter(saxParser.getParser());
            parserAdapter.setContentHandler(this);
            parserAdapter.setErrorHandler(new XMLErrorHandler());
            // A URL string is passed as the system id, so relative references in the document
            // resolve against the file's location.
            parserAdapter.parse(url);

        } catch (IOException ex) {
            Logger.getLogger().error("I/O exception during parsing file " + file.getName(), ex);
            throw new XMLParseException(ex);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger().error("Parser configuration exception", ex);
            throw new XMLParseException(ex);
        } catch (SAXParseException ex) {
            Logger.getLogger().error("Error parsing file " + file.getName(), ex);
            throw new XMLParseException(ex, ex.getLineNumber());
        } catch (SAXException ex) {
            Logger.getLogger().error("Error parsing file " + file.getName(), ex);
            throw new XMLParseException(ex);
        } catch (Exception ex) {
            Logger.getLogger().error("Error parsing file " + file.getName(), ex);
            throw new XMLParseException(ex);
        }
        return projectElement;
    }

    /**
     * Gets validation errors encountered during parsing.
     * @return list of errors
     */
    public List<ValidationReport> getValidationErrors() {
        // This is the live list, not a copy, and the next processWithSAX call empties it.
        return errors;
    }

    /**
     * Utility method for extracting attributes from SAX attributes to IAttributes.
     * @param toElement to add extracted attributes to
     * @param attributes attributes to extract
     */
    public static void extractAttributes(IXMLElement toElement, Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String qName = attributes.getQName(i);
            attributes.getType(qName);
            // The schema location hint is skipped so it does not become a project attribute.
            if (qName.contains("noNamespaceSchemaLocation")) {
                Logger.getLogger().info("Skipping attribute: " + qName);
                continue;
            } else {
                // Attributes are stored under their local name, so any namespace prefix is
                // dropped.
                IAttribute attribute = new Attribute(attributes.getLocalName(i), attributes.getValue(i));
                toElement.addAttribute(attribute);
            }
        }
    }
}
