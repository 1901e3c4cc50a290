/*
 * Handles the table editor's buttons and its in-cell edits. widgetSelected picks an action by the
 * pressed button's label. Add and Modify open a ParameterDialog over the editor's column map,
 * Delete removes the selected row's data object, and Move up and Move down pass two indexes to the
 * editor; each action marks the editor part dirty when there is one. As cell modifier, getValue
 * and modify find the column by parsing the property string as its index, then convert between the
 * data object and the cell editor's value according to the column type.
 */
package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.dc.plugin.dialogs.ParameterDialog;
import com.sonyericsson.jflash.xml.data.IDataObject;

import java.util.Arrays;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Table listener.
 *
 */
public class TableEditorListener extends SelectionAdapter implements ICellModifier {

    /** The table associated with this listener. */
    protected TableEditor tableEditor;

    /**
     * Instantiates a new table listener.
     *
     * @param tableEditor
     *            the table editor
     */
    public TableEditorListener(TableEditor tableEditor) {
        this.tableEditor = tableEditor;
    }

    /** {@inheritDoc} */
    public void widgetSelected(SelectionEvent event) {
        // Only selections coming from buttons are handled; events from any other source are
        // ignored.
        if (event.getSource() instanceof Button) {
            String buttonText = ((Button) event.getSource()).getText();

            if (TableEditor.LABEL_ADD_BUTTON == buttonText) {
                ParameterDialog dialog = new ParameterDialog(tableEditor.getColumns(), null, tableEditor);
                int result = dialog.open();
                // Cancelling the dialog leaves the dirty state untouched, and a null editor part
                // is skipped.
                if (result == Window.OK) {
                    if (tableEditor.getEditorPart() != null) {
                        tableEditor.getEditorPart().setDirty(true);
                    }
                }
            } else if (TableEditor.LABEL_MODIFY_BUTTON == buttonText) {

                // Only the first selected row is used, and at least one row must be selected;
                // Modify and Delete start disabled, and the editor's erase listener enables them
                // only while a selected row other than an owner or status row is drawn.
                TableItem[] tableItems = tableEditor.getTable().getSelection();
                ParameterDialog dialog = new ParameterDialog(tableEditor.getColumns(), tableItems[0], tableEditor, true);
                int result = dialog.open();
                if (result == Window.OK) {
                    if (tableEditor.getEditorPart() != null) {
                        tableEditor.getEditorPart().setDirty(true);
                    }
                }

            } else if (TableEditor.LABEL_REMOVE_BUTTON == buttonText) {

                TableItem[] tableItems = tableEditor.getTable().getSelection();
                // removeItem drops the row's data object from the editor's list and then rebuilds
                // the viewer input.
                removeItem(tableItems[0]);

                if (tableEditor.getEditorPart() != null) {
                    tableEditor.getEditorPart().setDirty(true);
                }

                // With the row gone there is nothing left to modify or move, so these buttons are
                // disabled; enableButton skips any label that has no button, such as the move
                // labels when only Add, Modify and Delete were drawn.
                tableEditor.enableButton(TableEditor.LABEL_MODIFY_BUTTON, false);
                tableEditor.enableButton(TableEditor.LABEL_REMOVE_BUTTON, false);
                tableEditor.enableButton("Move up", false);
                tableEditor.enableButton("Move down", false);
            } else if ("Move up" == buttonText) {
                // The target index is the row above the selection, so a selection of 3 gives
                // replaceIndex(3, 2).
                int index = tableEditor.getTable().getSelectionIndex();
                replaceIndex(index, index - 1);

                // Button states are recomputed from the selection after the move: a lone row
                // cannot move at all, and the top row cannot move up.
                if (tableEditor.getTable().getItemCount() == 1) {
                    tableEditor.enableButton(TableEditor.LABEL_REMOVE_BUTTON, false);
                    tableEditor.enableButton("Move up", false);
                    tableEditor.enableButton("Move down", false);
                } else if (tableEditor.getTable().getSelectionIndex() == 0) {
                    tableEditor.enableButton("Move up", false);
                    tableEditor.enableButton("Move down", true);
                } else {
                    tableEditor.enableButton("Move up", true);
                    tableEditor.enableButton("Move down", true);
                }

                if (tableEditor.getEditorPart() != null) {
                    tableEditor.getEditorPart().setDirty(true);
                }
            } else if ("Move down" == buttonText) {

                int index = tableEditor.getTable().getSelectionIndex();
                replaceIndex(index, index + 1);

                // This mirrors Move up: the last row, at index itemCount - 1, cannot move further
                // down.
                if (tableEditor.getTable().getItemCount() == 1) {
                    tableEditor.enableButton(TableEditor.LABEL_REMOVE_BUTTON, false);
                    tableEditor.enableButton("Move up", false);
                    tableEditor.enableButton("Move down", false);
                } else if (tableEditor.getTable().getSelectionIndex() == tableEditor.getTable().getItemCount() - 1) {
                    tableEditor.enableButton("Move up", true);
                    tableEditor.enableButton("Move down", false);
                } else {
                    tableEditor.enableButton("Move up", true);
                    tableEditor.enableButton("Move down", true);
                }
                if (tableEditor.getEditorPart() != null) {
                    tableEditor.getEditorPart().setDirty(true);
                }
            }
        }

    }

    /**
     * Move items in table.
     *
     * @param index1
     *            the current index
     * @param index2
     *            the replacing index
     */
    protected void replaceIndex(int index1, int index2) {
        // Resetting the input afterwards rebuilds the rows from the editor's list and, through the
        // content provider's inputChanged, notifies the editor's modify listeners.
        tableEditor.replaceItems(index1, index2);
        tableEditor.setViewerInput();

    }

    /**
     * Remove the given item.
     *
     * @param tableItem
     *            the item
     */
    protected void removeItem(TableItem tableItem) {
        tableEditor.removeDataObject((IDataObject)tableItem.getData());
        tableEditor.setViewerInput();
    }

    /** {@inheritDoc} */
    public boolean canModify(Object element, String property) {

        // Every cell in every column is editable.
        return true;
    }

    /** {@inheritDoc} */
    public Object getValue(Object element, String property) {
        // The property string is the column's index; TableEditor sets the viewer's column
        // properties to "0" through "3", so "2" picks the column stored under key 2.
        Column col = tableEditor.getColumns().get(Integer.parseInt(property));

        if((col.getColumnTypeClass().equals(Button.class)) && col.getStyle() == SWT.CHECK){
            
            return((IDataObject)element).getBoolean(col.getId());
        } else if(col.getColumnTypeClass().equals(Text.class)){          
            return ((IDataObject) element).getString(col.getId());
            
        } else if(col.getColumnTypeClass().equals(Combo.class)){
            // Combo editors take an index: the stored string's position in the combo values, or 0
            // when it is absent, since indexOf returns -1; with values {"a","b"}, a stored "c"
            // yields 0.
            return Math.max(0, Arrays.asList(col.getComboValues()).indexOf(((IDataObject) element).getString(col.getId())));
        }
        // Any other column type yields 0.
        return 0;
    }

    /** {@inheritDoc} */
    public void modify(Object element, String property, Object value) {
        if (element != null) {
            Column col = tableEditor.getColumns().get(Integer.parseInt(property));
            // JFace passes the table item here rather than the data object, so the data object is
            // read from the item.
            TableItem item = (TableItem) element;

            if((col.getColumnTypeClass().equals(Button.class)) && col.getStyle() == SWT.CHECK){
                IDataObject dataObject = (IDataObject) item.getData();
                // A check-box cell toggles the stored flag and ignores the passed value.
                dataObject.addBoolean(col.getId(), !dataObject.getBoolean(col.getId()));
            }else if(col.getColumnTypeClass().equals(Text.class)){         
                IDataObject dataObject = (IDataObject) item.getData();
    
                String newText = ((String) value).trim();
    
                // Blank or whitespace-only input is dropped, which leaves the old string in place.
                if (newText.length() != 0) {
                    dataObject.addString(col.getId(), newText);
                }
            }else if(col.getColumnTypeClass().equals(Combo.class)) {
                // The value is the combo index chosen in the editor, mapped back to its string.
                String newText = col.getComboValues()[((Integer) value).intValue()];
                IDataObject dataObject = (IDataObject) item.getData();
                dataObject.addString(col.getId(), newText);
            }

            // Resetting the input redraws the row and fires the editor's modify listeners.
            tableEditor.setViewerInput();
        }

    }

}
