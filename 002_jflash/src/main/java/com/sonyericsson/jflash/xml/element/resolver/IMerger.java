package com.sonyericsson.jflash.xml.element.resolver;

/**
 * Interface where is defined attributes used for elements merger and parse
 *
 */
public interface IMerger {
    /** Default method indentation */
    String DEFAULT_METHOD_INDENTATION = "\t";
    String WHITESPACE = " ";
    /** Default event indentation */
    String DEFAULT_EVENT_INDENTATION = "\t";
    String TRUE = "true";
    String NUMBER = "Number";
    String DOUBLE = "Double";
    String VECTOR = "Vector";
    String BOOLEAN = "Boolean";
    String STRING = "String";
    String METHOD_MODEL_LOCATION = "methodDefinition";
    String EVENT_MODEL_LOCATION = "eventDefinition";
    String PATTERN_WHITESPACE = "\\s";
    String PATTERN_WHITESPACES = "\\s*";
    String PATTERN_WORD = "(\\w|\\$)*";
}
