/*
 * Deletes the XML element behind the selected tree node and then saves the tree. data_class
 * elements are refused while the project has unsaved editors or while other elements still use the
 * type. Any other element goes straight to a confirmation dialog. After confirmation, a
 * DataController resolves the element's data object from the XML root, RemoveElementCommand
 * removes it, the node is detached from its parent, and "action.save" runs on a derived event.
 * Each failure shows an error message; a missing or wrongly typed selection is only logged.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.RemoveElementCommand;
import com.sonyericsson.jflash.xml.data.DataController;
import com.sonyericsson.jflash.xml.data.DataModelException;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;

/**
 * Removes the selected node from the tree.
 */
public class RemoveAction extends AbstractAction {
	
	/**
	 * The unique constructor.
	 * @param id the action identifier
	 */
	public RemoveAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(final ActionManagerEvent event) {
		String question = null;
		Object nodeObject = event.getData("node.selected");
		if (nodeObject != null && nodeObject instanceof AbstractNode) {
			AbstractNode selectedNode = (AbstractNode) event.getData("node.selected");
			IXMLElement element = (IXMLElement) selectedNode.getUserObject();
			
			// Only elements named data_class get the two extra checks, and the project name for
			// the unsaved editor check comes from the root's project_name attribute.
			if (element.getName().equals("data_class")) {
				IXMLElement root = XMLResourceManager.getInstance().getTree();
				String projectName = root.getAttributeByName("project_name").getValue();
				// Case 1: Data_classes removal
				// 1. Fail if project has unsaved editors opened
				if (Utils.hasUnsavedEditors(projectName) == true) {
					Utils.showErrorMessage("The project has unsaved Editors deleted.\n" +
							"Remove all references first.", null);
					return;
				} 
				// 2. Fail if the data_class is used by other elements
				if (DataUtils.isDataTypeUsed(element) == true) {
					Utils.showErrorMessage(
							"Data type is used by other element and cannot be deleted.\n" +
							"Remove all references first.", null);
					return;
				}
			}
			question = "Do you want to delete the selected element? \nThis element will be lost.";
			// Index 0 is "OK"; any other returned value ends the action with nothing removed.
			int answer = Utils.showWarningDialog(question, new String[] {"OK", "Cancel"}, 0);
			if (answer != 0) {
				// Cancel button pressed
				return;
			}

			// This code belongs to node removal.
			IXMLElement root = XMLResourceManager.getInstance().getTree();
			DataController dc = new DataController();
			IDataObject dataObject = null;
			try {
				// On DataModelException, dataObject stays null, so the user gets the same "cannot
				// be deleted" message as for a failed removal.
				dataObject = dc.getData(root, element);
			} catch (DataModelException e) {
				Logger.getLogger().error("Data model exception. Couldn't retrieve data for"
					+ root.getName(), e);

				e.printStackTrace();
			}

			if (dataObject != null) {
				CommandResult removeElementResult = removeElement(dataObject);
				if (removeElementResult.getResult() == ECommandResult.OK) {
					// The node is detached only after the XML removal succeeds, so the tree view
					// and the document match when removal fails. A node without a parent is left
					// as it is.
					if (selectedNode.getParent() != null) {
						selectedNode.getParent().remove(selectedNode);			
					}
					// Save changes for xml tree
					ActionManagerEvent saveEvent = new ActionManagerEvent(event);
					// The save data object uses the ResourceManager tree as both of its first two
					// arguments, with "project". The save action's outcome is read from
					// saveEvent's "action.result" right after execute returns. A missing result
					// counts as success, so no error is shown.
					IDataObject saveDataObject = new DataObject(ResourceManager.getInstance()
						.getTree(), ResourceManager.getInstance().getTree(), "project");
					saveEvent.setData("data.object", saveDataObject);
					ResourceManager.getInstance().getActionManager().execute("action.save",
							saveEvent);
					IResultEvent saveResultEvent = (IResultEvent) saveEvent.getData("action.result");
					if (saveResultEvent != null && !saveResultEvent.isSucceeded()) {
						Utils.showErrorMessage("Failed to save data to the file", null);
					}
				} else {
					Utils.showErrorMessage("The element cannot be deleted.", null);
				}
			} else {
				Utils.showErrorMessage("The element cannot be deleted.", null);
			}
		} else {
			Logger.getLogger().error(
				"Incorrect data representing selected node. The node cannot be deleted.");	
		}
	}
	
	/**
	 * Removes a Element from the actual root DOM.
	 * @param data the object containing the element and informations  to be removed
	 * @return the result of the removing command
	 */
	private CommandResult removeElement(IDataObject data) {
		// Runs the command immediately and returns its result; actionPerformed treats anything
		// other than OK as a failed deletion.
		ICommand removeElementCommand = new RemoveElementCommand(data);
		removeElementCommand.execute();
		return removeElementCommand.getResult();		
	}
}
