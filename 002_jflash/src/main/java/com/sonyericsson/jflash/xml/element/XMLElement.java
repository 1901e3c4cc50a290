package com.sonyericsson.jflash.xml.element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of the IXmlElement interface
 */
public class XMLElement implements IXMLElement {

    private String name;

    private String uri;

    private List<IXMLElement> elements;

    private List<IAttribute> attributes;

    private String value;

    /**
     * Default constructor
     */
    public XMLElement() {
        elements = new ArrayList<IXMLElement>();
        attributes = new ArrayList<IAttribute>();
        value = null;
    }

    /**
     * Constructor that sets name and uri
     * 
     * @param name name of the element
     * @param uri uri of the element
     */
    public XMLElement(String name, String uri) {
        this.name = name;
        this.uri = uri;
        elements = new ArrayList<IXMLElement>();
        attributes = new ArrayList<IAttribute>();
        value = null;
    }

    /**
     * @see IXMLElement#addElement(IXMLElement)
     * @param element Adds the element to this element
     */
    public void addElement(IXMLElement element) {
        elements.add(element);
    }

    /**
     * @see IXMLElement#addElementAt(int, IXMLElement)
     * @param pos index of where to add the element
     * @param element Adds the element to this element at selected position
     */
    public void addElementAt(int pos, IXMLElement element) {
        elements.add(pos, element);
    }

    /**
     * @see IXMLElement#getAttributeAt(int )
     * @param index The specific index
     * @return The attribute at the specific index
     */
    public IAttribute getAttributeAt(int index) {
        return attributes.get(index);
    }

    /**
     * @see IXMLElement#getAttributeCount()
     * @return The number of attributes this element holds
     */
    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * @see IXMLElement#getAttributes()
     * @return the attributes
     */
    public List<IAttribute> getAttributes() {
        return attributes;
    }

    /**
     * @see IXMLElement#getElementAt(int)
     * @param index of element to get
     * @return IXMLElement selected at specific index
     */
    public IXMLElement getElementAt(int index) {
        return elements.get(index);
    }

    /**
     * Sets the name of this element
     * 
     * @param pName Sets the name of this element
     */
    public void setName(String pName) {
        name = pName;
    }

    /**
     * @see IXMLElement#getElements()
     * @return sub elements to this element
     */
    public List<IXMLElement> getElements() {
        return elements;
    }

    /**
     * @see IXMLElement#getElementsCount()
     * @return number of sub elements
     */
    public int getElementsCount() {
        return elements.size();
    }

    /**
     * @see IXMLElement#getName()
     * @return name of this element
     */
    public String getName() {
        return name;
    }

    /**
     * @see IXMLElement#getUri()
     * @return uri of this element
     */
    public String getUri() {
        return uri;
    }

    /**
     * @see IXMLElement#removeElement(IXMLElement)
     * @param element Removes the element from this element
     * @return the index of the removed object
     */
    public int removeElement(IXMLElement element) {
        int index = elements.indexOf(element);
        elements.remove(index);
        return index;
    }

    /**
     * @see IXMLElement#getElementIndex(IXMLElement)
     * @param pElement correct index of specified element
     * @return index of specified element
     */
    public int getElementIndex(IXMLElement pElement) {
        return elements.indexOf(pElement);
    }

    /**
     * @see IXMLElement#removeElementAt(int)
     * @param index index of where to remove the element
     */
    public void removeElementAt(int index) {
        elements.remove(index);
    }

    /**
     * String to identify the element
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return name;
    }

    /**
     * @see IXMLElement#addAttribute(IAttribute)
     * @param iAttribute Container for a tag's attribute.
     */
    public void addAttribute(IAttribute iAttribute) {
        attributes.add(iAttribute);
    }

    /**
     * @see IXMLElement#addAttributeAt(int, IAttribute)
     * @param index The index
     * @param iAttribute Container for a tag's attribute.
     */
    public void addAttributeAt(int index, IAttribute iAttribute) {
        attributes.add(index, iAttribute);
    }

    /**
     * @see IXMLElement#getAttributeByName(String)
     * @param name name of the attribute to find
     */
    public IAttribute getAttributeByName(String name) {
        IAttribute iAttribute = null;
        for (Iterator<IAttribute> iterator = attributes.iterator(); iterator.hasNext();) {
            IAttribute iAttributeTemp = iterator.next();
            if (iAttributeTemp.getName().equals(name)) {
                iAttribute = iAttributeTemp;
                break;
            }
        }
        return iAttribute;
    }

    /**
     * @see IXMLElement#getElementByName(String)
     * @param name name of the element to find
     */
    public IXMLElement getElementByName(String name) {
        IXMLElement iXmlElement = null;
        for (Iterator<IXMLElement> iterator = elements.iterator(); iterator.hasNext();) {
            IXMLElement iXmlElementTemp = iterator.next();
            if (iXmlElementTemp.getName().equals(name)) {
                iXmlElement = iXmlElementTemp;
                break;
            }
        }
        return iXmlElement;
    }

    public void setValue(String pValue) {
        value = pValue;
    }

    public String getValue() {
        return value;
    }

    /**
     * @see IXMLElement#getElementsByName(String)
     * @param pType is the type of element that is requested
     */
    public IXMLElement[] getElementsByName(String pType) {
        List<IXMLElement> children = new ArrayList<IXMLElement>();
        List<IXMLElement> elementsList = getElements();
        for (Iterator<IXMLElement> iter = elementsList.iterator(); iter.hasNext();) {
            IXMLElement elem = iter.next();
            if (elem.getName().equals(pType)) {
                children.add(elem);
            }
        }
        IXMLElement[] childrenArray = new IXMLElement[children.size()];
        children.toArray(childrenArray);
        return childrenArray;
    }
}
