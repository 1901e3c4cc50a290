package com.sonyericsson.jflash.xml.validations.parser;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class responsible for reading XML schema, which will be then used for validation of build.xml and
 * associated xml files. Singleton.
 */
public class SchemaReader {

    /**
     * Path to schema, relative inside jar/source files
     */
    private static final String PATH_TO_SCHEMA = "schema" + "/" + "schema.xsd";

    /**
     * DOM document
     */
    private Document document = null;

    /**
     * Flag which denotes whether document has been parsed successfully
     */
    private boolean isParsed = false;

    /**
     * Instance of SchemaReader
     */
    private static SchemaReader instance = null;

    /**
     * Private constructor required by singleton
     */
    private SchemaReader() {

    }

    /**
     * Static factory method returning instance of this class (synchronized)
     * 
     * @return SchemaReader instance
     */
    public static synchronized SchemaReader getInstance() {
        if (instance == null) {
            instance = new SchemaReader();
        }

        return instance;
    }

    /**
     * Method for parsing XML schema and obtaining DOM document of it
     */
    public void parse() {
        DOMParser parser = new DOMParser();

        InputStream stream = XMLHandler.class.getResourceAsStream(PATH_TO_SCHEMA);

        try {
            InputSource source = new InputSource(stream);
            parser.parse(source);
            document = parser.getDocument();
            isParsed = true;
        } catch (SAXException e) {
            Logger.getLogger().error("Error reading XML Schema", e);
        } catch (IOException e) {
            Logger.getLogger().error("Error reading XML Schema", e);
        }
    }

    /**
     * Method for obtaining reference on XML schema document
     * 
     * @return DOM document for XML schema
     */
    public Document getDocument() {
        if (!isParsed) {
            throw new RuntimeException("Incorrect flow exception. Invoke parse() method first.");
        }

        return document;
    }
}
