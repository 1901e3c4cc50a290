/*
 * Builds compiled regular expressions that each recognize one line of Java source: a public class
 * header, static method and listener headers, a registerListenerTypes declaration, an
 * addRegisteringMethod call, the eventManager field, and a prefixed static variable. The pieces
 * come from the whitespace and word constants inherited from IXMLDefinitions. Every pattern is
 * anchored with "^", and most end in ".*" so anything after the recognized prefix is accepted.
 * Names and types are spliced in as regex text without quoting, so characters such as dots or
 * brackets keep their regex meaning.
 */
package com.sonyericsson.jflash.xml.element.resolver;

import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.regex.Pattern;

public class PatternGenerator implements IXMLDefinitions, IMerger {

    public static Pattern createClassPattern(String className) {

        // The name is followed by PATTERN_WHITESPACE (singular) instead of PATTERN_WHITESPACES,
        // which is what separates className from whatever follows it on the line.
        String classExp = "^" + PATTERN_WHITESPACES + "public" + PATTERN_WHITESPACES + "class"
                + PATTERN_WHITESPACES + className + PATTERN_WHITESPACE + ".*";
        return Pattern.compile(classExp);
    }

    /**
     * Matches a public or private static header with the given return type and name, and requires
     * its argument list to line up with the parameters.
     */
    public static Pattern createMethodPattern(String methodName, String methodType, Parameter[] parameters) {

        StringBuffer methodExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "(public|private)" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + methodType + PATTERN_WHITESPACES + methodName
                        + PATTERN_WHITESPACES + "\\(");

        String parametersMethod = "";
        // Starting at index 2 skips the first two parameters, and any parameter named owner or
        // status is also left out. Each kept parameter adds an optional final, its type, a word
        // for the name and a trailing comma. For example, four parameters where index 3 is status
        // produce exactly one entry.
        for (int i = 2; i < parameters.length; i++) {
            Parameter parameter = parameters[i];

            if (!parameter.getName().equals("owner") && !parameter.getName().equals("status")) {
                parametersMethod += PATTERN_WHITESPACES + "(final)?" + PATTERN_WHITESPACES
                        + parameter.getType() + PATTERN_WHITESPACES + PATTERN_WORD
                        + PATTERN_WHITESPACES + ",";
            }
        }

        // The comma-terminated list goes through MergeUtils.extractLastSeparator before the
        // closing parenthesis and opening brace are appended.
        methodExp.append(MergeUtils.extractLastSeparator(parametersMethod));

        methodExp.append(PATTERN_WHITESPACES + "\\)");
        methodExp.append(PATTERN_WHITESPACES + "\\{");
        methodExp.append(".*");

        return Pattern.compile(methodExp.toString());
    }

    /**
     * Ignores the argument list, so any overload with this name and return type matches.
     */
    public static Pattern createMethodPattern(String methodName, String methodType) {

        StringBuffer methodExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "(public|private)" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + methodType + PATTERN_WHITESPACES + methodName
                        + PATTERN_WHITESPACES + "\\(");
        methodExp.append(".*");

        return Pattern.compile(methodExp.toString());
    }

    /**
     * The listener name is eventType, eventName and "Listener" joined with no whitespace. For
     * example, "X" and "Y" give "XYListener".
     */
    public static Pattern createEventPattern(String eventName, String eventType) {

        StringBuffer eventExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "public" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + eventType
                        + eventName + "Listener" + PATTERN_WHITESPACES + "\\(");

        eventExp.append(".*");

        return Pattern.compile(eventExp.toString());
    }

    /**
     * The first argument is matched literally as "final Boolean status", with single spaces, and
     * must come before any other argument.
     */
    public static Pattern createEventSendPattern(String eventName, String eventType,
            Parameter[] parameters) {

        StringBuffer eventExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "(public|private)" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + eventType
                        + eventName + "ListenerSend" + PATTERN_WHITESPACES + "\\("
                        + PATTERN_WHITESPACES + "final Boolean status");

        String parametersMethod = "";
        for (int i = 2; i < parameters.length; i++) {
            Parameter parameter = parameters[i];

            if (!parameter.getName().equals("owner") && !parameter.getName().equals("status")) {

                // Here the comma leads each entry instead of trailing it. The list therefore
                // follows the status argument directly and needs no separator trimming.
                parametersMethod += ",\\s*(final)?" + PATTERN_WHITESPACES + parameter.getType()
                        + PATTERN_WHITESPACES + PATTERN_WORD + PATTERN_WHITESPACES;
            }
        }

        eventExp.append(parametersMethod);

        eventExp.append(PATTERN_WHITESPACES + "\\)");
        eventExp.append(PATTERN_WHITESPACES + "\\{");

        eventExp.append(".*");

        return Pattern.compile(eventExp.toString());
    }

    /**
     * Like the parameterless header patterns above, this matches the send method header whatever
     * its arguments.
     */
    public static Pattern createEventSendPattern(String eventName, String eventType) {

        StringBuffer eventExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "(public|private)" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + eventType
                        + eventName + "ListenerSend" + PATTERN_WHITESPACES + "\\(");

        eventExp.append(".*");

        return Pattern.compile(eventExp.toString());
    }

    /**
     * Same filtering and trimming as the method pattern, but for a public static void method named
     * "init" plus eventType, eventName and "Listener".
     */
    public static Pattern createEventInitPattern(String eventName, String eventType,
            Parameter[] parameters) {

        StringBuffer eventExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "public" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + "init" + eventType
                        + eventName + "Listener" + PATTERN_WHITESPACES + "\\("
                        + PATTERN_WHITESPACES);

        String parametersMethod = "";
        for (int i = 2; i < parameters.length; i++) {

            Parameter parameter = parameters[i];

            if (!parameter.getName().equals("owner") && !parameter.getName().equals("status")) {
                parametersMethod += PATTERN_WHITESPACES + "(final)?" + PATTERN_WHITESPACES
                        + parameter.getType() + PATTERN_WHITESPACES + PATTERN_WORD
                        + PATTERN_WHITESPACES + ",";
            }
        }

        eventExp.append(MergeUtils.extractLastSeparator(parametersMethod));

        eventExp.append(PATTERN_WHITESPACES + "\\)");
        eventExp.append(PATTERN_WHITESPACES + "\\{");
        eventExp.append(".*");

        return Pattern.compile(eventExp.toString());
    }

    /**
     * Accepts any argument list for the init listener method.
     */
    public static Pattern createEventInitPattern(String eventName, String eventType) {

        StringBuffer eventExp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "public" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + "init" + eventType
                        + eventName + "Listener" + PATTERN_WHITESPACES + "\\("
                        + PATTERN_WHITESPACES);

        eventExp.append(".*");

        return Pattern.compile(eventExp.toString());
    }

    /**
     * The capturing group holds everything after the method name, including the argument list.
     */
    public static Pattern createRegisterListenerPattern() {

        StringBuffer exp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "public" + PATTERN_WHITESPACES + "static"
                        + PATTERN_WHITESPACES + "void" + PATTERN_WHITESPACES + "registerListenerTypes"
                        + PATTERN_WHITESPACES + "(.*)");

        return Pattern.compile(exp.toString());
    }

    /**
     * The line must start with the IEventManager cast and call addRegisteringMethod, with
     * eventName inside quotes, optionally padded, followed by a comma. The className argument does
     * not enter the expression.
     */
    public static Pattern createRegisterListenerCallPattern(String eventName, String className) {

        StringBuffer exp = new StringBuffer(
                "^" + PATTERN_WHITESPACES + "\\(\\(IEventManager\\)" + PATTERN_WHITESPACES
                        + " v.firstElement\\(\\)\\).addRegisteringMethod\\(\"" + PATTERN_WHITESPACES
                        + eventName + PATTERN_WHITESPACES + "\"" + PATTERN_WHITESPACES + ","
                        + PATTERN_WHITESPACES + ".*");

        return Pattern.compile(exp.toString());
    }

    /**
     * This one has no trailing ".*". Whether text after eventManager is accepted therefore depends
     * on the caller using matches() or find().
     */
    public static Pattern createEventManagerPattern() {

        StringBuffer exp = new StringBuffer("^" + PATTERN_WHITESPACES + "private" + PATTERN_WHITESPACES
                + "static" + PATTERN_WHITESPACES + "IEventManager" + PATTERN_WHITESPACES + "eventManager");

        return Pattern.compile(exp.toString());
    }

    /**
     * Matches a private static field of any one-word type whose name starts with typeEvent,
     * eventName and varName joined by underscores. For example, "t", "e", "v" give t_e_v. The
     * trailing ".*" lets longer names with that prefix match too.
     */
    public static Pattern createVariablePattern(String eventName, String varName, String typeEvent) {

        StringBuffer exp = new StringBuffer("^" + PATTERN_WHITESPACES + "private" + PATTERN_WHITESPACES
                + "static" + PATTERN_WHITESPACES + PATTERN_WORD + PATTERN_WHITESPACES + typeEvent
                + "_" + eventName + "_" + varName + ".*");

        return Pattern.compile(exp.toString());
    }
}
