package com.sonyericsson.jflash.xml;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.parser.XMLPermissionsParser;
import com.sonyericsson.jflash.xml.permission.writer.XMLPermissionWriter;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * XMLHandler for Permissions.
 */
public class XMLPermissionHandler {
    private ArrayList<PermissionElement> root;
    private List<ValidationReport> errors;

    /**
     * Default constructor.
     */
    public XMLPermissionHandler() {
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
    public ArrayList<PermissionElement> parse(final File file) {
        try {
            XMLPermissionsParser parser = new XMLPermissionsParser();
            this.root = parser.parse(file);
            if (this.root == null) {
                final String msg = "Parsing errors occured. File was not loaded.";
                Logger.getLogger().fatal(msg);
                ValidationReport report =
                    new ValidationReport(EType.xmlparsing, null, null, EPriority.FATAL,
                        "Parsing errors occured. File was not loaded.");
                errors.add(report);
            }
        } catch (XMLParseException e) {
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
    public void writeToFile(final ArrayList<PermissionElement> root, final File file) throws IOException {
        try {
            XMLPermissionWriter writer = new XMLPermissionWriter();
            writer.writeToFile(root, file);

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

}
