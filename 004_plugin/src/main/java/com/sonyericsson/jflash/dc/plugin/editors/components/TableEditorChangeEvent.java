package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.xml.data.IDataObject;

import java.util.List;

import org.eclipse.swt.widgets.Table;

/**
 * Event describing a change of the table editor's content.
 */

public class TableEditorChangeEvent {
    
    private List<IDataObject> dataObjectList;

    /**
     * Create a table event.
     * @param table the table
     * @param dataObjects the dataobjects in the table.
     */
    public TableEditorChangeEvent(final Table table, final List<IDataObject> dataObjects) {
        this.dataObjectList = dataObjects;
    }

    /**
     * Return the amount of items in the table.
     * @return the amount of items.
     */
    public int getItemCount(){
        return dataObjectList.size();
    }
}
