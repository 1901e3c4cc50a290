/*
 * Generates Java source fragments for test methods and event listeners from parsed XML definitions
 * by filling text templates. Each public builder reads method or listener elements, turns their
 * parameter children into Parameter arrays through getParameters, and assembles parameter lists
 * and variable declarations in StringBuffers. It then passes them as positional arguments to
 * getConstructMethod or getConstructEvent. Those helpers look up a template by key in the method
 * or event resource bundle and format it with MessageFormat, so each argument order here must
 * match the {n} placeholders of its template. No state is kept between calls.
 */
package com.sonyericsson.jflash.xml.element.resolver;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds only static helpers; the two interfaces supply the constants used below, such as the type
 * names and the bundle locations.
 */
public class MergeUtils implements IXMLDefinitions, IMerger {

    /**
     * Builds one generated test method from a method element. Handler parameters become locally
     * created test variables and the call's argument list, method parameters become
     * string-concatenation lines, and the signature comes from createMethodSignature. The element
     * must contain method_handler with a handler_parameters child, since both are dereferenced
     * directly. The methodBody template gets, in order: the method name, the argument list, the
     * declarations, className.methodName and the concatenation lines.
     */
    public static String createMethod(IXMLElement element, String className) {

        StringBuffer stringMethod = new StringBuffer();

        StringBuffer bufferhandleParametersVariables = new StringBuffer();
        StringBuffer bufferhandleParameters = new StringBuffer();

        // The method_name attribute is read without a null check, so it must be present.
        IAttribute name = element.getAttributeByName("method_name");
        Parameter[] handleParametersTypeName =
                getParameters(element.getElementByName("method_handler")
                        .getElementByName("handler_parameters").getElementsByName(
                                "handler_parameter"), "handler_parameter_name",
                        "handler_parameter_type");

        // A method without a parameters child passes null, which getParameters turns into an empty
        // array.
        IXMLElement[] parametersListMethod =
                (element.getElementByName("parameters") != null) ? element
                        .getElementByName("parameters").getElementsByName("parameter")
                        : null;

        Parameter[] parametersTypeName =
                getParameters(parametersListMethod, "parameter_name",
                        "parameter_type");
        StringBuffer parametersVariables = new StringBuffer();

        // Parameters named owner and status are left out of the generated variables and the
        // argument list. Each kept handler parameter n of type T yields a line declaring T
        // n_handler, constructed with the test value for T, plus the text "n_handler , ".
        for (Parameter handleParameter : handleParametersTypeName) {
            if (!handleParameter.getName().equals("owner")
                    && !handleParameter.getName().equals("status")) {
                bufferhandleParametersVariables.append("\t\t"
                        + handleParameter.getType() + " "
                        + handleParameter.getName() + "_handler" + " = new "
                        + handleParameter.getType() + "("
                        + getTestValueParameter(handleParameter.getType())
                        + "); \n");
                bufferhandleParameters.append(handleParameter.getName()
                        + "_handler" + " , ");
            }
        }

        // handlerFunction is also dropped here. Each kept parameter p yields a line that appends
        // the label p: , then the value of p and a comma, to the message built in the template.
        for (Parameter parameter : parametersTypeName) {
            if (!parameter.getName().equals("owner")
                    && !parameter.getName().equals("status")
                    && !parameter.getName().equals("handlerFunction")) {
                parametersVariables.append("\t\t + \""
                        + parameter.getName() + ": \" + "
                        + parameter.getName() + "+\" , \"\n");
            }
        }

        stringMethod.append(createMethodSignature(name.getValue(),
                parametersTypeName));

        // extractLastSeparator trims the final comma of the argument list: "a_handler , b_handler
        // , " becomes "a_handler , b_handler ".
        stringMethod.append(getConstructMethod("methodBody", name.getValue(),
                extractLastSeparator(bufferhandleParameters.toString()),
                bufferhandleParametersVariables.toString(), className + "."
                        + name.getValue(), parametersVariables.toString()));
        return stringMethod.toString();
    }

    /**
     * Builds a helper method from the handler parameters of a method element. It emits a comment
     * naming the method, a signature listing all handler parameters except owner and status, and a
     * body with one v.addElement(name); line per kept parameter. As in createMethod,
     * method_handler and handler_parameters must be present.
     */
    public static String createMethodCreateVector(IXMLElement element) {

        StringBuffer stringMethod = new StringBuffer();

        IAttribute name = element.getAttributeByName("method_name");

        StringBuffer handleParametersInst = new StringBuffer();

        Parameter[] handleParametersTypeName =
                getParameters(element.getElementByName("method_handler")
                        .getElementByName("handler_parameters").getElementsByName(
                                "handler_parameter"), "handler_parameter_name",
                        "handler_parameter_type");

        for (Parameter handleParameter : handleParametersTypeName) {
            if (!handleParameter.getName().equals("owner")
                    && !handleParameter.getName().equals("status")) {
                handleParametersInst.append("\t\tv.addElement("
                        + handleParameter.getName() + ");\n");
            }
        }

        stringMethod.append(getConstructMethod("methodVectorComment", name
                .getValue()));

        stringMethod.append(createMethodCreateVectorSignature(name.getValue(),
                handleParametersTypeName));

        stringMethod.append(getConstructMethod("methodVectorBody",
                handleParametersInst.toString()));

        return stringMethod.toString();
    }

    /**
     * Emits a signature from the third parameter onward; the first two entries of the array are
     * never written. Example: [a, b, x: double, y: String] gives "final double x, final String y"
     * once the trailing comma is removed.
     */
    public static String createMethodSignature(String methodName,
            Parameter[] parametersTypeName) {

        StringBuffer parametersList = new StringBuffer();

        for (int i = 2; i < parametersTypeName.length; i++) {
            parametersList.append("final "
                    + parametersTypeName[i].getType() + " "
                    + parametersTypeName[i].getName() + "," + " ");
        }
        return getConstructMethod("methodSignature", methodName,
                extractLastSeparator(parametersList.toString()));
    }

    /**
     * Each parameter from index 2 is written with a leading ", ", so there is no trailing
     * separator to strip and the list can follow fixed arguments in the template. An array of two
     * or fewer entries yields an empty list.
     */
    public static String createEventListenerSendSignature(String eventName,
            Parameter[] parametersTypeName) {

        StringBuffer parametersList = new StringBuffer();

        for (int i = 2; i < parametersTypeName.length; i++) {
            parametersList.append(", " + "final "
                    + parametersTypeName[i].getType() + " "
                    + parametersTypeName[i].getName());
        }

        return getConstructEvent("listenerSendSignature", eventName,
                parametersList);
    }

    /**
     * Uses the same parameter range as createMethodSignature; each entry ends in a comma, and
     * extractLastSeparator removes the last one.
     */
    public static String createEventListenerInitSignature(String eventName,
            Parameter[] parametersTypeName) {

        StringBuffer parametersList = new StringBuffer();

        for (int i = 2; i < parametersTypeName.length; i++) {
            parametersList.append("final "
                    + parametersTypeName[i].getType() + " "
                    + parametersTypeName[i].getName() + "," + " ");
        }

        return getConstructEvent("listenerInitSignature", eventName,
                extractLastSeparator(parametersList.toString()));
    }

    public static String createEventListenerSignature(String eventName) {
        return getConstructEvent("listenerMethodSignature", eventName);
    }

    /**
     * Unlike the signatures above, this one keeps every parameter except those named owner or
     * status, regardless of position.
     */
    public static String createMethodCreateVectorSignature(String methodName,
            Parameter[] parametersTypeName) {

        StringBuffer bufferhandleParameters = new StringBuffer();

        for (Parameter handleParameter : parametersTypeName) {
            if (!handleParameter.getName().equals("owner")
                    && !handleParameter.getName().equals("status"))
                bufferhandleParameters.append("final "
                        + handleParameter.getType() + " "
                        + handleParameter.getName() + ", ");
        }

        return getConstructMethod("methodVectorSignature", methodName,
                extractLastSeparator(bufferhandleParameters.toString()));
    }

    /**
     * Builds the send method for an add_listener or remove_listener element. add_listener gives
     * the name addEvent and the send suffix _Event; any other element name is treated as remove,
     * giving removeEvent and _Event_u. Returns null when method_handler, handler_parameters or the
     * handler_parameter array is absent.
     */
    public static String createListenerSend(String eventName,
            IXMLElement eventListener, String projectName) {

        String addNameEvent =
                ((eventListener.getName().equals("add_listener")) ? "add" : "remove") + eventName;
        String addNameEventSend = ((eventListener.getName().equals("add_listener")) ?
                        "_" + eventName : "_" + eventName + "_u");

        StringBuffer s = new StringBuffer();

        IXMLElement parametersElement =
                eventListener.getElementByName("method_handler");

        if (parametersElement == null) return null;

        IXMLElement parameterHandlerElements =
                parametersElement.getElementByName("handler_parameters");

        if (parameterHandlerElements == null) return null;

        IXMLElement[] parameters =
                parameterHandlerElements.getElementsByName("handler_parameter");

        Parameter[] parametersTypeName =
                getParameters(parameters, "handler_parameter_name",
                        "handler_parameter_type");
        // getParameters already maps a null array to an empty one, so this later check still turns
        // a missing handler_parameter list into a null result.
        if (parameters == null) return null;

        // The comment template receives one @param line per parameter from index 2.
        s.append(getConstructEvent("listenerSendComment", addNameEvent,
                createParametersList(parametersTypeName, "\t", "* @param ", "")));

        s.append(createEventListenerSendSignature(addNameEvent,
                parametersTypeName));

        // listenerSendBody receives, in this order, the v.addElement lines, the project name and
        // the send suffix.
        s.append(getConstructEvent("listenerSendBody", createParametersList(
                parametersTypeName, "\t\t", "v.addElement(", ");"), projectName,
                addNameEventSend));
        return s.toString();
    }

    /**
     * Builds the init method for a listener from its parameters child, which must be present
     * because it is used without a null check. The body assigns each parameter from index 2 to a
     * name built from the lowercased type, the event and the parameter. For add_listener, event
     * Click and parameter x, the line is add_Click_x = x;.
     */
    public static String createListenerInit(String eventName,
            IXMLElement eventListener, String projectName) {

        StringBuffer s = new StringBuffer();

        String typeEvent =
                eventListener.getName().equals("add_listener") ? "Add"
                        : "Remove";

        String addNameEvent = typeEvent + eventName;

        IXMLElement listenerParamenters = eventListener.getElementByName("parameters");
        IXMLElement[] parameters =
                listenerParamenters.getElementsByName("parameter");

        Parameter[] parametersTypeName =
                getParameters(parameters, "parameter_name", "parameter_type");

        s.append(getConstructEvent("listenerInitComment", addNameEvent,
                createParametersList(parametersTypeName, "", "\t\t* @param ",
                        "")));

        s.append(createEventListenerInitSignature(addNameEvent,
                parametersTypeName));

        StringBuffer bufferParameters = new StringBuffer();

        for (int i = 2; i < parametersTypeName.length; i++) {

            bufferParameters.append("\n\t" + typeEvent.toLowerCase() + "_"
                    + eventName + "_" + parametersTypeName[i].getName() + " = "
                    + parametersTypeName[i].getName() + ";");
        }

        s.append(getConstructEvent("listenerinitBody",
                bufferParameters));

        return s.toString();
    }

    /**
     * Builds the listener method itself. Handler parameters other than owner and status become
     * created test variables. Each also adds ", name_handler  " to the argument text; the leading
     * comma lets it follow earlier arguments with nothing to strip. actionEvent is raised for
     * add_listener and unregistered otherwise. Returns null when method_handler or
     * handler_parameters is missing, and the parameters child must exist.
     */
    public static String createListener(String eventName,
            IXMLElement eventListener, String className) {

        String addNameEvent =
                ((eventListener.getName().equals("add_listener")) ? "add" : "remove") + eventName;
        String actionEvent =
                (eventListener.getName().equals("add_listener")) ? "raised" : "unregistered";

        StringBuffer s = new StringBuffer();

        StringBuffer bufferhandleParametersVariables = new StringBuffer();
        StringBuffer bufferhandleParameters = new StringBuffer();
        IXMLElement parametersElement =
                eventListener.getElementByName("method_handler");

        if (parametersElement == null) return null;

        IXMLElement parameterHandlerElements =
                parametersElement.getElementByName("handler_parameters");

        if (parameterHandlerElements == null) return null;

        IXMLElement[] parameters =
                parameterHandlerElements.getElementsByName("handler_parameter");

        Parameter[] handleParametersTypeName = getParameters(parameters,
                "handler_parameter_name", "handler_parameter_type");

        for (Parameter handleParameter : handleParametersTypeName) {
            if (!handleParameter.getName().equals("owner")
                    && !handleParameter.getName().equals("status")) {
                bufferhandleParametersVariables.append("\t\t"
                        + handleParameter.getType() + " "
                        + handleParameter.getName() + "_handler" + " = new "
                        + handleParameter.getType() + "("
                        + getTestValueParameter(handleParameter.getType())
                        + "); \n");
                bufferhandleParameters.append(", " + handleParameter.getName()
                        + "_handler " + " ");
            }
        }

        IXMLElement listenerParamenters = eventListener.getElementByName("parameters");
        IXMLElement[] parametersEvent =
                listenerParamenters.getElementsByName("parameter");

        Parameter[] parametersTypeName =
                getParameters(parametersEvent, "parameter_name",
                        "parameter_type");

        StringBuffer paramList = new StringBuffer();

        // Each event parameter from index 2 adds a line that labels it and calls a getter. The
        // getter name is get plus the add/remove prefix, the event name and the parameter name
        // joined by underscores, with the DataUtils case helpers applied to the event name and to
        // the whole suffix.
        for (int i = 2; i < parametersTypeName.length; i++) {
            paramList.append("\t\t + \""
                    + parametersTypeName[i].getName() + ":\" + "
                    + "get"
                    + DataUtils.uppercaseFirstLetter(((eventListener
                            .getName().equals("add_listener")) ? "add"
                            : "remove") + "_"
                            + DataUtils.lowercaseFirstLetter(eventName) + "_"
                            + parametersTypeName[i].getName())
                            + "() \n");
        }

        // Argument order for listenerMethod: listener name, class name, declarations, handler
        // argument text, event name, action word, getter lines.
        s.append(getConstructEvent("listenerMethod", addNameEvent, className,
                bufferhandleParametersVariables, bufferhandleParameters
                        .toString(), eventName, actionEvent, paramList));
        return s.toString();
    }

    public static String createListenerRegister(String eventName,
            String className) {
        StringBuffer s = new StringBuffer();

        s.append(getConstructEvent("listenerRegisterCall", eventName, className));

        return s.toString();
    }

    public static String createMessageFixeme() {
        return (getConstructEvent("fixmeMessage"));
    }

    public static String createVariableDeclaration(String typeVariable,
            String eventName, String variableName, String typeListener) {
        return (getConstructEvent("variableDeclaration", typeVariable,
                typeListener, eventName, variableName));
    }

    /**
     * Writes one line per parameter from index 2: indentation, prefix, name and suffix, then a
     * space and a newline. With prefix "v.addElement(" and suffix ");", parameter x gives
     * v.addElement(x); .
     */
    private static String createParametersList(Parameter[] parameters,
            String indentation, String beforeParam, String afterParam) {
        StringBuffer paramList = new StringBuffer();
        for (int i = 2; i < parameters.length; i++) {
            paramList.append(indentation + beforeParam
                    + parameters[i].getName() + afterParam + " \n");
        }
        return paramList.toString();
    }

    private static String getConstructEvent(String key, Object... object) {
        return readProperties(EVENT_MODEL_LOCATION, key, object);
    }

    private static String getConstructMethod(String key, Object... object) {
        return readProperties(METHOD_MODEL_LOCATION, key, object);
    }

    /**
     * Loads the bundle by base name on each call and formats the pattern under key with
     * MessageFormat, so a literal single quote in a template must be doubled to survive. Only the
     * key lookup and formatting are inside the try. A missing key, or a null there, is logged and
     * yields an empty string rather than stopping the generation.
     */
    private static String readProperties(String propertiesFile, String key,
            Object... object) {
        ResourceBundle resourceBundle = ResourceBundle.getBundle(propertiesFile);
        String content = "";
        try {
            content = MessageFormat.format(resourceBundle.getString(key),
                    object);
        } catch (NullPointerException e) {
            Logger.getLogger().error(e);
            return "";
        } catch (MissingResourceException e) {
            Logger.getLogger().error(e);
            return "";
        }
        return content;
    }

    /**
     * Picks the constructor argument for generated test variables: 123 for the number and double
     * types, a quoted string literal for strings, and true for booleans. Any other type gets no
     * argument, producing new T().
     */
    private static String getTestValueParameter(String typeParameter) {

        if (typeParameter.equals(NUMBER) || typeParameter.equals(DOUBLE))
            return "123";

        if (typeParameter.equals(STRING))
            return "\"\"";

        if (typeParameter.equals(BOOLEAN))
            return "true";

        return "";
    }

    /**
     * Drops the last comma and everything after it; text without a comma comes back unchanged.
     * Example: "final double x, final String y, " becomes "final double x, final String y".
     */
    public static String extractLastSeparator(String string) {

        if (string.lastIndexOf(",") >= 0)
            return string.substring(0, string.lastIndexOf(","));

        return string;
    }

    /**
     * An is_array value equal to TRUE maps the parameter to VECTOR, whatever its declared type.
     * Otherwise NUMBER is widened to DOUBLE and other types pass through unchanged. Both
     * attributes must be present.
     */
    private static String getParameterType(IXMLElement parameter,
            String typeParameter) {
        String parameterType =
                parameter.getAttributeByName(typeParameter).getValue();

        return (parameter.getAttributeByName("is_array").getValue().equals(
                TRUE)) ? VECTOR
                : ((parameterType.equals(NUMBER)) ? DOUBLE : parameterType);
    }

    /**
     * Converts parameter elements to Parameter objects in their original order, which matters
     * because several builders skip the first two entries by index. The array flag comes from new
     * Boolean on the is_array text, which is true only for "true" in any letter case. Each element
     * needs the name, type and is_array attributes.
     */
    public static Parameter[] getParameters(IXMLElement[] listParameters,
            String nameParameter, String typeParameter) {

        // A missing parameter list is treated as an empty one
        if (listParameters == null)
            return new Parameter[0];

        Parameter[] newListParameters = new Parameter[listParameters.length];

        for (int i = 0; i < listParameters.length; i++) {
            IXMLElement xmlElement = listParameters[i];
            newListParameters[i] =
                    new Parameter(xmlElement.getAttributeByName(nameParameter)
                            .getValue(), getParameterType(xmlElement,
                            typeParameter), new Boolean(xmlElement
                            .getAttributeByName("is_array").getValue()));
        }
        return newListParameters;
    }

}
