package com.sonyericsson.jflash.xml.writer;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Stack;

/**
 * Implements an XML writer that writes an element tree to an XML file
 * 
 */

public class XMLWriter {

    // global contstans
    public static final String CLASS = "class";
    /**
     * processElement matches by substring, so any element name containing "items" or "initmethod"
     * is skipped.
     */
    public static final String ITEMS = "items";
    public static final String INITMETHOD = "initmethod";
    public static final String TABULATOR = "\t";
    public static final String ENDLINE = "\n";


    protected File file;
    protected OutputStreamWriter outWriter;
    protected Stack<Integer> indents;

    /**
     * This collects class elements met while writing. writeToFile returns the first one and resets
     * it on each call.
     */
    private IXMLElement classElement = new XMLElement(CLASS, null);



    public XMLWriter() {

        // The stack is shared by all calls. Each processElement call consumes exactly one entry,
        // pushed by its parent, or the 0 pushed for the root.
        indents = new Stack<Integer>();
    }



    /**
     * Writes the element tree to the given file via a temporary file
     * 
     * @param root
     *            the root element
     * @param file
     *            the output file
     * @return the written class element, or null if there is none
     * @throws IOException
     *             if writing the file fails
     */
    public IXMLElement writeToFile(IXMLElement root, File file) throws IOException {

        String tempFilePath = file.getPath() + ".temp";
        File tempFile = new File(tempFilePath);
        // This is reset so that a class element from an earlier write is not returned.
        classElement = new XMLElement(CLASS, null);

        try {
            // delete and recreate the temporary file if it exists
            if (tempFile.exists()) {
                tempFile.delete();
                tempFile.createNewFile();
            }

            // The data goes to tempFile first, and the target is only replaced after a successful
            // write and close.
            this.file = new File(file.getPath());
            outWriter = new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8"); // Temp
                                                                                         // file

            createHeader();

            processElement(root);

        } catch (Exception ex) {
            String msg = "Error writing data to XML file";
            Logger.getLogger().error(msg, ex);
            throw new IOException(msg, ex);
        } finally {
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
            if (file.exists()) {
                file.delete();
            }

            boolean success = tempFile.renameTo(file);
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

        // returning the written XML which enables caller to verify correctness
        // Trying to get class tag from the tree, if it is there.
        if (classElement.getElements().size() > 0) {

            // This is the first class element written. It is null if the tree had none or it was
            // skipped.
            return classElement.getElementAt(0);

        }
        return null;

    }


    protected void createHeader() throws IOException {
        // No newline is written after the header, because every tag writes ENDLINE before itself.
        outWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }


    /**
     * Process all the children of element
     * 
     * @param element
     *            - The element to be processed
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void processElement(IXMLElement element) throws IOException {

        // Checking element for being <items> to skip them at final output
        if (element.getName().contains(ITEMS) || element.getName().contains(INITMETHOD)) {
            // Returns without popping. That is why the child loop applies the same filter before
            // pushing.
            return;
        }

        if (element.getName().equals(CLASS)) {
            // This is recorded before writing, so it is returned even if a child fails later only
            // if the exception is not thrown.
            classElement.addElement(element);
        }

        String elementName = element.getName();
        String value = element.getValue();
        List<IAttribute> attributes = element.getAttributes();

        // Values of raw data elements are written without conversion
        if (!canContainRawData(elementName)) {
            // Raw-data elements keep characters such as "<" unescaped. All other values are
            // escaped, then wrapped in CDATA by createValue.
            value = XMLHandler.convert(value);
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

            if (canContainRawData(elementName)) {
                createStartTag(elementName, attributes);
            } else {

                // calling the actual tag printing methods
                createStartTag(elementName, attributes);

            }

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
                // This must match the check at the top of this method so that no pushed entry is
                // left unpopped.
                if (!child.getName().contains(ITEMS) && !child.getName().contains(INITMETHOD)) {
                    indents.push(childIndent);
                    processElement(child);
                }
            }

            if (canContainRawData(elementName)) {
                createEndTag(elementName);

            } else {
                createEndTag(elementName);
            }
        }
    }


    /**
     * When the end of tag is reached some special actions should be performed,
     * start in a new line, indent the tag and write the closing tag
     * 
     * @param elementName
     *            - The name of the element
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void createEndTag(String elementName) throws IOException {

        // Start each <tag> from a new line (when needed)

        outWriter.write(ENDLINE);
        // This pops the entry that this element's parent pushed, or the root's 0.
        indent(indents.pop());

        // indent the tags from the parent element and write them into XML
        outWriter.write("</" + elementName + ">");

    }


    /**
     * The actual indent method for in-file alignment
     * 
     * @param n
     *            Number of the indents from the start of the line to the tag
     *            being processed
     * 
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void indent(int n) throws IOException {

        // For n <= 0 nothing is written.
        for (int i = 0; i < n; i++) {
            outWriter.write(TABULATOR);

        }

    }


    /**
     * Do some actual work on creation of value Remove the redundant
     * surrounding/extra blanks and line breaks indent all the lines of a
     * mulituline value according to the appropriate indent
     * 
     * @param value
     *            - The value to be written
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void createValue(String value) throws IOException {

        // Pop the tabs value for the value

        int tabs = indents.pop();

        // A blank value writes nothing, but the entry pushed by the caller has already been
        // popped, so the stack stays balanced.
        if (!value.trim().isEmpty()) {

            // wrap value with CDATA
            String indentedValue = indentValue("<![CDATA[" + value.trim() + "]]>",
                    tabs);

            if (indentedValue != null) {
                outWriter.write(indentedValue);
            }
        }

    }


    /**
     * Create an empty XML element with attributes
     * 
     * @param elementName
     *            - The name of the element
     * @param attributes
     *            - The element's attributes
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */
    protected void createEmptyValue(String elementName, List<IAttribute> attributes) throws IOException {
        // Start each <tag> from a new line (when needed)
        outWriter.write(ENDLINE);

        // indent the tags from the parent element and write them into XML
        indent(indents.pop());

        // create the start tag of the given element
        outWriter.write("<" + elementName);

        // Printing the element attribute (name and value) with conversion to
        // proper XML
        for (IAttribute attribute : attributes) {

            // Unlike createStartTag, no attribute is filtered here, so "interval" appears on
            // self-closing tags.
            outWriter.write(" " + attribute.getName() + "=" + "\"" + XMLHandler.convert(attribute.getValue()) + "\"");

        }

        outWriter.write("/>");

    }


    /**
     * Implements the multiline element value indent
     * 
     * @param value
     *            - The value for the element
     * @param tabsCount
     *            - The number of tabs to indent each new line with
     * 
     * @return the indented value
     */
    protected String indentValue(String value, int tabsCount) {
        // Create a StringBuffer to string chain containing the needed number of
        // tabs;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < tabsCount; i++) {

            sb.append(TABULATOR);
        }
        String tabs = sb.toString();

        // Correcting line delimiters to indent
        String result = value.replaceAll(ENDLINE, ENDLINE + tabs);

        return result;

    }


    /**
     * The actual writing method - print out the element, its value and its
     * children with correct indents the attributes also is taken into account
     * 
     * @param elementName
     *            - The name of the element
     * @param attributes
     *            - The element's attributes
     * @throws IOException
     *             if something goes wrong while writing to the given output
     *             file
     */

    protected void createStartTag(String elementName, List<IAttribute> attributes) throws IOException {
        // Start each tag from a new line (when needed)

        outWriter.write(ENDLINE);

        // indent the tags from the parent element and write them into XML
        indent(indents.peek());
        outWriter.write("<" + elementName);
        for (IAttribute attribute : attributes) {
            // bypassing attributes that should not appear in the xml output
            if (attribute.getName().equals("interval")) {
                continue;
            }

            outWriter.write(" " + attribute.getName() + "=" + "\"" + XMLHandler.convert(attribute.getValue()) + "\"");

        }
        outWriter.write(">");

    }


    /**
     * This method checks if a string element can contain raw data. Raw data
     * means a string that may contain characters that would normally be
     * converted to &tag; format. For example "<" becomes "&lt;"
     * 
     * @param elementName
     *            a string containing an element name
     * @return true if the incoming string represents an element that can contain
     *         raw data, otherwise false
     */
    private boolean canContainRawData(String elementName) {
        boolean canContain = false;

        // Values of these elements are written without XMLHandler.convert, and processElement
        // relies on this list.
        if (elementName.equals("method_description") || elementName.equals("method_handler_description")
                || elementName.equals("class_description") || elementName.equals("data_class_description")
                || elementName.equals("project_description") || elementName.equals("handler_parameter_description")
                || elementName.equals("parameter_description") || elementName.equals("attribute_description")
                || elementName.equals("value")) {

            canContain = true;
        }
        return canContain;
    }
}
