package com.sonyericsson.jflash.dc.core.tree.node;

/**
 * The node definitions.
 */
public interface INodeDefinitions {

    /** The xml tree model key. */
    public static final String KEY_XML_TREE_MODEL = "key.xml.tree.model";

    /** Project node id. */
    public static final String NODE_PROJECT = "project";

    /** Classes node id. */
    public static final String NODE_CLASSES = "classes";

    /** Data classes node id. */
    public static final String NODE_DATACLASSES = "dataclasses";

    /** Class node id. */
    public static final String NODE_CLASS = "class";

    /** Data class node id. */
    public static final String NODE_DATACLASS = "dataclass";

    /** Method node id. */
    public static final String NODE_METHOD = "method";

    /** Parameter node id. */
    public static final String NODE_PARAMETER = "parameter";

    /** Attribute node id. */
    public static final String NODE_ATTRIBUTE = "attribute";
}
