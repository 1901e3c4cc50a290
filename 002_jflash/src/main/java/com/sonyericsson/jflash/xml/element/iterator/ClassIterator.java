package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.Arrays;

/**
 * Implementation of ClassIterator that extends TreeIterator
 */
public class ClassIterator extends TreeIterator {

    /**
     * Constructor to create this object, it calls super
     * 
     * @param element parent element
     */
    public ClassIterator(IXMLElement element) {
        super(element);

        getIterator(element);
    }

    /**
     * Method to create an iterator for all classes
     * 
     * @param parent the parent element for this iterator
     */
    public void getIterator(IXMLElement parent) {
        if (parent != null) {
            if (parent.getName().equals("project")) {
                IXMLElement tmpElem = parent
                .getElementByName("classes");
                if (tmpElem != null) {
                    IXMLElement[] classes =
                        tmpElem.getElementsByName("class");
                    if (classes != null) {
                        elementsList = Arrays.asList(classes);
                        iterator = elementsList.iterator();
                    }
                }
            } else if (parent.getName().equals("classes")) {
                IXMLElement[] classes =
                    parent.getElementsByName("class");
                if (classes != null) {
                    elementsList = Arrays.asList(classes);
                    iterator = elementsList.iterator();
                }
            }
        } else {
            Logger.getLogger().error("Parent element is null");
        }
    }

    /**
     * Return if element exists, if there is next() exists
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
     * Returns IXMLElement next element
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
     * Remove element
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        if (iterator != null) {
            iterator.remove();
        }
    }
}
