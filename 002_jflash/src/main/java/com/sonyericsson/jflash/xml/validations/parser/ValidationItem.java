package com.sonyericsson.jflash.xml.validations.parser;

/**
 * 
 * Class representing one item of loaded configuration for validators
 */
public class ValidationItem {
    /**
     * Fully qualified class name of validator
     */
    private String validatorClassName;
    /**
     * Path from some XML element to enclosed one (XML root element defined as "/" by default)
     */
    private String pathToElement;

    /**
     * Name of attribute to be fed to validator
     */
    private String attributeName;

    /**
     * Constructor
     * 
     * @param validatorClassName
     * @param pathToElement
     * @param attributeName
     */
    public ValidationItem(String validatorClassName, String pathToElement, String attributeName) {
        this.validatorClassName = validatorClassName;
        this.pathToElement = pathToElement;
        this.attributeName = attributeName;
    }

    /**
     * Getter for validatorClassName
     * 
     * @return the validatorClassName
     */
    public String getValidatorClassName() {
        return validatorClassName;
    }

    /**
     * Getter for pathToElement
     * 
     * @return the pathToElement
     */
    public String getPathToElement() {
        return pathToElement;
    }

    /**
     * Getter for attributeName
     * 
     * @return the attributeName
     */
    public String getAttributeName() {
        return attributeName;
    }

}
