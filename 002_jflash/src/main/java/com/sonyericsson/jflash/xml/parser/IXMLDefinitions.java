package com.sonyericsson.jflash.xml.parser;

/**
 * Names of the elements and attributes of the jxml descriptor and of its test
 * values file.
 */
public interface IXMLDefinitions {

    static final String ELEM_CLASSES = "classes";

    static final String ELEM_ITEMS = "items";

    static final String ELEM_VALUE = "value";

    /**
     * Postfix of the attribute that names an element, as in class_name or method_name.
     */
    static final String NAME_POSTFIX = "_name";
}
