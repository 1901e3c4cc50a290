package com.sonyericsson.jflash.xml.permission.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.XMLPermissionHandler;
import com.sonyericsson.jflash.xml.commands.AbstractCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Command used for saving permissions to XML file.
 * When executed, it will write the permissions passed as argument in the constructor to
 * given file. The file name is other argument passed to the constructor.
 */
public class SavePermissionFileCommand extends AbstractCommand {

    /**
     * File used for data saving.
     */
    File file = null;
    /**
     * Permissions to save.
     */
    ArrayList<PermissionElement> listPermissions = null;

    /**
     * Constructor.
     * @param fileToRead name of file the command needs to write to
     * @param permission model
     */
    public SavePermissionFileCommand(final String fileToRead, final ArrayList<PermissionElement> permission) {
        super("", null);
        file = new File(fileToRead);
        listPermissions = permission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        boolean resultOk = true;
        ArrayList<PermissionElement> root = null;
        XMLPermissionHandler handler = new XMLPermissionHandler();
        String message;
        try {
            handler.writeToFile(listPermissions, file);
        } catch (XMLParseException ex) {
            message = "XML file saving failed.";
            Logger.getLogger().error(message, ex);
            resultOk = false;
        } catch (IOException ex) {
            message = "XML file saving failed.";
            Logger.getLogger().error(message, ex);
            resultOk = false;
        }
        createResponse(resultOk, root);
    }

    /**
     * Generates response based on the parameters.
     * If isOK is false, root is ignored.
     * @param isOK whether the result is successful
     * @param root element passed along with the result
     */
    private void createResponse(final boolean isOK, final ArrayList<PermissionElement> root) {
        if (isOK) {
            super.setResult(new CommandResult(ECommandResult.OK, root));
        } else {
            super.setResult(new CommandResult(ECommandResult.ERROR));
        }
    }
}
