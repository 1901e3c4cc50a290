package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the mappings between an XML element name and its node class.
 */
public final class NodeMapper implements IXMLDefinitions {

    private static Map<String, Class<? extends AbstractNode>> nameToNode = new HashMap<String, Class<? extends AbstractNode>>();

    static {
        // Project
        nameToNode.put(IDefinitions.ELEM_PROJECT, ProjectNode.class);

        // Classes
        nameToNode.put(IDefinitions.ELEM_CLASSES, ClassesNode.class);

        // Class
        nameToNode.put(IDefinitions.ELEM_CLASS, ClassNode.class);

        // Data classes
        nameToNode.put(IDefinitions.ELEM_DATA_CLASSES, DataClassesNode.class);

        // Data class
        nameToNode.put(IDefinitions.ELEM_DATA_CLASS, DataClassNode.class);

        // Methods
        nameToNode.put(IDefinitions.ELEM_METHODS, MethodsNode.class);

        // Method
        nameToNode.put(IDefinitions.ELEM_METHOD, MethodNode.class);

        // Parameter
        nameToNode.put(IDefinitions.ELEM_PARAMETER, ParameterNode.class);

        // Events
        nameToNode.put("events", EventsNode.class);

        // Event
        nameToNode.put("event", EventNode.class);

        // Add Listener
        nameToNode.put("add_listener", AddListenerNode.class);

        // Remove Listener
        nameToNode.put("remove_listener", RemoveListenerNode.class);

        // Attribute
        nameToNode.put(IDefinitions.ELEM_ATTRIBUTE, AttributeNode.class);

    }

    /**
     * Private constructor avoids creating an instance of this class.
     */
    private NodeMapper() {
        // empty
    }

    /**
     * Gets the node class that is associated with the element with the given
     * name.
     * 
     * @param elemName - the name of the element to get the node for.
     * @return the node class associated with the given element name.
     */
    public static final Class<? extends AbstractNode> getElementClass(String elemName) {
        return nameToNode.get(elemName);
    }
}
