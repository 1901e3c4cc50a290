package com.sonyericsson.jflash.xml.data;

/**
 * Default values used by the user data model objects.
 * 
 */
public interface IDefaultValues {

    //String type default value
    public static final String DEFAULT_TEST_STRING_VALUE = "test string";

    //Boolean type default value
    public static final String DEFAULT_TEST_BOOLEAN_VALUE = "false";

    //Number type default value
    public static final String DEFAULT_TEST_NUMBER_VALUE = "0";

}
