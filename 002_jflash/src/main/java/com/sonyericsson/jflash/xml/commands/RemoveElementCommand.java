package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

/**
 * RemoveElementCommand can be used to remove and element from an IXMLElement tree. Currently
 * this does not ask any questions about what to do with data objects connected to the 
 * element.
 * 
 * TODO Add a more generic removeElementStrategy or more specific classes according to different needs.
 */
public class RemoveElementCommand extends AbstractCommand {

	/**
	 * Constructor. Creates an element removal command
	 * 
	 * @param data
	 *            associated with elements to be removed from
	 */
	public RemoveElementCommand(final IDataObject data) {
		super(ICommandDefinitions.REMOVE_ELEMENT_COMMAND, data);
	}

	/**
	 * Removes the element specified in the associated data object.
	 */
	@Override
	public void execute() {
		IDataObject data = super.getData();
		// TODO: Check for repeat attributes connected to data objects.
		IXMLElement root = XMLResourceManager.getInstance().getTree();
		IXMLElement element = data.getElement();
		IXMLElement parent = DataUtils.findParentElement(root, element);
		if(parent == null || element == null){
			super.setResult(new CommandResult(ECommandResult.ERROR, null));
			return;
		}
		int index = parent.removeElement(element);
		super.setIndex(index);
		super.setResult(new CommandResult(ECommandResult.OK, parent));
		super.fireListeners();
	}
}
