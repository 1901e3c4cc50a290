/*
 * Parses one XML file into an IXMLElement tree when executed, stores the outcome as a command
 * result and then notifies listeners. The file is fixed at construction, and each execute builds a
 * fresh XMLHandler, so repeated calls parse the file again.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.File;

/**
 * OpenFileCommand opens an XML file and creates an IXMLElement tree. The tree is returned as a CommandResult object.
 * 
 */
public class OpenFileCommand extends AbstractCommand {
	
	private File file;

	public OpenFileCommand(File fileToRead) {
		super(ICommandDefinitions.OPEN_FILE_COMMAND,null);
		file = fileToRead;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
	 */
	@Override
	public void execute() {
		boolean resultOk = true;
		IXMLElement root = null;
		XMLHandler handler = new XMLHandler();
		try {
			root = handler.parse(file);
		} catch (XMLParseException ex) {
			String message = "XML file loading failed.";
			Logger.getLogger().error(message, ex);
			resultOk = false;
		}
		// The result is set before listeners fire, so it is already in place when they are
		// notified; a parse failure yields ERROR with no tree.
		createResponse(resultOk, root);
		super.fireListeners();
	}

	private void createResponse(boolean isOK, IXMLElement root) {
		if(isOK){
			super.setResult(new CommandResult(ECommandResult.OK, root));
		}else{
			super.setResult(new CommandResult(ECommandResult.ERROR));
		}
	}
}
