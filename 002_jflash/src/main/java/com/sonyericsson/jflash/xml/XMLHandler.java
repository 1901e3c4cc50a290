/*
 * Turns an XML file into an element tree and writes a tree back out, keeping the last parsed root
 * and the validation reports for later queries. parse runs the SAX parser and takes over its list
 * of validation errors. It then either records a fatal report when no root came back, or runs a
 * second pass over the same file with the tree. isValid, getValidationError and getTree then read
 * that state, and convert escapes the five XML special characters in text.
 */
package com.sonyericsson.jflash.xml;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.DefaultValuesWrapper;
import com.sonyericsson.jflash.xml.parser.XMLParser;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;
import com.sonyericsson.jflash.xml.writer.TestValuesXMLWriter;
import com.sonyericsson.jflash.xml.writer.XMLWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles XML to tree and tree to XML conversions.
 */
public class XMLHandler {
    private IXMLElement root;
    private List<ValidationReport> errors;

    public XMLHandler() {
        root = null;
        errors = new ArrayList<ValidationReport>();
    }

    /**
     * Parse XML file into tree.
     * 
     * @param file
     *            XML input file
     * @throws XMLParseException
     *             on parser error.
     */
    public IXMLElement parse(final File file) {
        try {
            XMLParser parser = new XMLParser();
            this.root = parser.processWithSAX(file);
            // The handler's list is replaced by the parser's own, so the fatal report below is
            // appended to the parser's reports.
            this.errors = parser.getValidationErrors();
            if (root == null) {
                final String msg = "Parsing errors occured. File was not loaded.";
                Logger.getLogger().fatal(msg);
                ValidationReport report =
                    new ValidationReport(EType.xmlparsing, null, null, EPriority.FATAL,
                        "Parsing errors occured. File was not loaded.");
                errors.add(report);
            } else {
                DefaultValuesWrapper wrapper = new DefaultValuesWrapper();
                wrapper.processWithSAX(root, file);
            }
        } catch (XMLParseException e) {
            // Caught ahead of the generic Exception so the parser's line number is carried into
            // the rethrown exception.
            Logger.getLogger().error(e);
            throw new XMLParseException(e, e.getLineNumber());
        } catch (Exception e) {
            final String msg = "Error parsing XML file";
            Logger.getLogger().error(msg, e);
            throw new XMLParseException(msg, e);
        }
        return root;
    }

    /**
     * Write tree to XML file.
     * 
     * @param root
     *            Root element
     * @param file
     *            XML output file
     * @throws IOException
     *             on write error.
     */
    public void writeToFile(final IXMLElement root, final File file) throws IOException {
        try {
            XMLWriter writer = new XMLWriter();
            IXMLElement element = writer.writeToFile(root, file);
            TestValuesXMLWriter xmlWriter = new TestValuesXMLWriter();
            // The element returned by XMLWriter, when there is one, is written by
            // TestValuesXMLWriter to the same file handle.
            if (element != null) {
                xmlWriter.writeToFile(element, file);
            }
        } catch (Exception e) {
            Logger.getLogger().error(e);
            throw new IOException(e);
        }
    }

    /**
     * Get validation status.
     * 
     * @return true if tree is valid else false.
     */
    public boolean isValid() {
        // Before any parse the list is empty, so a new handler reports valid; a parse with no root
        // adds a FATAL report and makes this false.
        return errors == null || errors.isEmpty();
    }

    /**
     * Get validation errors.
     * 
     * @return list of validation errors.
     */
    public List<ValidationReport> getValidationError() {
        return errors;
    }

    /**
     * Get tree values.
     * 
     * @return tree root element.
     */
    public IXMLElement getTree() {
        return root;
    }

    public static String convert(final String string) {
        String res = string;
        if (string != null) {
            // The ampersand must go first: done last, the entities added for the other characters
            // would be escaped again, turning "a<b" into "a&amp;lt;b" instead of "a&lt;b". A null
            // input comes back as null.
            res = res.replaceAll("&", "&amp;");
            res = res.replaceAll("'", "&apos;");
            res = res.replaceAll("\"", "&quot;");
            res = res.replaceAll("<", "&lt;");
            res = res.replaceAll(">", "&gt;");
        }
        return res;
    }
}
