package com.sonyericsson.jflash.xml.validations;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Reports provide information about validation process results
 */
public class ValidationReport {
    
    /** type of the report */
    private EType type;
    /** element refereed in the report*/
    private IXMLElement element;
    /** reference to attribute */
    private IAttribute attribute;
    /** priority */
    private EPriority priority;
    /** report message */
    private String message;
    
    /**
     * Constructor
     * @param type
     * @param element
     * @param attribute
     * @param priority
     * @param message
     */
    public ValidationReport(EType type, IXMLElement element, IAttribute attribute, EPriority priority, String message) {
        this.type = type;
        this.element = element;
        this.attribute = attribute;
        this.priority = priority;
        this.message = message;
    }

    /**
     * Gets type of the report
     * @return EType
     */
    public EType getType() {
        return type;
    }

    /**
     * Gets report message
     * @return String
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets element
     * @return IElement
     */
    public IXMLElement getElement() {
        return element;
    }

    /**
     * Gets attribute
     * @return IAttribute
     */
    public IAttribute getAttribute() {
        return attribute;
    }

    /**
     * Gets priority
     * @return EPriority
     */
    public EPriority getPrio() {
        return priority;
    }

    
    
    
    
}
