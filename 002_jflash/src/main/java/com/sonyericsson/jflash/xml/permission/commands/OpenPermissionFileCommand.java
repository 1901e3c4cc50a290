package com.sonyericsson.jflash.xml.permission.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.XMLPermissionHandler;
import com.sonyericsson.jflash.xml.commands.AbstractCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;

import java.io.File;
import java.util.ArrayList;

/**
 * Command used for opening and reading the XML file.
 * When executed, reads the file passed to constructor as an argument
 * and then sets a CommandResult.
 */
public class OpenPermissionFileCommand extends AbstractCommand {

    /**
     * File to process.
     */
    File file = null;

    /**
     * Constructor.
     * @param fileToRead name of file the command needs to read from
     */
    public OpenPermissionFileCommand(final String fileToRead) {
        super("", null);
        file = new File(fileToRead);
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
            root = handler.parse(file);
        } catch (XMLParseException ex) {
            message = "XML file loading failed.";
            Logger.getLogger().error(message, ex);
            resultOk = false;
        }
        createResponse(resultOk, root);
    }

    /**
     * Generates response based on the parameters.
     * If isOK is false, root is ignored.
     * @param isOK whether the result is successfull
     * @param root element of parsed XML file
     */
    private void createResponse(final boolean isOK, final ArrayList<PermissionElement> root) {
        if (isOK) {
            super.setResult(new CommandResult(ECommandResult.OK, root));
        } else {
            super.setResult(new CommandResult(ECommandResult.ERROR));
        }
    }
}
