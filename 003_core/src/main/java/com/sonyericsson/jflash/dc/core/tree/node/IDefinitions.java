/*
 * Defines the fixed, lowercase string names that other code uses to refer to the parts of a
 * project description: the project, its classes, data classes, phone models, methods, parameters
 * and attributes. Holding them in one place means all readers and writers spell each name the same
 * way. There are no methods and no state, only constants.
 */
package com.sonyericsson.jflash.dc.core.tree.node;

/**
 * The fields need no qualifier inside any class that implements this interface, and they are
 * public even though only static final is written, because interface fields always are. Each value
 * is its constant's name with the ELEM_ or ATTR_ prefix removed and lowercased, for example
 * ATTR_PHONE_MODEL_NAME holds "phone_model_name". They are compile-time constants, so their values
 * are copied into the classes that use them, and changing one means recompiling those classes.
 */
public interface IDefinitions {

    /** - project. */
    static final String ELEM_PROJECT = "project";

    /** - project_description. */
    static final String ELEM_PROJECT_DESCRIPTION = "project_description";

    /** - classes. */
    static final String ELEM_CLASSES = "classes";

    /** - class. */
    static final String ELEM_CLASS = "class";

    /** - data_classes. */
    static final String ELEM_DATA_CLASSES = "data_classes";

    /** - data_class. */
    static final String ELEM_DATA_CLASS = "data_class";

    /** - project_name. */
    static final String ATTR_PROJECT_NAME = "project_name";

    /** - class_info. */
    static final String ELEM_CLASS_INFO = "class_info";

    /** - class_description. */
    static final String ELEM_CLASS_DESCRIPTION = "class_description";

    /** - phones. */
    static final String ELEM_PHONES = "phones";

    /** - phone_model. */
    static final String ELEM_PHONE_MODEL = "phone_model";

    /** - methods. */
    static final String ELEM_METHODS = "methods";

    /** - method. */
    static final String ELEM_METHOD = "method";

    /** - method_description. */
    static final String ELEM_METHOD_DESCRIPTION = "method_description";

    /** - parameters */
    static final String ELEM_PARAMETERS = "parameters";

    /** - parameter */
    static final String ELEM_PARAMETER = "parameter";

    /** - parameter_description */
    static final String ELEM_PARAMETER_DESCRIPTION = "parameter_description";

    /** - class_name */
    static final String ATTR_CLASS_NAME = "class_name";

    /** - phone_model_name */
    static final String ATTR_PHONE_MODEL_NAME = "phone_model_name";

    /** - return_type */
    static final String ATTR_RETURN_TYPE = "return_type";

    /** - register_listeners */
    static final String ATTR_REGISTER_LISTENERS = "register_listeners";

    /** - method_name */
    static final String ATTR_METHOD_NAME = "method_name";

    /** - is_array */
    static final String ATTR_IS_ARRAY = "is_array";

    /** - parameter_type */
    static final String ATTR_PARAMETER_TYPE = "parameter_type";

    /** - parameter_name */
    static final String ATTR_PARAMETER_NAME = "parameter_name";

    /** - data_class_description. */
    static final String ELEM_DATA_CLASS_DESCRIPTION = "data_class_description";

    /** - attributes. */
    static final String ELEM_ATTRIBUTES = "attributes";

    /** - attribute. */
    static final String ELEM_ATTRIBUTE = "attribute";

    /** - attribute_description. */
    static final String ELEM_ATTRIBUTE_DESCRIPTION = "attribute_description";

    /** - data_class_name. */
    static final String ATTR_DATA_CLASS_NAME = "data_class_name";

    /** - attribute_name. */
    static final String ATTR_ATTRIBUTE_NAME = "attribute_name";

    /** - attribute_type. */
    static final String ATTR_ATTRIBUTE_TYPE = "attribute_type";
}
