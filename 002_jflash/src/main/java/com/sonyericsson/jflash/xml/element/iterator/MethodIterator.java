/*
 * Builds an iterator over the method elements reached from a project, classes, class or methods
 * element of the parsed XML tree. It stores them in the inherited elementsList and iterator fields
 * and hands hasNext, next and remove to that iterator. The constructor passes the element to the
 * superclass and then calls getIterator, which walks down to the methods element from whichever
 * level it is given. Each branch replaces elementsList with a fixed-size view of the method array,
 * so methods come back in array order.
 */
package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.Arrays;

/**
 * Implementation of an Iterator for methods that extends TreeIterator
 */
public class MethodIterator extends TreeIterator {

    /**
     * Constructor, calls on super
     * 
     * @param element parent element
     */
    public MethodIterator(IXMLElement element) {
        super(element);

        // Called after super, so the fields are replaced only when a methods element is found;
        // otherwise they keep their earlier values.
        getIterator(element);
    }

    /**
     *  Method to create a iterator for all methods
     * 
     * @param parent element for this iterator
     */
    public void getIterator(IXMLElement parent) {
        if (parent != null) {
            // The parent's name sets how far to descend: project goes through classes, class and
            // methods; classes through class and methods; class through methods; methods is used
            // as is. Any other name leaves the fields unchanged.
            if (parent.getName().equals("project")) {
                IXMLElement tmpElem = parent
                .getElementByName("classes");
                if (tmpElem != null) {
                    // Only the single class element returned by getElementByName is followed, so
                    // from a project or classes parent the methods of that one class are iterated.
                    IXMLElement classElement =
                        tmpElem.getElementByName("class");
                    if (classElement != null) {
                        IXMLElement methodsElement =
                            classElement.getElementByName("methods");
                        if (methodsElement != null) {
                            IXMLElement[] methods =
                                methodsElement.getElementsByName("method");
                            if (methods != null) {
                                // Arrays.asList gives a fixed-size list backed by the array, so
                                // calling remove on this iterator throws
                                // UnsupportedOperationException.
                                elementsList = Arrays.asList(methods);
                                iterator = elementsList.iterator();
                            }
                        }
                    }
                }
            } else if (parent.getName().equals("classes")) {
                IXMLElement classElement =
                    parent.getElementByName("class");
                if (classElement != null) {
                    IXMLElement methodsElement =
                        classElement.getElementByName("methods");
                    if (methodsElement != null) {
                        IXMLElement[] methods =
                            methodsElement.getElementsByName("method");
                        if (methods != null) {
                            elementsList = Arrays.asList(methods);
                            iterator = elementsList.iterator();
                        }
                    }
                }
            } else if (parent.getName().equals("class")) {
                IXMLElement tmpElem =
                    parent.getElementByName("methods");
                if (tmpElem != null) {
                    IXMLElement[] methods =
                        tmpElem.getElementsByName("method");
                    if (methods != null) {
                        elementsList = Arrays.asList(methods);
                        iterator = elementsList.iterator();
                    }
                }
            } else if (parent.getName().equals("methods")) {
                IXMLElement[] methods =
                    parent.getElementsByName("method");
                if (methods != null) {
                    elementsList = Arrays.asList(methods);
                    iterator = elementsList.iterator();
                }
            }
        } else {
            // A null parent is only logged, not thrown, and the fields keep the values the
            // superclass gave them.
            Logger.getLogger().error("Parent element is null");
        }
    }

    /**
     * Returns true if element exist
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        boolean foundNext = false;
        // Returns false instead of throwing when no iterator was assigned.
        if (iterator != null) {
            foundNext = iterator.hasNext();
        }
        return foundNext;
    }

    /**
     * Returns IXMLElement to current element
     * 
     * @see java.util.Iterator#next()
     */
    public IXMLElement next() {
        IXMLElement element = null;
        // Returns null when there is no iterator; past the end the underlying iterator throws
        // NoSuchElementException.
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
        // Does nothing without an iterator; for the fixed-size lists built in getIterator the call
        // throws UnsupportedOperationException.
        if (iterator != null) {
            iterator.remove();
        }
    }
}
