package com.sonyericsson.jflash.xml.data;

/**
 * Reserved words of Java and ActionScript. The name of a class, data class, method,
 * event, attribute or parameter cannot be one of them.
 * 
 */
public interface IKeywords {

    //Java and ActionScript keywords and literals
    public static final String[] KEYWORDS = {
        // Java
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
        "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
        "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
        "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
        "volatile", "while", "true", "false", "null",
        // ActionScript
        "as", "delete", "dynamic", "each", "function", "get", "in", "include", "internal", "intrinsic",
        "is", "namespace", "override", "set", "typeof", "use", "var", "with" };

}
