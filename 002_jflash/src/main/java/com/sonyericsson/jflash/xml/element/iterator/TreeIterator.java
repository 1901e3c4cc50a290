package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract implementation of an Iterator for an XML tree
 */
public abstract class TreeIterator implements Iterator<IXMLElement>, IXMLDefinitions {

    protected Iterator<IXMLElement> iterator;

    protected List<IXMLElement> elementsList;

    /**
     * Constructor to create this object
     * 
     * @param element element to iterator
     */
    public TreeIterator(IXMLElement element) {
        elementsList = new ArrayList<IXMLElement>();
    }

    /**
     * Abstract method to check whether there are more elements in iterator
     */
    public abstract boolean hasNext();

    /**
     * Abstract method to get current element in iterator
     */
    public abstract IXMLElement next();

    /**
     * Abstract method to remove current element in iterator
     */
    public abstract void remove();

    /**
     * Abstract method to create an iterator from specific parent
     */
    public abstract void getIterator(IXMLElement parent);
}
