/*
 * Constants shared by XMLPermissionsParser, which reads them, and XMLPermissionWriter, which
 * writes them; the checked and default attributes hold true or false text, and a missing attribute
 * is read back as false.
 */
package com.sonyericsson.jflash.xml.permission.parser;

/**
 * Names of the elements and attributes of a permissions file.
 */
public interface IPermissionsDefinitions {

    static final String ELEM_PERMISSIONS = "permissions";

    static final String ELEM_PERMISSION = "permission";

    static final String ATTR_PERMISSION_NAME = "name";

    static final String ATTR_PERMISSION_STRING = "java_string";

    static final String ATTR_PERMISSION_DESCRIPTION = "description";

    static final String ATTR_PERMISSION_CHECKED = "checked";

    static final String ATTR_PERMISSION_DEFAULT = "default";
}
