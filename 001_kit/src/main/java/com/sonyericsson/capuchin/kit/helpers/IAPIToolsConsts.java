/*
 * Constants for composing class names: the package separator, a subpackage name and two class
 * suffixes.
 */
package com.sonyericsson.capuchin.kit.helpers;

public interface IAPIToolsConsts {

    char PACKAGE_SEPARATOR = '.';

    String DATATYPES_PACKAGE = "datatypes";

    String DATATYPES_NAME_POSTFIX = "DataTypes";

    String REFLECTION_NAME_POSTFIX = "Reflection";

}
