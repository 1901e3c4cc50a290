/*
 * Builds a tree node for an XML element by reflection. The element's name is looked up in
 * NodeMapper, and the mapped class is created through its constructor that takes a single
 * IXMLElement. Every failure is logged and gives null instead of a node, so callers must check the
 * result.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Implementation of the node creator.
 */
public class NodeCreator {

    /**
     * Creates a node for the given element.
     * 
     * @param elem - the element the node will encapsulate.
     */
    public AbstractNode createNode(IXMLElement elem) {
        // Stays null on every failure path: a null element, an unmapped name, or a reflection
        // error.
        AbstractNode newNode = null;

        if (elem == null) {
            Logger.getLogger().error("Cannot create node for null element.");

        } else {
            // Names not registered in NodeMapper give a null class, for example an element whose
            // name is not in the map.
            Class<? extends AbstractNode> nodeClass = NodeMapper.getElementClass(elem.getName());

            if (nodeClass != null) {
                try {
                    // The node class must declare a constructor taking exactly one IXMLElement, or
                    // NoSuchMethodException is thrown and logged.
                    Constructor<? extends AbstractNode> nodeConstructor = nodeClass
                            .getDeclaredConstructor(new Class[] { IXMLElement.class });

                    // Create a new object instance.
                    newNode = nodeConstructor.newInstance(new Object[] { elem });

                } catch (SecurityException ex) {
                    Logger.getLogger().error(ex.getMessage(), ex);

                } catch (NoSuchMethodException ex) {
                    Logger.getLogger().error(ex.getMessage(), ex);

                } catch (IllegalArgumentException ex) {
                    Logger.getLogger().error(ex.getMessage(), ex);

                } catch (InstantiationException ex) {
                    Logger.getLogger().error(ex.getMessage(), ex);

                } catch (IllegalAccessException ex) {
                    Logger.getLogger().error(ex.getMessage(), ex);

                } catch (InvocationTargetException ex) {
                    // Wraps any exception thrown inside the node constructor, which includes the
                    // init call that the node classes make there.
                    Logger.getLogger().error(ex.getMessage(), ex);
                }

            } else {
                // An unmapped name is only logged, and the method then returns null.
                Logger.getLogger().error(
                        "Class representing element " + elem.getName() + " cannot be found." + " Node cannot be created.");
            }
        }

        return newNode;
    }

}
