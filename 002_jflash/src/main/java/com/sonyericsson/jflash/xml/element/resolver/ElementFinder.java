package com.sonyericsson.jflash.xml.element.resolver;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Locates generated items (class, methods, listeners, variables) in a source file. Each result is
 * an ItemInfo that either updates the lines found or inserts at a computed line. The file is read
 * once and cached, so later changes on disk are not seen.
 */
public class ElementFinder implements IXMLDefinitions, IMerger {
    /**
     * Array of the file lines
     */
    private List<String> fileLines = null;
    /**
     * File to search the elements
     */
    private File file;

    /**
     * Constructor
     * @param file file to search the elements
     */
    public ElementFinder(File file) {
        this.file = file;
    }

    /**
     * Find the signature of selected element
     * @param element xml element to find its signature
     * @param className class name of the file
     * @return ItemInfo item found for the element or null
     */
    public ItemInfo findSignature(IXMLElement element, String className) {
        ItemInfo result = null;
        readsFile(); // if needed
        if (element != null) {
            String name = element.getName();
            if (name.equals("class")) {
                result = findClassSignature(element);
            } else if (name.equals("method")) {
                result = findMethodSignature(element, className);
            }
        }
        return result;
    }

    /**
     * Find the signature of selected class
     * @param element xml element to find its signature
     * @return ItemInfo item found for the element or null
     */
    private ItemInfo findClassSignature(IXMLElement element) {
        // Throws NullPointerException if the element has no class_name attribute.
        String className = element.getAttributeByName("class_name").getValue();
        Pattern pattern = PatternGenerator.createClassPattern(className);
        ItemInfo result = null;
        String signature;
        if (fileLines == null) {
            return null;
        }
        // Find the first pattern, this should be the class
        int i;
        for (i = 0; i < fileLines.size(); i++) {
            String line = fileLines.get(i);
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                signature = createClassSignature(className);
                // Only the first matching line is used. It is both start and final line, and the
                // text found is replaced by the canonical "public class X {".
                result = new ItemInfo(i, signature, ItemInfo.UPDATE, i);
                break;
            }
        }
        return result;
    }

    /**
     * Finds a signature of the method.
     *
     * @param element xml element to find its signature
     * @param className class name of the file
     * @return ItemInfo item found for the element or null
     */
    private ItemInfo findMethodSignature(IXMLElement element, String className) {
        ItemInfo result = null;
        String methodNameAttr = element.getAttributeByName("method_name").getValue();
        IXMLElement parametersElement = element.getElementByName("parameters");
        if (parametersElement == null || fileLines == null) {
            return null;
        }
        IXMLElement[] parameterElements = parametersElement.getElementsByName("parameter");
        Parameter[] parameters = MergeUtils.getParameters(parameterElements, "parameter_name", "parameter_type");
        // The loose pattern matches on the name alone to pick candidate lines. The full pattern,
        // which includes the parameters, must then match the joined signature text.
        Pattern pattern = PatternGenerator.createMethodPattern(methodNameAttr, VECTOR);
        Pattern fullPattern = PatternGenerator.createMethodPattern(methodNameAttr, VECTOR, parameters);
        Integer[] listLines = searchPattern(pattern);
        if (listLines != null && listLines.length > 0) {
            result = generateItemInfo(listLines, fullPattern, "{");
        }
        if (result != null) {
            String signature = MergeUtils.createMethodSignature(methodNameAttr, parameters) + "{";
            if (cleanString(result.getValue()).equals(cleanString(signature))) {
                result.setValue(signature);
            } else {
                result.setValue(signature + MergeUtils.createMessageFixeme());
            }
        } else {
            // The method was not found, insert a new one
            int index = findInsertPosition(element);
            // When the method is not found, the insert position is just before the last closing
            // brace, normally the class end.
            String signature = MergeUtils.createMethod(element, className);
            result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
        }
        return result;
    }

    /**
     * This method is used to find createVector element.
     * @param element xml element to find its signature
     * @param className class name of the file
     * @return ItemInfo item found for the element or null
     */
    public ItemInfo findCreateVectorSignature(IXMLElement element, String className) {
        readsFile(); // if needed
        ItemInfo result;
        if (element != null) {
            String methodNameAttr = element.getAttributeByName("method_name").getValue();
            IXMLElement parametersElement = element.getElementByName("parameters");
            if (parametersElement == null && fileLines == null) {
                return null;
            }
            Parameter[] handleParametersTypeName = MergeUtils.getParameters(element.getElementByName("method_handler").
                    getElementByName("handler_parameters").getElementsByName("handler_parameter"), "handler_parameter_name",
                "handler_parameter_type");
            Pattern pattern = PatternGenerator.createMethodPattern(methodNameAttr + "CreateVector", VECTOR);
            Pattern fullPattern =
                PatternGenerator.createMethodPattern(methodNameAttr + "CreateVector", VECTOR, handleParametersTypeName);
            result = null;
            Integer[] listLines = searchPattern(pattern);
            if (listLines != null && listLines.length > 0) {
                result = generateItemInfo(listLines, fullPattern, "{");
            }
            if (result != null) {
                String signature = MergeUtils.createMethodCreateVectorSignature(methodNameAttr, handleParametersTypeName) + "{";
                result.setValue(signature);
            } else {
                // The method was not found, insert a new one
                int index = findInsertPosition(element);
                String signature = MergeUtils.createMethodCreateVector(element);
                result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * @param attrName attribute with the name of the event
     * @param listener listener element from the xml
     * @param projectName project name
     * @return ItemInfo if the element is find otherwise null
     */
    public ItemInfo findListenerSendSignature(IAttribute attrName, IXMLElement listener, String projectName) {
        readsFile(); // if needed
        ItemInfo result;
        IXMLElement[] parametersElement = null;
        try {
            // Any exception from the chained lookups, such as a missing child element, is treated
            // as "no parameters".
            parametersElement =
                listener.getElementByName("method_handler").getElementByName("handler_parameters").getElementsByName("handler_parameter");
        } catch (Exception e) {
            return null; // if element doesn't have any parameters return null
        }
        if (fileLines == null || parametersElement == null) {
            return null;
        }
        Parameter[] parameters = new Parameter[parametersElement.length];
        // Lowercase "add"/"remove" here and in findListenerSignature; findListenerInitSignature
        // uses "Add"/"Remove". The casing feeds both the patterns and the generated names.
        String listenerType = (listener.getName().equals("add_listener")) ? "add" : "remove";
        parameters = MergeUtils.getParameters(parametersElement, "handler_parameter_name", "handler_parameter_type");
        Pattern pattern = PatternGenerator.createEventSendPattern(attrName.getValue(), listenerType);
        Pattern fullPattern = PatternGenerator.createEventSendPattern(attrName.getValue(), listenerType, parameters);
        result = null;
        Integer[] listLines = searchPattern(pattern);
        if (listLines != null && listLines.length > 0) {
            result = generateItemInfo(listLines, fullPattern, "{");
        }
        if (result != null) {
            String signature = MergeUtils.createEventListenerSendSignature(listenerType + attrName.getValue(), parameters) + "{";
            if (cleanString(result.getValue()).equals(cleanString(signature))) {
                result.setValue(signature);
            } else {
                result.setValue(signature + MergeUtils.createMessageFixeme());
            }
        } else {
            // The event listener was not found, insert a new one
            int index = findInsertPosition(listener);
            String signature = MergeUtils.createListenerSend(attrName.getValue(), listener, projectName);
            result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
        }
        return result;
    }

    /**
     * @param attrName attribute with the name of the event
     * @param listener listener element from the xml
     * @param className project's name without package and uppercases
     * @return list of ItemInfo items, null if the listener has no parameters
     */
    public ArrayList<ItemInfo> findListenerInitSignature(IAttribute attrName, IXMLElement listener, String className) {
        String eventName = attrName.getValue();
        readsFile(); // if needed
        ItemInfo result;
        ArrayList<ItemInfo> listItemInfo = new ArrayList<ItemInfo>();
        IXMLElement[] parametersElement = null;
        try {
            parametersElement = listener.getElementByName("parameters").getElementsByName("parameter");
        } catch (Exception e) {
            return null; // if element doesn't have any parameters return null
        }
        if (fileLines == null || parametersElement == null) {
            return null;
        }
        Parameter[] parameters = new Parameter[parametersElement.length];
        String listenerType = (listener.getName().equals("add_listener")) ? "Add" : "Remove";
        parameters = MergeUtils.getParameters(parametersElement, "parameter_name", "parameter_type");
        Pattern pattern = PatternGenerator.createEventInitPattern(eventName, listenerType);
        Pattern fullPattern = PatternGenerator.createEventInitPattern(eventName, listenerType, parameters);
        result = null;
        Integer[] listLines = searchPattern(pattern);
        if (listLines != null && listLines.length > 0) {
            result = generateItemInfo(listLines, fullPattern, "{");
        }
        if (result != null) {
            String signature = MergeUtils.createEventListenerInitSignature(listenerType + eventName, parameters) + "{";
            if (cleanString(result.getValue()).equals(cleanString(signature))) {
                result.setValue(signature);
            } else {
                result.setValue(signature + MergeUtils.createMessageFixeme());
            }
            listItemInfo.add(result);
        } else {
            // The event listener was not found, insert a new one
            int index = findInsertPosition(listener);
            String signature = MergeUtils.createListenerInit(eventName, listener, className);
            result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
            listItemInfo.add(result);
            // Find where to insert the variables
            int initialPosition = findFirstClosingBrackets() + 1;
            // Starts at index 2, so the first two parameters never get a variable declaration.
            for (int i = 2; i < parameters.length; i++) {
                Pattern varDeclarationPattern =
                    PatternGenerator.createVariablePattern(eventName, parameters[i].getName(), listenerType.toLowerCase());
                Integer[] linesVariables = searchPattern(varDeclarationPattern);
                result = null;
                String signatureVar =
                    MergeUtils.createVariableDeclaration(parameters[i].getType(), eventName, parameters[i].getName(),
                            listenerType.toLowerCase());
                if (linesVariables != null && linesVariables.length > 0) {
                    result = generateItemInfo(linesVariables, varDeclarationPattern, ";");
                }
                if (result != null) {
                    result.setValue(signatureVar);
                }
                if (result == null) {
                    result = new ItemInfo(initialPosition, signatureVar, ItemInfo.INSERT, initialPosition);
                    listItemInfo.add(result);
                } else if (listItemInfo.size() > 2) {
                    // If the variable is found insert in position 1
                    listItemInfo.add(1, result);
                } else {
                    listItemInfo.add(result);
                }
            }
        }
        return listItemInfo;
    }

    /**
     * @param attrName attribute with the name of the event
     * @param listener listener element from the xml
     * @param className class name of the file
     * @return ItemInfo if the element is found else return null
     */
    public ItemInfo findListenerSignature(IAttribute attrName, IXMLElement listener, String className) {
        readsFile(); // if needed
        ItemInfo result;
        String listenerType = (listener.getName().equals("add_listener")) ? "add" : "remove";
        Pattern pattern = PatternGenerator.createEventPattern(attrName.getValue(), listenerType);
        result = null;
        Integer[] listLines = searchPattern(pattern);
        if (listLines != null && listLines.length > 0) {
            result = generateItemInfo(listLines, pattern, "{");
        }
        if (result != null) {
            String signature = MergeUtils.createEventListenerSignature(listenerType + attrName.getValue());
            result.setValue(signature);
        } else {
            // The event listener was not found, insert a new one
            int index = findInsertPosition(listener);
            String signature = MergeUtils.createListener(attrName.getValue(), listener, className);
            result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
        }
        return result;
    }

    /**
     * @param attrName attribute with the name of the event
     * @param className class name of the file
     * @return ItemInfo to insert the register call, null if the call already exists
     */
    public ItemInfo findEventRegister(IAttribute attrName, String className) {
        readsFile(); // if needed
        ItemInfo result;
        Pattern pattern = PatternGenerator.createRegisterListenerCallPattern(attrName.getValue(), className);
        result = null;
        Integer[] listLines = searchPattern(pattern);
        // Any existing register call means nothing needs to change, so null is returned.
        if (listLines != null && listLines.length > 0) {
            return null;
        }
        if (result == null) {
            /*
             * The event listener register was not found, insert the call
             * registration at the end of the registerListener method
             */
            int index = findRegisterListenerPos();
            String signature = MergeUtils.createListenerRegister(attrName.getValue(), className);
            result = new ItemInfo(index, signature, ItemInfo.INSERT, index);
        }
        return result;
    }

    /**
     * Searches the end of the registerListener method.
     *
     * If the registerListener method is missing, return the last closing brace
     * of the file.
     *
     * @return the last line position, -1 if it couldn't be found
     */
    public int findRegisterListenerPos() {
        // Find the last lines
        int pos = findLastClosingBrackets();
        // Search the registerListener method from the end of the file
        Pattern pattern = PatternGenerator.createRegisterListenerPattern();
        int i;
        // Scans backwards, so the last matching line is used.
        for (i = fileLines.size() - 1; i >= 0; i--) {
            String line = fileLines.get(i);
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                // Follow the braces until the method is closed
                int j = i;
                int brackets = 1;
                // Each line changes the count by at most one per brace kind, because contains is
                // used and braces are not counted. Never walks past the file's last '}' line, even
                // if the braces do not balance.
                if (line.contains("}")) {
                    brackets -= 1;
                }
                while (brackets != 0 && j < pos) {
                    j++;
                    line = fileLines.get(j);
                    if (line.contains("{")) {
                        brackets += 1;
                    }
                    if (line.contains("}")) {
                        brackets -= 1;
                    }
                }
                // If no line matches, pos stays at the last '}' line, or -1 when there is none.
                pos = j;
                break;
            }
        }
        return pos;
    }

    /**
     * Find the position of the IEventManager field.
     *
     * @return the line number, -1 if it can't be found
     */
    public int findIEventManagerParamPos() {
        Pattern pattern = Pattern.compile("^\\s*private\\s*static\\s*IEventManager.*");
        int i;
        for (i = 0; i < fileLines.size(); i++) {
            String line = fileLines.get(i);
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Create Class signature
     * @param className class name of the file
     * @return String with the signature of the class
     */
    private String createClassSignature(String className) {
        return "public class " + className + " {";
    }

    /**
     * Read the file
     *
     */
    private void readFile() {
        fileLines = readFileLineByLine();
    }

    /**
     * Read the file
     *
     * @return lines of the file
     */
    private List<String> readFileLineByLine() {
        // On a read error the lines read so far, possibly none, are returned and cached. The
        // result is never null. Decoding uses the platform default charset.
        List<String> lines = new ArrayList<String>();
        InputStream in;
        try {
            in = new FileInputStream(file);
            String line;
            // Read file
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                // Closing the reader also closes the FileInputStream.
                reader.close();
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger().error("Error", ex);
        } catch (IOException ex) {
            Logger.getLogger().error("Error", ex);
        }
        return lines;
    }

    /**
     * @param element xml element to find
     * @return int the best position to insert
     */
    public int findInsertPosition(IXMLElement element) {
        // The element is not used; the position is always the last line containing '}', or -1 if
        // there is none.
        List<String> fileLines = getFileLines();
        for (int i = fileLines.size() - 1; i >= 0; i--) {
            if (fileLines.get(i).contains("}")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find the position of the last closing brackets.
     *
     * @return the line number, -1 if it can't be found
     */
    public int findLastClosingBrackets() {
        for (int i = fileLines.size() - 1; i >= 0; i--) {
            if (fileLines.get(i).contains("}")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find the position of the first line with an opening bracket.
     *
     * @return the line number, -1 if it can't be found
     */
    public int findFirstClosingBrackets() {
        for (int i = 0; i < fileLines.size(); i++) {
            // "> 0" skips a '{' in the first column.
            if (fileLines.get(i).indexOf("{") > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Find the lines where the pattern exist
     * @param pattern Pattern to find
     * @return the line numbers matching the pattern, empty if none
     */
    private Integer[] searchPattern(Pattern pattern) {
        ArrayList<Integer> listLine = new ArrayList<Integer>();
        for (int i = 0; i < fileLines.size(); i++) {
            String line = fileLines.get(i);
            Matcher matcher = pattern.matcher(line);
            if (matcher.matches()) {
                listLine.add(new Integer(i));
            }
        }
        // Returns an empty array, never null, when nothing matches.
        return listLine.toArray(new Integer[listLine.size()]);
    }

    /**
     * When the lines file are not read this method read the lines of the files
     * this prevents the err NullPointerException
     */
    private void readsFile() {
        // The file is read on the first call only; from then on fileLines is non-null.
        if (!isFileRead()) {
            readFile();
        }
    }

    /**
     * @return lines of file
     */
    public List<String> getFileLines() {
        readsFile();
        return fileLines;
    }

    /**
     * @param listLines List of line ranges where the pattern exist
     * @param pattern Pattern to be used to find the pattern in the line
     * @param delimeter delimiter to find the last line of the signature
     * @return valid ItemInfo only if the pattern found in the text
     */
    private ItemInfo generateItemInfo(Integer[] listLines, Pattern pattern, String delimeter) {
        // Tries each candidate start line in order and returns the first whose joined text matches
        // the full pattern. Lines are appended without separators until one contains the
        // delimiter, e.g. "void f(int a," + "  int b) {" gives "void f(int a,  int b) {" with
        // finalLine = start + 1. If no delimiter is found, finalLine ends at fileLines.size().
        ItemInfo result = null;
        for (Integer numberLine : listLines) {
            StringBuffer signatureBuffer = new StringBuffer();
            // this search could be enhanced, looking for subsequent lines that won't match
            int finalLine = numberLine.intValue();
            boolean found = false;
            while (!found & (finalLine < fileLines.size())) {
                signatureBuffer.append(fileLines.get(finalLine));
                if (fileLines.get(finalLine).indexOf(delimeter) == -1) {
                    finalLine++;
                    continue;
                }
                found = true;
            }
            Matcher matcher = pattern.matcher(signatureBuffer);
            // Check if the initial signature matches with the expected signature
            if (matcher.matches()) {
                result = new ItemInfo(numberLine.intValue(), signatureBuffer.toString(), ItemInfo.UPDATE, finalLine);
                break;
            }
        }
        return result;
    }

    /**
     * @return true if file already was read else false
     */
    private boolean isFileRead() {
        return (fileLines != null);
    }

    /**
     * @param string the string to clean
     * @return string trimmed and without tabs
     */
    private String cleanString(String string) {
        return string.trim().replaceAll("\t", "");
    }
}
