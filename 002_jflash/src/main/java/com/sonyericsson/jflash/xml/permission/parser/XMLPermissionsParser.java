package com.sonyericsson.jflash.xml.permission.parser;

import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Reads a permissions file into a list of permissions.
 */
public class XMLPermissionsParser implements IPermissionsDefinitions {

    /**
     * Parses a permissions file. An empty file holds no permission.
     * 
     * @param file
     *            the permissions file
     * @return the permissions of the file
     * @throws Exception
     *             if the file cannot be read
     * @throws XMLParseException
     *             if the file is not well formed
     */
    public ArrayList<PermissionElement> parse(final File file) throws Exception {
        ArrayList<PermissionElement> permissions = new ArrayList<PermissionElement>();
        if (file.isFile() && file.length() == 0) {
            return permissions;
        }
        NodeList nodes;
        try {
            nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName(ELEM_PERMISSION);
        } catch (SAXParseException ex) {
            throw new XMLParseException(ex, ex.getLineNumber());
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            PermissionElement permission = new PermissionElement();
            permission.setNamePermission(node.getAttribute(ATTR_PERMISSION_NAME));
            permission.setStringPermission(node.getAttribute(ATTR_PERMISSION_STRING));
            permission.setDescriptionPermission(node.getAttribute(ATTR_PERMISSION_DESCRIPTION));
            permission.setChecked(Boolean.parseBoolean(node.getAttribute(ATTR_PERMISSION_CHECKED)));
            permission.setDefaultItem(Boolean.parseBoolean(node.getAttribute(ATTR_PERMISSION_DEFAULT)));
            permissions.add(permission);
        }
        return permissions;
    }
}
