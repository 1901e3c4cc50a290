package com.sonyericsson.jflash.xml.parser;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;
import com.sonyericsson.jflash.xml.writer.TestValuesXMLWriter;

import java.io.File;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the test values file that TestValuesXMLWriter writes beside a descriptor
 * (model.jxml goes to model.xml) and wraps its values into the parsed project tree:
 * the items of each handler parameter and the interval of each event.
 */
public class DefaultValuesWrapper extends DefaultHandler implements IXMLDefinitions {

    /**
     * Elements of the test values file that are open while parsing.
     */
    private Stack<IXMLElement> openElements = new Stack<IXMLElement>();

    /**
     * Root element of the test values file.
     */
    private IXMLElement testValuesRoot;

    /**
     * Reads the test values of a descriptor into its tree. A missing or empty test
     * values file leaves the tree as it is.
     * 
     * @param root
     *            root element of the parsed descriptor
     * @param file
     *            the descriptor file
     * @throws Exception
     *             if the test values file cannot be read or parsed
     */
    public void processWithSAX(IXMLElement root, File file) throws Exception {
        File testValuesFile = new File(TestValuesXMLWriter.getTestValueFileName(file));
        if (!testValuesFile.isFile() || testValuesFile.length() == 0) {
            return;
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(testValuesFile, this);
        IXMLElement classes = root.getElementByName(ELEM_CLASSES);
        IXMLElement clazz = classes == null ? null : findMatch(classes, testValuesRoot);
        if (clazz != null) {
            wrap(clazz, testValuesRoot);
        }
    }

    /**
     * Copies the attributes that the tree element lacks and the items of the test
     * values element into the tree element, then does the same for each child that
     * both have.
     * 
     * @param into
     *            element of the project tree
     * @param from
     *            matching element of the test values file
     */
    private static void wrap(IXMLElement into, IXMLElement from) {
        for (IAttribute attribute : from.getAttributes()) {
            if (into.getAttributeByName(attribute.getName()) == null) {
                into.addAttribute(attribute);
            }
        }
        for (IXMLElement child : from.getElements()) {
            if (child.getName().equals(ELEM_ITEMS)) {
                IXMLElement oldItems = into.getElementByName(ELEM_ITEMS);
                if (oldItems != null) {
                    into.removeElement(oldItems);
                }
                into.addElement(child);
            } else {
                IXMLElement match = findMatch(into, child);
                if (match != null) {
                    wrap(match, child);
                }
            }
        }
    }

    /**
     * Finds the child of a tree element that has the name of the given element and
     * the same value of its name attribute (such as method_name for a method), if it has one.
     * 
     * @param parent
     *            element of the project tree
     * @param element
     *            element of the test values file
     * @return the matching child, or null if there is none
     */
    private static IXMLElement findMatch(IXMLElement parent, IXMLElement element) {
        String keyName = element.getName() + NAME_POSTFIX;
        IAttribute key = element.getAttributeByName(keyName);
        for (IXMLElement candidate : parent.getElementsByName(element.getName())) {
            IAttribute candidateKey = candidate.getAttributeByName(keyName);
            if (key == null || (candidateKey != null && key.getValue().equals(candidateKey.getValue()))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        IXMLElement element = new XMLElement(name, uri);
        XMLParser.extractAttributes(element, attributes);
        if (name.equals(ELEM_VALUE)) {
            element.setValue("");
        }
        if (openElements.isEmpty()) {
            testValuesRoot = element;
        } else {
            openElements.peek().addElement(element);
        }
        openElements.push(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        IXMLElement element = openElements.peek();
        if (element.getName().equals(ELEM_VALUE)) {
            element.setValue(element.getValue() + new String(ch, start, length));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        openElements.pop();
    }
}
