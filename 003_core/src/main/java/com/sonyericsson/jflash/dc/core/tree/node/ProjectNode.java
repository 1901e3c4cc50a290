/*
 * Wraps the project XML element as the tree's top node. init makes sure the project has a classes
 * element and a data classes element, adding empty ones to the XML when missing. With a non-null
 * element it therefore always has exactly two children: classes first, then data classes. The
 * label and version text are read from the element's attributes.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;

import java.util.ResourceBundle;

/**
 * Represents a project tag.
 */
public class ProjectNode extends AbstractNode {

    public static final String ATTR_NAME = "project_name";

    /**
     * Creates a new instance of ProjectNode with the given xml element.
     * 
     * @param e - the xml element that will be wrapped by this node.
     */
    public ProjectNode(IXMLElement e) {
        // The element must be set before init, which reads it back through getUserObject.
        userObject = e;
        init();
    }

    /**
     * Init the node.
     */
    public void init() {
        children.clear();

        IXMLElement project = (IXMLElement) super.getUserObject();

        if (project != null) {
            IXMLElement nextElem;

            // If the XML holds two elements of the same name, the later one overwrites the
            // earlier, so only the last one becomes a child.
            AbstractNode classesNode = null;
            AbstractNode dataclassesNode = null;

            for (int i = 0; i < project.getElementsCount(); i++) {
                nextElem = project.getElementAt(i);

                String elemName = nextElem.getName();

                // Any other child element of the project is left out of the tree.
                if (elemName.equals(IDefinitions.ELEM_CLASSES)) {
                    classesNode = new ClassesNode(nextElem);

                } else if (elemName.equals(IDefinitions.ELEM_DATA_CLASSES)) {
                    dataclassesNode = new DataClassesNode(nextElem);
                }
            }

            if (classesNode == null) {
                // The new empty element is added to the project XML itself, so the document
                // changes; a later init call finds it and does not add a second one.
                nextElem = new XMLElement(IDefinitions.ELEM_CLASSES, "");
                project.addElement(nextElem);
                classesNode = new ClassesNode(nextElem);
            }

            if (dataclassesNode == null) {
                nextElem = new XMLElement(IDefinitions.ELEM_DATA_CLASSES, "");
                project.addElement(nextElem);
                dataclassesNode = new DataClassesNode(nextElem);
            }

            // The child order is fixed as classes, then data classes, whatever their order in the
            // XML.
            classesNode.setParent(this);
            dataclassesNode.setParent(this);

            children.add(classesNode);
            children.add(dataclassesNode);
        }
    }

    /**
     * Gets the node's label for presentation in the tree.
     * 
     * @return the node's label.
     */
    public String toString() {
        // A project_name attribute is required, and the element must be an XMLElement for this
        // cast.
        String projectName = ((XMLElement) userObject).getAttributeByName(ATTR_NAME).getValue();

        // The label is the bundle text for the key project_name, then ": " and the project name,
        // for example "<bundle text>: demo".
        return ResourceBundle.getBundle(ProjectNode.class.getName()).getString(ATTR_NAME) + ": " + projectName;
    }

    public int getPopupActions() {
        return AbstractNode.MODIFY;
    }

    /**
     * @see com.sonyericsson.jflash.dc.core.tree.node.AbstractNode#hasErrors()
     */
    public boolean hasErrors() {
        return super.hasErrors();
    }

    public String getVersionAttribute() {
        // Prefixes "ver." to the version attribute, so a value of "1.2" gives "ver.1.2".
        return "ver." + ((XMLElement) userObject).getAttributeByName("version").getValue();
    }
}
