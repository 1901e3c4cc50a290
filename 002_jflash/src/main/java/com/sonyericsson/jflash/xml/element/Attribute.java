package com.sonyericsson.jflash.xml.element;

/**
 * Implementation of the IAttribute interface: the name and value of a XML tag attribute.
 */
public class Attribute implements IAttribute {

    private String name;

    private String value;

    /**
     * Constructor that sets the name and an empty value
     * 
     * @param name name of the attribute
     */
    public Attribute(String name) {
        this(name, "");
    }

    /**
     * Constructor that sets name and value
     * 
     * @param name name of the attribute
     * @param value value of the attribute
     */
    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * @see IAttribute#getName()
     * @return name of the attribute
     */
    public String getName() {
        return name;
    }

    /**
     * @see IAttribute#getValue()
     * @return value of the attribute
     */
    public String getValue() {
        return value;
    }

    /**
     * @see IAttribute#setName(String)
     * @param name name of the attribute
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @see IAttribute#setValue(String)
     * @param value value of the attribute
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return name="value"
     */
    @Override
    public String toString() {
        return name + "=\"" + value + "\"";
    }
}
