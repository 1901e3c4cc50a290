package com.sonyericsson.jflash.xml.data;

import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Interface for a generic data object.
 * 
 */
public interface IDataObject {

    /**
     * Get named string property.
     * 
     * @param name property name
     * @return string
     */
    public String getString(String name);

    /**
     * Get array of named string properties.
     * 
     * @param name property array name:
     * 
     * @return string array
     */
    public String[] getStringArray(String name);

    /**
     * Get boolean property.
     * 
     * @param name property name
     * @return boolean value
     */
    public Boolean getBoolean(String name);

    /**
     * Get data object property.
     * 
     * @param name property name
     * @return data object
     */
    public IDataObject getData(String name);

    /**
     * Get data object array property.
     * 
     * @param name property name
     * @return array of data objects
     */
    public IDataObject[] getDataArray(String name);

    /**
     * Get an object reference for the given name.
     * 
     * @param name property name
     * @return object
     */
    public Object getObject(String name);

    /**
     * Add named string property.
     * 
     * @param name property name
     * @param value string
     */
    public void addString(String name, String value);

    /**
     * Add array of named string property.
     * 
     * @param name property name
     * @param values string values
     */
    public void addString(String name, String[] values);

    /**
     * Add named boolean property.
     * 
     * @param name property name
     * @param value boolean
     */
    public void addBoolean(String name, boolean value);

    /**
     * Add data object property.
     * 
     * @param name property name
     * @param value data object
     */
    public void addData(String name, IDataObject value);

    /**
     * Add data object array property.
     * 
     * @param name property name
     * @param values data objects
     */
    public void addDataArray(String name, IDataObject[] values);

    /**
     * Add named object.
     * 
     * @param name property name
     * @param object
     */
    public void addObject(String name, Object object);

    /**
     * Get reference to the parent element of this data object.
     * 
     * @return the parent {@link IXMLElement}.
     */
    public IXMLElement getParent();

    /**
     * Get the type of the data object.
     * 
     * @return the type name or null if not set.
     */
    public String getElementType();

    /**
     * Get the element which this data object belongs to.
     * 
     * @return the element object.
     */
    public IXMLElement getElement();

    /**
     * Set the XML element for this data object.
     * 
     * @param element
     */
    public void setElement(IXMLElement element);

    /**
     * Get the document root.
     * 
     * @return {@link IXMLElement}.
     */
    public IXMLElement getRoot();

    /**
     * Set the data object type.
     * 
     * @param type
     */
    public void setElementType(String type);

    /**
     * Check if the specified parameter has a value associated with it.
     * 
     * @param key the name of the property
     * @return If the specified parameter has a value associated with it.
     */
    public boolean isSet(String key);

    /**
     * Get if the data is enabled.
     * 
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled();

    /**
     * Set if the data is enabled.
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled);

    public String[] getStringKeys();

    public String[] getStringArrayKeys();

    public String[] getBooleanKeys();

    public String[] getDataKeys();

    public String[] getDataArrayKeys();

}
