package com.sonyericsson.jflash.xml.data;

/**
 * User data object types.
 * 
 */
public interface IDataTypes {

    //String data type
    public static final String STRING = "String";

    //Number type
    public static final String NUMBER = "Number";

    //Boolean type
    public static final String BOOLEAN = "Boolean";

    //Function type
    public static final String FUNCTION = "Function";

    public static final String OBJECT = "Object";

}
