/*
 * Builds an iterator over event data under a project, classes, class or events element of the
 * parsed XML tree. It fills the inherited elementsList and iterator fields, then hands hasNext,
 * next and remove to that iterator. The constructor passes the element to the superclass and then
 * calls getIterator, which walks down from the given level to the events element. For project,
 * classes and events parents it yields each event's add_listener and remove_listener children in
 * pairs; for a class parent it yields the event elements themselves.
 */
package com.sonyericsson.jflash.xml.element.iterator;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.Arrays;

/**
 * Implementation of EventIterator that extends TreeIterator
 */
public class EventIterator extends TreeIterator {

    /**
     * Constructor, calls the super constructor
     * 
     * @param element parent element
     */
    public EventIterator(IXMLElement element) {
        super(element);

        // Runs after super so the lookup works on the fields the superclass set up; a second call
        // on the same object adds more pairs in the project, classes and events branches, because
        // those branches add to elementsList instead of replacing it.
        getIterator(element);
    }

    /**
     * Method to create a iteration of all events
     * 
     * @param parent element for this iterator
     */
    public void getIterator(IXMLElement parent) {
        if (parent != null) {
            // The branch is picked by the parent's element name; a name matching none of the four
            // leaves elementsList and iterator as the superclass left them.
            if (parent.getName().equals("project")) {
                IXMLElement tmpElem = parent
                .getElementByName("classes");
                if (tmpElem != null) {
                    // Only the single class element returned by getElementByName is followed, so
                    // from a project or classes parent just that one class's events are visited.
                    IXMLElement classElement =
                        tmpElem.getElementByName("class");
                    if (classElement != null) {
                        IXMLElement eventsElement =
                            classElement.getElementByName("events");
                        if (eventsElement != null) {
                            IXMLElement[] events =
                                eventsElement.getElementsByName("event");
                            if (events != null) {
                                // Each event contributes two entries, add_listener then
                                // remove_listener, so three events give six entries ordered add,
                                // remove, add, remove, add, remove.
                                for (int i = 0; i < events.length; i++) {
                                    IXMLElement addListener =
                                        events[i].getElementByName("add_listener");
                                    IXMLElement removeListener =
                                        events[i].getElementByName("remove_listener");

                                    elementsList.add(addListener);
                                    elementsList.add(removeListener);
                                    // The iterator is rebuilt after every pair, so the one kept is
                                    // created after the last add and covers the whole list; with
                                    // zero events the iterator is not assigned here.
                                    iterator = elementsList.iterator();
                                }
                            }
                        }
                    }
                }
            } else if (parent.getName().equals("classes")) {
                // Same walk as the project branch, starting one level lower.
                IXMLElement classElement =
                    parent.getElementByName("class");
                if (classElement != null) {
                    IXMLElement eventsElement =
                        classElement.getElementByName("events");
                    if (eventsElement != null) {
                        IXMLElement[] events =
                            eventsElement.getElementsByName("event");
                        if (events != null) {
                            for (int i = 0; i < events.length; i++) {
                                IXMLElement addListener =
                                    events[i].getElementByName("add_listener");
                                IXMLElement removeListener =
                                    events[i].getElementByName("remove_listener");
                                elementsList.add(addListener);
                                elementsList.add(removeListener);
                                iterator = elementsList.iterator();
                            }
                        }
                    }
                }
            } else if (parent.getName().equals("class")) {
                IXMLElement tmpElem =
                    parent.getElementByName("events");
                if (tmpElem != null) {
                    IXMLElement[] events =
                        tmpElem.getElementsByName("event");
                    if (events != null) {
                        // This branch replaces elementsList with a fixed-size view of the event
                        // array, so iteration returns the event elements themselves and remove on
                        // this iterator throws UnsupportedOperationException.
                        elementsList = Arrays.asList(events);
                        iterator = elementsList.iterator();
                    }
                }
            } else if (parent.getName().equals("events")) {
                // The parent is already the events element, so listener pairs are collected
                // directly from its event children.
                IXMLElement[] events =
                    parent.getElementsByName("event");
                if (events != null) {
                    for (int i = 0; i < events.length; i++) {
                        IXMLElement addListener =
                            events[i].getElementByName("add_listener");
                        IXMLElement removeListener =
                            events[i].getElementByName("remove_listener");
                        elementsList.add(addListener);
                        elementsList.add(removeListener);
                        iterator = elementsList.iterator();
                    }
                }
            }
        } else {
            // A null parent is only logged; nothing is thrown and the fields stay as the
            // superclass set them.
            Logger.getLogger().error("Parent element is null");
        }
    }

    /**
     * Method to read if there are any more elements in iterator
     * 
     * @see java.util.Iterator#hasNext()
     * @return if more data are found
     */
    public boolean hasNext() {
        boolean foundNext = false;
        // When no iterator was assigned and it is null, this reports false instead of throwing.
        if (iterator != null) {
            foundNext = iterator.hasNext();
        }
        return foundNext;
    }

    /**
     * Returns IXMLElement
     * 
     * @see java.util.Iterator#next()
     * @return the current data referred to by this iterator
     */
    public IXMLElement next() {
        IXMLElement element = null;
        // With no iterator this returns null rather than throwing; with one, calling past the end
        // throws NoSuchElementException as the underlying iterator does.
        if (iterator != null) {
            element = iterator.next();
        }
        return element;
    }

    /**
     * Removes the current data referred to by iterator
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        // Without an iterator this does nothing; otherwise it removes the last returned entry,
        // subject to what the backing list allows.
        if (iterator != null) {
            iterator.remove();
        }
    }
}
