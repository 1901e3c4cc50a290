package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.List;

/**
 * The class UpdateDataObjects handles update of data objects affected by changes to an
 * attribute of an element.
 * 
 *
 */
public class UpdateDataObjects extends AbstractCommand {
	
	private List<IDataObject> data;
	private ElementChangeHistory history;
	private String attributeName;

	/**
	 * Creates a new UpdateDataObjects command to handle data object updates due to changes
	 * of an element.
	 * @param attributeName attribute name to look for when updating data objects
	 * @param data data objects to update
	 * @param history change history for which propagation is managed
	 */
	public UpdateDataObjects(String attributeName, List<IDataObject> data, ElementChangeHistory history) {
		super(ICommandDefinitions.UPDATE_DATAOBJECT_COMMAND,null);
		this.attributeName = attributeName;
		this.data = data;
		this.history = history;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
	 */
	@Override
	public void execute() {
		for(IDataObject dataObject : data){
			IXMLElement element = dataObject.getElement(); 
			IXMLElement changedElement = history.getElement();
			if(element == changedElement){
				if(dataObject.isSet(this.attributeName)){
					for(ElementChangeHistory.Change change : history.getChanges()){
						IAttribute attribute = change.getAttribute();
						if(attribute.getName().equals(this.attributeName)){
							attribute.setValue(change.getNewValue());
						}
					}
				}
			}
		}
	}
}
