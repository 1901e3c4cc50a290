package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

/**
 * Class to create and returns TreeIterator
 */
public class IteratorRepository implements IXMLDefinitions {

    /**
     * Static method to get specific TreeIterator
     * 
     * @param element parent element for this iterator
     * @param parent the treemodel that should be iterated
     * @return treeIterator for specific iterator
     */
    public static TreeIterator getIterator(IXMLElement element, String parent) {
        TreeIterator iterator = null;
        if (parent.equals("data_classes")) {
            iterator = new DataClassIterator(element);
        } else if (parent.equals("classes")) {
            iterator = new ClassIterator(element);
        } else if (parent.equals("methods")) {
            iterator = new MethodIterator(element);
        } else if (parent.equals("events")) {
            iterator = new EventIterator(element);
        }
        return iterator;
    }

    /**
     * Static method for getting a specific TreeIterator
     * 
     * @param element parent element for this iterator
     * @return a TreeIterator for specific element
     */
    public static TreeIterator getIterator(IXMLElement element) {
        TreeIterator iterator = null;
        if (element.getName().equals("data_classes")) {
            iterator = new DataClassIterator(element);
        } else if (element.getName().equals("classes")) {
            iterator = new ClassIterator(element);
        } else if (element.getName().equals("methods")) {
            iterator = new MethodIterator(element);
        } else if (element.getName().equals("events")) {
            iterator = new EventIterator(element);
        }
        return iterator;
    }
}
