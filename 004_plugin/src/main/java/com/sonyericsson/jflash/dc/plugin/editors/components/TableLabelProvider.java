/*
 * Supplies the text, check-box image and colors for each row of the table editor, with one
 * DataObject per row. Each column is looked up in the editor's column map by its index. Check-box
 * columns (Button with SWT.CHECK) show an image and no text, while other columns show the stored
 * value as text. dataTypename is state shared across calls: it holds the last
 * handler_parameter_type value shown and is used to label array cells, so an array cell's text
 * depends on which type cell was rendered before it.
 */
package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * Table Label Provider   .
 *
 */
public class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

    /** The table editor. */
    private TableEditor tableEditor;

    /** String for indicating that many properties are to be edited */
    private static final String MANY_VALUES = "[]";

    /**
     * Instantiates a new table label provider.
     */
    public TableLabelProvider() {

    }

    /**
     * The dataTypename, used for "many values is choosen"
     */
    private String dataTypename = null;

    /**
     * Instantiates a new table label provider.
     *
     * @param tableEditor
     *            the table editor
     */
    public TableLabelProvider(TableEditor tableEditor) {
        this.tableEditor = tableEditor;
    }

    /** {@inheritDoc} */
    public Image getColumnImage(Object element, int columnIndex) {
        Column col = tableEditor.getColumns().get(columnIndex);
                
        if((col.getColumnTypeClass().equals(Button.class)) && col.getStyle() == SWT.CHECK){
            // A set flag shows checked.png; otherwise the cell shows unchecked.png.
            boolean showMarked = ((IDataObject)element).getBoolean(col.getId());
            return getImage(showMarked);
        }
        return null;
    }

    /** {@inheritDoc} */
    public String getColumnText(Object element, int columnIndex) {
        
        Column col = tableEditor.getColumns().get(columnIndex);
        
        if((col.getColumnTypeClass().equals(Button.class)) && col.getStyle() == SWT.CHECK){
            // Check-box columns carry only the image supplied by getColumnImage.
            return null;
        }

        IDataObject data = (IDataObject) element;
        
        String id = col.getId();

        String value = null;

        // Unset keys skip to the end and return an empty string; for set keys the stored types are
        // tried in order: string, boolean, data array, string array.
        if (data.isSet(id)) {
            value = data.getString(id);
            
            if (value != null) {
                if (id.equals("handler_parameter_type")) {
                    // The type is remembered for later array cells, which show the type name
                    // instead of their values.
                    dataTypename = value;
                }
              
                return value;
            }
            
            Boolean b = data.getBoolean(id);
            if (b != null) {
                return Boolean.toString(b);
            }
            IDataObject[] dataObjects = data.getDataArray(id);
            if (dataObjects != null) {
                // Several data objects show as the marker plus the type, for example "[] X" when
                // the last type shown was X.
                if (dataObjects.length > 1) {
                    return MANY_VALUES + " " + dataTypename;
                } else { /* only one is shown */
                    // A single data object is shown through its "item" strings: the type name when
                    // there are several, or the sole item when there is one; when it has none, the
                    // string array check below is tried.
                    String[] stringArray = dataObjects[0].getStringArray("item");

                    if (stringArray != null) {
                        if (stringArray.length > 1) {
                            return dataTypename;
                        } else {
                            return stringArray[0];
                        }
                    }
                }
            }
            String[] stringArray = data.getStringArray(id);
            if (stringArray != null) {
                if (stringArray.length > 1) {
                    // Non-empty items are joined with " | ": {"a","","b"} builds "a | b | " (8
                    // chars), trim gives "a | b |", and substring(0, 6) gives "a | b ".
                    String dataTypeValues = "";
                    for (String v : stringArray) {
                        if (v != null && !v.equals("")) {
                            dataTypeValues += v;
                            dataTypeValues += " | ";
                        }
                    }

                    if (!dataTypeValues.isEmpty()) {
                        dataTypeValues = dataTypeValues.trim().substring(0, dataTypeValues.length() - 2);
                    }
                    return dataTypeValues;
                } else {
                    return stringArray[0];
                }
            } else {
                // No value of a known type was found for a set key, so the error is logged and the
                // cell shows an empty string.
                Logger.getLogger().error("Data representing ID=" + id + " not found");
            }

        }

        return value == null ? "" : value;
    }

    /**
     * Gets the image.
     *
     * @param isSelected
     *            If image should be enabled or disabled
     *
     * @return the image
     */
    private Image getImage(boolean isSelected) {
        Image imageToReturn = null;
        
        // Icons come unscaled from the shared icon manager.
        if (isSelected){
            imageToReturn = ResourceManager.getInstance().getIconManager().
            getUnscaledIcon("checked.png");
        }else{
            imageToReturn = ResourceManager.getInstance().getIconManager().
            getUnscaledIcon("unchecked.png");
        }
      
        return imageToReturn;
    }

    /** {@inheritDoc} */
    public Color getBackground(Object element) {
        // Every row uses a white background, the same white the editor's erase listener paints
        // under selected owner and status rows.
        return tableEditor.getDisplay().getSystemColor(SWT.COLOR_WHITE);      
    }

    /** {@inheritDoc} */
    public Color getForeground(Object element) {
        /* Rows whose handler_parameter_name is "owner" or "status", and disabled rows, are shown grayed out */
        if ((element != null && (((DataObject) element).getString("handler_parameter_name") != null))
                && (((DataObject) element).getString("handler_parameter_name").equals("owner") 
                    || ((DataObject) element).getString("handler_parameter_name").equals("status"))
                    || !((DataObject) element).isEnabled()) {
            // By operator precedence the test is (named owner or status) or not enabled, so a
            // disabled row is grayed whatever its name; the null checks guard only the name test.
            return tableEditor.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
        }

        // All other rows use black text.
        return tableEditor.getDisplay().getSystemColor(SWT.COLOR_BLACK);
    }
}
