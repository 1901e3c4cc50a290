/*
 * Propagates a data class rename through the document tree held by XMLResourceManager: each
 * parameter or handler parameter whose type attribute equals the old name is given the new name.
 * findParameters walks classes and class, collecting parameters from every method and from the
 * add_listener and remove_listener of every event. getParameters and getHandlerParameters return
 * the direct parameter list and the handler's list. A missing level ends the search on that branch
 * with whatever was collected so far, so an empty tree yields no changes.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A command for propagating the data class element name changes to all its
 * parameters.
 */
public class DataClassNamePropagatorCommand extends AbstractCommand {

    final IXMLElement element;

    final String oldValue;

    final String newValue;

    /**
     * oldValue and newValue are the data class name before and after the change; the command
     * carries no data object.
     */
    public DataClassNamePropagatorCommand(final IXMLElement element, final String oldValue, final String newValue) {
        super(ICommandDefinitions.NAME_PROPAGATOR_COMMAND, null);
        this.element = element;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        List<IXMLElement> parameters = findParameters();

        // Matching is exact string equality: renaming "Point" to "Pos" changes a parameter_type of
        // "Point" but leaves "PointList" as it is.
        for (IXMLElement parameter : parameters) {
            String parameterType = parameter.getName();

            // The two kinds keep their type in differently named attributes, so the element name
            // picks which attribute to compare; any other element name is ignored.
            if (parameterType.equals("parameter")) {
                IAttribute type = parameter.getAttributeByName("parameter_type");
                if (type.getValue().equals(oldValue)) {
                    type.setValue(newValue);
                }
            } else if (parameterType.equals("handler_parameter")) {
                IAttribute type = parameter.getAttributeByName("handler_parameter_type");
                if (type.getValue().equals(oldValue)) {
                    type.setValue(newValue);
                }
            }
        }

    }

    /**
     * Find the parameters and handler parameters of all methods and events.
     * 
     * @return list of parameter elements
     */
    private List<IXMLElement> findParameters() {
        List<IXMLElement> elements = new ArrayList<IXMLElement>();
        IXMLElement root = XMLResourceManager.getInstance().getTree();
        // At each level only the single element getElementByName returns is searched, so just one
        // classes and one class element are visited.
        IXMLElement classes = root.getElementByName("classes");
        if (classes == null) {
            return elements;
        }
        IXMLElement clazz = classes.getElementByName("class");
        if (clazz == null) {
            return elements;
        }
        // Methods
        IXMLElement methods = clazz.getElementByName("methods");
        if (methods != null) {
            IXMLElement[] methodList = methods.getElementsByName("method");
            if (methodList != null) {
                // Each method contributes its own parameters and its handler's parameters; a
                // method with two parameter elements and a method_handler holding one
                // handler_parameter adds three elements.
                for (IXMLElement method : methodList) {
                    List<IXMLElement> methodParameters = getParameters(method);
                    if (methodParameters != null && !methodParameters.isEmpty()) {
                        elements.addAll(methodParameters);
                    }
                    List<IXMLElement> handlerParameters = getHandlerParameters(method);
                    if (handlerParameters != null && !handlerParameters.isEmpty()) {
                        elements.addAll(handlerParameters);
                    }
                }
            }
        }

        // Events
        IXMLElement events = clazz.getElementByName("events");
        if (events != null) {
            IXMLElement[] eventList = events.getElementsByName("event");
            // Returning here has the same effect as falling through, since events are the last
            // part collected.
            if (eventList == null) {
                return elements;
            }
            for (IXMLElement event : eventList) {
                // add_listener and remove_listener are each treated like a method: both their
                // parameters and their method_handler parameters are added.
                IXMLElement addListener = event.getElementByName("add_listener");
                if (addListener != null) {
                    List<IXMLElement> listenerParameters = getParameters(addListener);
                    if (listenerParameters != null && !listenerParameters.isEmpty()) {
                        elements.addAll(listenerParameters);
                    }
                    List<IXMLElement> handlerParameters = getHandlerParameters(addListener);
                    if (handlerParameters != null && !handlerParameters.isEmpty()) {
                        elements.addAll(handlerParameters);
                    }
                }
                IXMLElement removeListener = event.getElementByName("remove_listener");
                if (removeListener != null) {
                    List<IXMLElement> listenerParameters = getParameters(removeListener);
                    if (listenerParameters != null && !listenerParameters.isEmpty()) {
                        elements.addAll(listenerParameters);
                    }
                    List<IXMLElement> handlerParameters = getHandlerParameters(removeListener);
                    if (handlerParameters != null && !handlerParameters.isEmpty()) {
                        elements.addAll(handlerParameters);
                    }
                }
            }
        }

        return elements;
    }

    /**
     * @param method
     *            element holding the parameters
     * @return list of parameter elements
     */
    private List<IXMLElement> getParameters(final IXMLElement method) {
        List<IXMLElement> elements = new ArrayList<IXMLElement>();
        // Never returns null: a missing parameters child or no parameter elements gives an empty
        // list.
        IXMLElement parameters = method.getElementByName("parameters");
        if (parameters == null) {
            return elements;
        }
        IXMLElement[] parameterList = parameters.getElementsByName("parameter");
        if (parameterList == null) {
            return elements;
        }
        for (IXMLElement parameter : parameterList) {
            elements.add(parameter);

        }
        return elements;

    }

    /**
     * @param method
     *            element holding the method handler
     * @return list of handler parameter elements
     */
    private List<IXMLElement> getHandlerParameters(final IXMLElement method) {
        List<IXMLElement> elements = new ArrayList<IXMLElement>();
        // Without a method_handler, or with no handler_parameters or handler_parameter inside it,
        // the result is an empty list.
        IXMLElement methodHandler = method.getElementByName("method_handler");
        if (methodHandler != null) {
            IXMLElement parameters = methodHandler.getElementByName("handler_parameters");
            if (parameters == null) {
                return elements;
            }
            IXMLElement[] parameterList = parameters.getElementsByName("handler_parameter");
            if (parameterList == null) {
                return elements;
            }
            // handler_parameter
            for (IXMLElement parameter : parameterList) {
                elements.add(parameter);
            }
        }
        return elements;
    }

}
