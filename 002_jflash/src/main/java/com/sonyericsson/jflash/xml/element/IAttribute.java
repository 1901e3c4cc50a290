package com.sonyericsson.jflash.xml.element;

/**
 * A simple interface against a XML tag attribute
 */
public interface IAttribute {
    /**
     * Returns name of the attribute
     * 
     * @return name of the attribute
     */
    public String getName();

    /**
     * Returns value of the attribute
     * 
     * @return value of the attribute
     */
    public String getValue();

    /**
     * Sets name of the attribute to a specific value
     * 
     * @param name name of the attribute
     */
    public void setName(String name);

    /**
     * Sets value of the attribute to a specific value
     * 
     * @param value value of the attribute
     */
    public void setValue(String value);
}
