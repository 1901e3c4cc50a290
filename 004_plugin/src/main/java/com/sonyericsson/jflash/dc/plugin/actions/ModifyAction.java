package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.commands.AddNewNodeCommand;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.IResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.commands.AddNewElementCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.UpdateElementCommand;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Either creates a new element and tree node, or updates an existing element, then reports the
 * outcome on the event and to any response adapter.
 */
public class ModifyAction extends AbstractAction {

	public ModifyAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(ActionManagerEvent event) {
		IDataObject data = (IDataObject) event.getData("data.object");
		IXMLElement element = data.getElement();
		boolean resultOk = true;
		if (element == null) {
			// This case occurs when the user wants to add a new element.
			// This new element is being modified and then added to the selected node,
			// so we need to create it and then assign it to the data objects.
			ICommand addNewElementCommand = new AddNewElementCommand(data);
			addNewElementCommand.execute();
			CommandResult result = addNewElementCommand.getResult();
			element = (IXMLElement) result.getResultObject();
            
			// The node command receives the same data object, so the new element and the tree
			// model are set on it before that command runs.
			data.setElement(element);
			data.addObject("key.xml.tree.model", ResourceManager.getInstance().getTreeModel());
			
			// This will add the new node to the parent node containing the new node data.
			ICommand addNewNodeCommand = new AddNewNodeCommand(data);
			addNewNodeCommand.execute();
			// Succeeds only when both commands returned OK. The node command is still executed
			// even if element creation did not return OK.
			resultOk = result.getResult() == ECommandResult.OK
					&& addNewNodeCommand.getResult().getResult() == ECommandResult.OK;
		} else {
			// Here we are modifying existing node of Tree view,
			// so just modify attributes and values of its node object data.
			ICommand updateCommand = new UpdateElementCommand(data);
			updateCommand.execute();
			Object resultObject = updateCommand.getResult().getResultObject();
			if (resultObject instanceof ElementChangeHistory) {
				// Kept on the event so response() can hand it to the response adapter. When the
				// result is not an ElementChangeHistory, the response carries null instead.
				event.setData("change.history", (ElementChangeHistory)resultObject);
			}
			ECommandResult result = updateCommand.getResult().getResult();
			// A null result counts as failure.
			if ((result == null) || (result != ECommandResult.OK)) {
				resultOk = false;
			}
		}
		response(event, resultOk);
	}

	/**
	 * Convenience method to inform other events about the result of action.
	 * @param event
	 * @param isOk
	 */
	private void response(ActionManagerEvent event, boolean isOk) {
		// The result is stored on the event even when there is no response adapter, so a caller
		// can read "action.result" after the action returns.
		event.setData("action.result", new ResultEvent(null, isOk));
		IResponseAdapter responseAdapter = event.getResponseAdapter();
		if (responseAdapter != null) {
			IResponseEvent responseEvent = new ResponseEvent(event.getData("change.history"));
			if (isOk) {
				responseAdapter.success(responseEvent);
			} else {
				responseAdapter.error(responseEvent);
			}
		}
	}

}
