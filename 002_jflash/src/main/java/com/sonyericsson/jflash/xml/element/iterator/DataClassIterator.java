package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.Arrays;

/**
 * Implementation of the DataClassIterator that extends TreeIterator
 */
public class DataClassIterator extends TreeIterator {

    /**
     * Constructor that creates data_class iterator
     * 
     * @param element parent element
     */
    public DataClassIterator(IXMLElement element) {
        super(element);

        getIterator(element);
    }

    /**
     * Method to create an iterator for all data_class elements
     * 
     * @param parent the parent element for this iterator
     */
    public void getIterator(IXMLElement parent) {
        if (parent != null) {
            if (parent.getName().equals("project")) {
                IXMLElement tmpElem = parent
                .getElementByName("data_classes");
                if (tmpElem != null) {
                    IXMLElement[] dataClasses =
                        tmpElem.getElementsByName("data_class");
                    if (dataClasses != null) {
                        elementsList = Arrays.asList(dataClasses);
                        iterator = elementsList.iterator();
                    }
                }
            } else if (parent.getName().equals("data_classes")) {
                IXMLElement[] dataClasses =
                    parent.getElementsByName("data_class");
                if (dataClasses != null) {
                    elementsList = Arrays.asList(dataClasses);
                    iterator = elementsList.iterator();
                }
            }
        } else {
            Logger.getLogger().error("Parent element is null");
        }
    }

    /**
     * Returns if there are next element
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        boolean foundNext = false;
        if (iterator != null) {
            foundNext = iterator.hasNext();
        }
        return foundNext;
    }

    /**
     * Returns IXMLELement to current element
     * 
     * @see java.util.Iterator#next()
     */
    public IXMLElement next() {
        IXMLElement element = null;
        if (iterator != null) {
            element = iterator.next();
        }
        return element;
    }

    /**
     * Removes IXMLElement
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        if (iterator != null) {
            iterator.remove();
        }
    }
}
