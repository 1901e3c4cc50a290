package com.sonyericsson.jflash.xml.validations;

public enum EType {
    
    /** Validation report refers to an XML element */
    element,
    /** Validation report refers to an XML attribute */
    attribute,
    /** Validation report refers to an XML tree */
    xmlparsing
}
