package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;

import java.io.File;
import java.io.IOException;

/**
 * SaveToFileCommand can be used to write an IXMLElement tree to an XML file. Loaded and opened files are stored in 
 * a singleton resource object, within this object a descriptor file (xml) can be defined. This descriptor file is used
 * to define which XML file to write if the command is called with no parameters. 
 * This can be used in for instance "save" calls where a file already is associated with an IXMLElement tree but the updated tree 
 * should be written to disk using the same file name.
 * 
 * It is also possible to specify the root element and file name supplied to this command through passing
 * an IXMLElement tree and a file object as constructor arguments.
 *
 */
public class SaveToFileCommand extends AbstractCommand {
	
	private IXMLElement root;
	private File file;

	public SaveToFileCommand() {
		this(XMLResourceManager.getInstance().getTree(),XMLResourceManager.getInstance().getDescriptorFile());
	}
	
	public SaveToFileCommand(IXMLElement rootElement, File descriptorFile) {
		super(ICommandDefinitions.SAVE_TO_FILE_COMMAND,null);
		this.root = rootElement;
		this.file = descriptorFile;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
	 */
	@Override
	public void execute() {
		boolean resultOk = true;
		if(root != null && file != null){
			try {
				XMLHandler handler = new XMLHandler();
				handler.writeToFile(root, file);
				XMLResourceManager.getInstance().setDescriptorFile(file);
			} catch (IOException ex) {
				Logger.getLogger().error("IOException", ex);
				resultOk = false;
			}
		}else{
			resultOk = false;
		}
		createResponse(resultOk);
		super.fireListeners();
	}

	private void createResponse(boolean isOK) {
		if(isOK){
			super.setResult(new CommandResult(ECommandResult.OK, file));
		}else{
			super.setResult(new CommandResult(ECommandResult.ERROR));
		}
	}
}
