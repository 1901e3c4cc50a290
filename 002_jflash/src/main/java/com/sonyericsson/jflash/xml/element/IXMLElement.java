package com.sonyericsson.jflash.xml.element;

import java.util.List;

/**
 * A simple interface against a XML tag
 */
public interface IXMLElement {

    /**
     * Returns URI of the xml tag
     */
    String getUri();

    /**
     * Returns name of the element
     * 
     * @return name of the element
     */
    String getName();

    /**
     * Returns a list of all underlying elements
     * 
     * @return a list of all underlying elements
     */
    List<IXMLElement> getElements();

    /**
     * Returns a number of underlying elements
     * 
     * @return a number of underlying elements
     */
    int getElementsCount();

    /**
     * Returns elements at specific index.
     * 
     * @param index the index of the element to return
     * @return the element at the specific index
     */
    IXMLElement getElementAt(int index);

    /**
     * Adds an attribute to this element.
     * 
     * @param iAttribute Container for a tag's attribute.
     */
    void addAttribute(IAttribute iAttribute);

    /**
     * Adds an attribute to this element at a specific index.
     * 
     * @param index The index
     * @param iAttribute Container for a tag's attribute.
     */
    void addAttributeAt(int index, IAttribute iAttribute);

    /**
     * Method to get a list of all attributes for this element.
     * 
     * @return a list of all attributes
     */
    List<IAttribute> getAttributes();

    /**
     * Method to get the number of attributes in this element.
     * 
     * @return the number of attributes
     */
    int getAttributeCount();

    /**
     * Method to get attribute at a specific index in an attribute container.
     * 
     * @param index index of an attribute
     */
    IAttribute getAttributeAt(int index);

    /**
     * Method to get an attribute by name.
     * 
     * @param name name of the attribute.
     * @return the attribute if found, else null.
     */
    IAttribute getAttributeByName(String name);

    /**
     * Adds an underlying element to this element
     * 
     * @param element underlying element to this element
     */
    void addElement(IXMLElement element);

    /**
     * Adds an underlying element to this element at known index
     * 
     * @param index a known index where element should be
     * @param element underlying element to this element
     */
    void addElementAt(int index, IXMLElement element);

    /**
     * Sets a value to this element
     * 
     * @param value value for this element
     */
    void setValue(String value);

    /**
     * Returns underlying element to this element by a given name
     * 
     * @param name name of the element
     * @return underlying element to this element
     */
    IXMLElement getElementByName(String name);

    /**
     * Returns an array of underlying elements to this element by a given name
     * 
     * @param name name of the element
     * @return an array of underlying elements
     */
    IXMLElement[] getElementsByName(String name);

    /**
     * Removes underlying element from this element
     * 
     * @param element underlying element to remove
     * @return index of the removed element
     */
    int removeElement(IXMLElement element);

    /**
     * Removes underlying element at specific index
     * 
     * @param index index of the element to remove
     */
    void removeElementAt(int index);

    /**
     * This method returns the value held by this element
     * 
     * @return String containing the value for this element
     */
    String getValue();

    /**
     * Returns index of specific underlying element
     * 
     * @param element to get an index of
     * @return index of specific underlying element
     */
    int getElementIndex(IXMLElement element);
}
