package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Action used to open a proper editor depending on the selected element
 * in the tree.
 */
public class OpenEditorAction extends AbstractAction {
	
	/**
	 * Constructor for the action.
	 * @param id the unique identification string for this action object
	 */
	public OpenEditorAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(ActionManagerEvent event) {
		boolean isForwardMode = true;
		Object object = event.getData("node.selected");
		if (object instanceof AbstractNode) {
			AbstractNode node = (AbstractNode) object;
			IXMLElement element = (IXMLElement)node.getUserObject();
			
			// Get the proper editor ID
			String editorId = ResourceManager.getInstance().getEditorManager().getEditorId(
					element.getName());
			
			Object menuItem = event.getData("menu.item");
			if (menuItem != null && menuItem instanceof String) {
				if (((String)menuItem).equals("display")) {
					isForwardMode = false;
				}
			}
			
			
			Utils.openEditor(editorId, this, node, 0, isForwardMode);
			
		} else {
			Logger.getLogger().error(
				"Incorrect type of element. No corresponding editor can be loaded.");
		}
	}
}
