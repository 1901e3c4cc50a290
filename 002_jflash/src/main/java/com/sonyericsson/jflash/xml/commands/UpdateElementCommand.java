package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElementCreator;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

/**
 * UpdateElementCommand handles updates of an IXMLElement object specified in an associated data object.
 * 
 */
public class UpdateElementCommand extends AbstractCommand {

	/**
	 * Constructor
	 * 
	 * @param data
	 *            data object with elements to update
	 */
	public UpdateElementCommand(IDataObject data) {
		super(ICommandDefinitions.UPDATE_ELEMENT_COMMAND,
		        data);
	}

	/**
	 * Updates the element specified in the associated data object. If the element specified in the data object
	 * is null the command fails and returns null in the CommandResult.
	 */
	@Override
	public void execute() {
		IDataObject data = super.getData();
		IXMLElement root = XMLResourceManager.getInstance().getTree();
		IXMLElement element = data.getElement();
		IXMLElement parent = DataUtils.findParentElement(root, element);
		if(element == null){
			// TODO: Add logging and better error handling.
			super.setResult(new CommandResult(ECommandResult.ERROR, null));
			return;
		}
		//Handling of attribute renaming, this will update the index.
		if(element.getName().equals("attribute")){
			int index = parent.getElementIndex(element);
			super.setIndex(index);
		}
		// Perform actual update
		ElementChangeHistory history = XMLElementCreator.updateElement(element, data);
		super.setResult(new CommandResult(ECommandResult.OK, history));
		super.fireListeners();
	}
}
