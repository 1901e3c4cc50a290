package com.sonyericsson.jflash.xml.permission.writer;

import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.parser.IPermissionsDefinitions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes a list of permissions to a permissions file.
 */
public class XMLPermissionWriter implements IPermissionsDefinitions {

    /**
     * Writes the permissions to the file, replacing its content.
     * 
     * @param permissions
     *            the permissions to write
     * @param file
     *            the permissions file
     * @throws IOException
     *             if the file cannot be written
     */
    public void writeToFile(final ArrayList<PermissionElement> permissions, final File file) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ELEM_PERMISSIONS + ">\n");
            for (PermissionElement permission : permissions) {
                out.write("\t<" + ELEM_PERMISSION
                        + attribute(ATTR_PERMISSION_NAME, permission.getNamePermission())
                        + attribute(ATTR_PERMISSION_STRING, permission.getStringPermission())
                        + attribute(ATTR_PERMISSION_DESCRIPTION, permission.getDescriptionPermission())
                        + attribute(ATTR_PERMISSION_CHECKED, String.valueOf(permission.getChecked()))
                        + attribute(ATTR_PERMISSION_DEFAULT, String.valueOf(permission.getDefaultItem())) + "/>\n");
            }
            out.write("</" + ELEM_PERMISSIONS + ">\n");
        } finally {
            out.close();
        }
    }

    /**
     * Formats an attribute, escaping its value.
     * 
     * @param name
     *            attribute name
     * @param value
     *            attribute value, null is written as empty
     * @return the attribute text, with a leading space
     */
    private static String attribute(final String name, final String value) {
        return " " + name + "=\"" + (value == null ? "" : XMLHandler.convert(value)) + "\"";
    }
}
