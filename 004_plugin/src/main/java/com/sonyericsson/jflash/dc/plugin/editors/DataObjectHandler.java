package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditor;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Editor tool to create/update the dataObject
 */
public class DataObjectHandler {

	/** IDataObject to manipulate */
	private IDataObject dataObject;

	/**
	 * Constructor
	 *
	 * @param dataObject
	 */
	public DataObjectHandler(final IDataObject dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Method to get a new dataObject with components values
	 * in order to compare with the origin one and know if the dataobject was changed or nor
	 *
	 * @param components
	 * @return IDataObject
	 */
	public IDataObject createNewDataObject(final Map<String, Widget> components) {
		IDataObject newData = new DataObject(dataObject.getRoot(), dataObject.getParent(), dataObject.getElement());
        newData.setElementType(dataObject.getElementType());
		for(String key : components.keySet()) {
			addData(key, components.get(key), newData);
		}
		return newData;
	}

	/**
	 * Restore old dataObject
	 * <br> Change components values to old values
	 *
	 * @param components
	 * @return true > success in the process
	 * <br> false > error happen
	 */
	public boolean restoreOldDataObject(final Map<String, Widget> components) {
		try {
			for (String key : components.keySet()) {
				updateData(key, components.get(key), dataObject);
			}
			return true;
		} catch (Exception e) {
			Logger.getLogger().error(e);
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Add a new data Object in order to know if user changed the dataObject
	 * <br> according to the widget
	 *
	 * @param key Name value
	 * @param widget
	 * @param newData
	 */
	private void addData(final String key, final Widget widget, final IDataObject newData) {
		if (widget instanceof Text)	{
			String value = ((Text)widget).getText();
			newData.addString(key, value);
		} else if (widget instanceof Button) {
        	boolean value = ((Button)widget).getSelection();
			newData.addBoolean(key, value);
        } else if (widget instanceof Combo) {
        	int selection = ((Combo)widget).getSelectionIndex();
        	if (selection >= 0) {
        		String value = ((Combo)widget).getItem(selection);
				newData.addString(key, value);
			}

        } else if (widget instanceof List) {
        	int selection = ((List)widget).getSelectionIndex();
        	if (selection >= 0) {
        		String value = ((List)widget).getItem(selection);
				newData.addString(key, value);
        	}
        }
		 else if (widget instanceof TableEditor) {
	        IDataObject[] tableObjects = ((TableEditor)widget).createDataobjects(key, newData.getParent(), newData.getElement());
	        newData.addDataArray(key, tableObjects);
        }
	}

	/**
	 * Change old value of dataObject
	 *
	 * @param key Name value
	 * @param widget
	 * @param oldData
	 */
	private void updateData(final String key, final Widget widget, final IDataObject oldData) {
		if (widget instanceof Text)	{
			if (oldData.getString(key) != null) {
				((Text)widget).setText(oldData.getString(key));
			}
		} else if (widget instanceof Button) {
        	((Button)widget).setSelection(oldData.getBoolean(key));
        } else if (widget instanceof Combo) {
        	String value = oldData.getString(key);
        	String[] items = ((Combo)widget).getItems();
        	for (int i = 0; i < items.length; i++) {
				if (items[i].equals(value)) {
					((Combo)widget).select(i);
					break;
				}
			}

        } else if (widget instanceof List) {
        	String value = oldData.getString(key);
        	String[] items = ((List)widget).getItems();
        	for (int i = 0; i < items.length; i++) {
				if (items[i].equals(value)) {
					((List)widget).select(i);
					break;
				}
			}
        } else if (widget instanceof TableEditor) {
	        IDataObject[] values = oldData.getDataArray(key);
	        ArrayList<IDataObject> listobjects = new ArrayList<IDataObject>(Arrays.asList(values));
	        ((TableEditor)widget).setDataObjects(listobjects);
	        ((TableEditor)widget).setViewerInput();
        }
	}
}
