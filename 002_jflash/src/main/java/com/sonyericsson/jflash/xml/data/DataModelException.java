package com.sonyericsson.jflash.xml.data;

/**
 * Exception thrown by data model, if creation of data model failed.
 * 
 */
public class DataModelException extends Exception {
    private static final long serialVersionUID = 1L;
}
