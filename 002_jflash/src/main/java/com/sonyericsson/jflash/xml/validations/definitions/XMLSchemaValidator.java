package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;
import com.sonyericsson.jflash.xml.validations.parser.SchemaReader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class responsible for validating XML according to its schema
 */
public class XMLSchemaValidator extends AbstractValidator implements IXMLDefinitions {

    /**
     * XML Schema element definition - name attribute
     */
    private static final String SCHEMA_ATTRIBUTE_NAME = "name";

    /**
     * XML Schema element definition - required value for "use" attribute
     */
    private static final String SCHEMA_VALUE_REQUIRED = "required";

    /**
     * XML Schema element definition - minOccurs attribute
     */
    private static final String SCHEMA_ATTRIBUTE_MIN_OCCURS = "minOccurs";

    /**
     * XML Schema element definition - use attribute
     */
    private static final String SCHEMA_ATTRIBUTE_USE = "use";

    /**
     * XML Schema element definition - attribute element
     */
    private static final String SCHEMA_ELEMENT_ATTRIBUTE = "xs:attribute";

    /**
     * XML Schema element definition - complexType element
     */
    private static final String SCHEMA_ELEMENT_COMPLEX_TYPE = "xs:complexType";

    /**
     * XML Schema element definition - sequence element
     */
    private static final String SCHEMA_ELEMENT_SEQUENCE = "xs:sequence";

    /**
     * XML Schema element definition - all element
     */
    private static final String SCHEMA_ELEMENT_ALL = "xs:all";

    /**
     * XML Schema element definition - choice element
     */
    private static final String SCHEMA_ELEMENT_CHOICE = "xs:choice";

    /**
     * XML Schema element definition - element (child definition)
     */
    private static final String SCHEMA_ELEMENT_ELEMENT = "xs:element";

    /**
     * Instance of schema reader
     */
    private SchemaReader schemaReader = null;

    /**
     * Default constructor
     */
    public XMLSchemaValidator() {
        // parse() runs on every construction, so the schema document is loaded before validate()
        // can walk it with getDocument().
        schemaReader = SchemaReader.getInstance();
        schemaReader.parse();
    }

    /**
     * Helper method for checking whether there are all children (at least as many as the definitions specify)
     *
     * @param parent
     * @param element
     * @param errors
     */
    private void validateChildren(Element parent, IXMLElement element, final List<ValidationReport> errors) {
        final short childType = Node.ELEMENT_NODE;

        NodeList children = findChildren(parent, SCHEMA_ELEMENT_ELEMENT);
        String parentMinOccurs = getAttributeValue(parent, SCHEMA_ATTRIBUTE_MIN_OCCURS);
        // XML Schema default for minOccurs; it is also kept when the value cannot be parsed.
        int parentMin = 1;

        try {
            if (parentMinOccurs != null) {
                parentMin = Integer.parseInt(parentMinOccurs);
            }
        } catch (NumberFormatException e) {
            Logger.getLogger().error("Wrong number format.");
        }

        // No nested xs:element definitions means nothing to count.
        if (children == null) {
            return;
        }

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == childType) {
                try {
                    int min = 0;

                    String minValue = getAttributeValue(child, SCHEMA_ATTRIBUTE_MIN_OCCURS);
                    String name = getAttributeValue(child, SCHEMA_ATTRIBUTE_NAME);

                    if (minValue == null) {
                        min = 1; // default value specified by XML Schema
                    } else {
                        min = Integer.parseInt(minValue);
                    }

                    IXMLElement[] elements = element.getElementsByName(name);

                    // Only the lower bound is checked; maxOccurs is not enforced. Example:
                    // minOccurs="2" with one matching child gives one report.
                    if (elements.length < min) {
                        String message = "Element '" + element + "' has to define at least " + min
                                + " child of type '" + name + "'.";

                        ValidationReport report;

                        // A missing child is only an ERROR when the enclosing definition is itself
                        // required (minOccurs absent, unparsable or above 0). An optional parent
                        // (minOccurs="0") downgrades it to a WARNING.
                        if (parentMin > 0) {
                            report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
                        } else {
                            report = new ValidationReport(EType.element, element, null, EPriority.WARNING, message);
                        }

                        errors.add(report);
                    }
                } catch (NumberFormatException e) {
                    Logger.getLogger().error(e);
                }
            }
        }
    }

    /**
     * Helper method for finding children of specified element
     *
     * @param parent
     * @param name
     *
     * @return NodeList of children with specified set of type if found. Null otherwise.
     */
    private NodeList findChildren(Element parent, String name) {
        NodeList result = null;
        Node element = parent;

        boolean isChildFound = false;

        // Descends one level at a time into the first xs:complexType, xs:all, xs:choice or
        // xs:sequence child and stops at the first level holding an xs:element. Only that first
        // container is followed at each level, so sibling containers are never searched.
        do {
            final NodeList children = element.getChildNodes();
            int childCount = children.getLength();
            element = null;

            if (childCount > 0) {
                for (int i = 0; i < childCount; i++) {
                    Node item = children.item(i);
                    if (item.getNodeType() == Node.ELEMENT_NODE) {
                        String nodeName = item.getNodeName();
                        if (nodeName.equals(name)) {
                            isChildFound = true;
                            // The whole child list of that level is returned, not only the
                            // xs:element nodes.
                            result = children;
                            break;
                        } else if (nodeName.equals(SCHEMA_ELEMENT_COMPLEX_TYPE)) {
                            element = item;
                            break;
                        } else if (nodeName.equals(SCHEMA_ELEMENT_ALL)) {
                            element = item;
                            break;
                        } else if (nodeName.equals(SCHEMA_ELEMENT_CHOICE)) {
                            element = item;
                            break;
                        } else if (nodeName.equals(SCHEMA_ELEMENT_SEQUENCE)) {
                            element = item;
                            break;
                        } else {
                            element = null;
                        }
                    }
                }
            } else {
                element = null;
            }
        } while (!isChildFound && element != null);

        // Null when no xs:element is reachable, e.g. a definition with attributes only.
        return result;
    }

    /**
     * Helper method for retrieving value of selected attribute
     *
     * @param node
     * @param name
     *
     * @return Attribute's value if found. Null otherwise.
     */
    private String getAttributeValue(Node node, String name) {
        String value = null;

        // Callers pass only element nodes; getAttributes() is null for other node types.
        Node attribute = node.getAttributes().getNamedItem(name);
        if (attribute != null) {
            value = attribute.getNodeValue();
        }

        return value;
    }

    /**
     * Helper method for checking whether there are all children (at least as many as the definitions specify)
     *
     * @param root
     * @param element
     * @param errors
     *
     */
    private void validateChildren(final IXMLElement root, final IXMLElement element,
            final List<ValidationReport> errors) {
        final IXMLElement[] path = DataUtils.getPath(root, element);
        final Element rootNode = schemaReader.getDocument().getDocumentElement();

        // getDocumentElement() is null for a document without a root element; there is nothing to
        // validate then.
        if (rootNode == null) {
            return;
        }

        Element node = rootNode;

        for (IXMLElement item : path) {
            final Element found = findChildElement(node, item.getName());
            if (found == null) {
                String path2Element = DataUtils.convertPath(path);
                // A missing step throws unless the path text contains "items" or "initmethod". For
                // those paths node stays at the last match and the child check below is skipped
                // entirely.
                if ((!path2Element.contains("items")) && (!path2Element.contains("initmethod"))) {
                    throw new RuntimeException("Cannot find the definition representing element " + element
                            + " in XML schema");
                }
            } else {
                node = found;
            }
        }

        if ((!DataUtils.convertPath(path).contains("items")) && (!DataUtils.convertPath(path).contains("initmethod"))) {
            validateChildren(node, element, errors);
        }
    }

    /**
     * Helper method for checking whether mandatory attributes are present
     *
     * @param root
     * @param element
     * @param data
     * @param errors
     *
     * @return List of validation reports. Empty when no errors found.
     */
    private List<ValidationReport> validateMandatoryAttributes(final IXMLElement root, final IXMLElement element,
            final IDataObject data, final List<ValidationReport> errors) {
        final IXMLElement[] path = DataUtils.getPath(root, element);
        Element node = schemaReader.getDocument().getDocumentElement();

        for (IXMLElement item : path) {
            final Element found = findChildElement(node, item.getName());
            if (found == null) {
                String path2Element = DataUtils.convertPath(path);
                if ((!path2Element.contains("items")) && (!path2Element.contains("initmethod"))) {
                    throw new RuntimeException("Cannot find the definition representing element " + element
                            + " in XML schema");
                }
            } else {
                node = found;
            }
        }

        final List<String> mandatoryAttrs = getMandatoryAttributes(node);
        for (String attr : mandatoryAttrs) {
            // Definitions under "items" or "initmethod" paths are not checked for mandatory
            // attributes.
            if ((DataUtils.convertPath(path).contains("items")) || (DataUtils.convertPath(path).contains("initmethod"))) {
                break;
            }
            // An attribute counts as present if it is set in data or already exists on the
            // element. The report is therefore always created with a null attribute.
            if ((data == null) || (!data.isSet(attr))) {
                IAttribute attribute = element.getAttributeByName(attr);

                if (attribute != null) {
                    continue;
                }

                String msg =
                        "Attribute " + attr + " is mandatory and has to be specified for element "
                                + element.getName();

                ValidationReport error = new ValidationReport(EType.element, element, attribute, EPriority.ERROR, msg);
                errors.add(error);
            }
        }

        // Returns the same list that was passed in, with new reports appended.
        return errors;
    }

    /**
     * Helper method for getting attributes that are mandatory (required) for an element
     *
     * @param node
     *
     * @return List of attribute names that must be present when building XML
     */
    private List<String> getMandatoryAttributes(Element node) {
        List<String> result = new ArrayList<String>();

        // Only direct xs:attribute children of the first xs:complexType are read. Attributes
        // declared deeper, e.g. inside extensions or attribute groups, are not seen.
        Node complexTypeNode = getChildByTag(node, SCHEMA_ELEMENT_COMPLEX_TYPE);
        if (complexTypeNode != null) {
            List<Node> attrs = getChildrenByTag(complexTypeNode, SCHEMA_ELEMENT_ATTRIBUTE);
            for (Node attr : attrs) {
                if (attr instanceof Element) {
                    Element el = (Element)attr;
                    NamedNodeMap localAttributes = el.getAttributes();
                    Node useAttribute = localAttributes.getNamedItem(SCHEMA_ATTRIBUTE_USE);

                    if (useAttribute != null) {
                        // Exact, case-sensitive match on use="required"; optional or missing use
                        // is ignored.
                        if (useAttribute.getNodeValue().equals(SCHEMA_VALUE_REQUIRED)) {
                            result.add(localAttributes.getNamedItem(SCHEMA_ATTRIBUTE_NAME).getNodeValue());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Helper method for returning specific child node
     *
     * @param node
     * @param tag
     *
     * @return Child node with specified tag name. Null if not found.
     */
    private Node getChildByTag(Node node, String tag) {
        Node result = null;
        NodeList childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            // getNodeName() returns the qualified name, so the schema must use the literal "xs:"
            // prefix for these tag constants to match.
            if (item.getNodeName().equals(tag)) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Helper method for returning all children with defined tag
     *
     * @param node XML node to investigate
     * @param tag Tag name to be looked for
     *
     * @return List of children. Empty list when no such tag found.
     */
    private List<Node> getChildrenByTag(Node node, String tag) {
        List<Node> result = new ArrayList<Node>();

        NodeList childNodes = node.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node item = childNodes.item(i);
            if (item.getNodeName().equals(tag)) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Helper method for traversing the XML definition according to XML contents
     *
     * @param parent Node from which to start the process
     * @param type Name attribute value of the definition to look for
     *
     * @return Element whose name attribute matches. Null if not found.
     */
    private Element findChildElement(Element parent, String type) {
        Element el = null;

        // The search includes parent itself, so a path item with the same name as the previous one
        // resolves to the same schema node rather than to a nested one.
        if (matchElements(parent, type)) {
            return parent;
        }

        final NodeList children = parent.getChildNodes();
        final short childType = Node.ELEMENT_NODE;

        // Depth-first in document order over the whole subtree, not just direct children. The
        // first element whose name attribute matches wins, whatever its tag.
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            if (child.getNodeType() != childType) {
                continue;
            }

            el = findChildElement((Element)child, type);
            if (el != null) {
                return el;
            }
        }

        return el;
    }

    /**
     * Helper method for matching two XML elements
     *
     * @param element Tested element
     * @param name Name of element we are looking for
     *
     * @return True if we found element with specified name. False otherwise.
     */
    private boolean matchElements(Node element, String name) {
        boolean result = false;
        String findingName = name;

        NamedNodeMap attrs = element.getAttributes();
        Node nameAttr = attrs.getNamedItem(SCHEMA_ATTRIBUTE_NAME);

        if (nameAttr != null) {
            String elementName = nameAttr.getNodeValue();
            // Exact, case-sensitive comparison with the name attribute. Nodes without a name
            // attribute never match.
            result = findingName.equals(elementName);
        }

        return result;
    }

    /**
     * @see com.sonyericsson.jflash.xml.validations.IValidator#validate()
     */
    @Override
    public void validate() {
        // Reports from a previous run are cleared first, so each validate() starts empty. Both
        // checks then append to the same reports list, mandatory attributes first.
        super.clearReports();

        final IXMLElement root = data.getRoot();

        validateMandatoryAttributes(root, element, data, reports);
        validateChildren(root, element, reports);
    }
}
