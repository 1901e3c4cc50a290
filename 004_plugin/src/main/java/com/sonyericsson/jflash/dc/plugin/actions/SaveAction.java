/*
 * Saves the project descriptor by delegating to the "action.file.save" action through the shared
 * action manager. The descriptor file and XML tree come from ResourceManager and travel in a
 * derived event. The delegate's result is read back from that event. The outcome is reported on
 * the caller's event as "action.result" and through its response adapter, if one is set.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.File;

/**
 * Save the the project descriptor in a file.
 */
public class SaveAction extends AbstractAction {
	
	/**
	 * Unique constructor.
	 * @param id the identifier
	 */
	public SaveAction(String id) {
		super(id);		
	}

	@Override
	public void actionPerformed(ActionManagerEvent event) {
		// The file, the tree and the delegate's result are set and read on this derived event, not
		// on the caller's event.
		ActionManagerEvent saveToFileEvent = new ActionManagerEvent(event);
		File file = ResourceManager.getInstance().getDescriptorFile();
		IXMLElement root = ResourceManager.getInstance().getTree();
        saveToFileEvent.setData("output.file", file);
        saveToFileEvent.setData("root.element", root);
		ResourceManager.getInstance().getActionManager().execute(
				"action.file.save", saveToFileEvent);
		// The delegate is expected to leave an IResultEvent under "action.result" on the event it
		// received.
		IResultEvent saveToFileResultEvent = (IResultEvent) saveToFileEvent.getData("action.result");
		// A missing result counts as success; only an explicit failed result makes this action
		// report failure.
		if (saveToFileResultEvent != null && !saveToFileResultEvent.isSucceeded()) {
	        event.setData("action.result", new ResultEvent(null, false));
	        response(event, false);
			return;
		}
		event.setData("action.result", new ResultEvent(null, true));
		response(event, true);
	}
	
	
	/**
	 * Convenience method to inform other events about the result of action.
	 * @param event
	 * @param isOk
	 */
	private void response(ActionManagerEvent event, boolean isOk) {
        // This replaces any "action.result" already on the event, so the value passed as isOk
        // decides what callers read.
        event.setData("action.result", new ResultEvent(null, isOk));
		IResponseAdapter responseAdapter = event.getResponseAdapter();
		// Without an adapter, the event data is the only place the outcome is reported; both
		// callbacks receive null.
		if (responseAdapter != null) {
			if (isOk) {
				responseAdapter.success(null);
			} else {
				responseAdapter.error(null);
			}
		}
	}	
}
