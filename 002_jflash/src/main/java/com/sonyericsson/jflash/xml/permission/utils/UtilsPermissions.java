package com.sonyericsson.jflash.xml.permission.utils;

import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.writer.XMLPermissionWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Utilities for the permissions file of a descriptor's project.
 */
public final class UtilsPermissions {

    /**
     * Postfix of the permissions file name: project.jxml has projectPermissions.xml.
     */
    private static final String PERMISSIONS_FILE_POSTFIX = "Permissions.xml";

    private UtilsPermissions() {
    }

    /**
     * Creates the permissions file of a new project, holding no permission.
     * 
     * @param folderPath
     *            the folder of the project's descriptor
     * @param projectName
     *            the project name
     * @throws IOException
     *             if the file cannot be written
     */
    public static void createEmptyPermissionFile(final String folderPath, final String projectName)
            throws IOException {
        new XMLPermissionWriter().writeToFile(new ArrayList<PermissionElement>(),
                new File(folderPath, projectName + PERMISSIONS_FILE_POSTFIX));
    }
}
