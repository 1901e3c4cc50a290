/*
 * Shows a modal JFace dialog that edits one parameter row of a TableEditor, or creates a new row
 * when no table item is given. Each Column describing a Text, a read-only Combo or a check-box
 * Button becomes a labelled control, prefilled from the row's DataObject and tagged with its
 * Column so the save step knows which id to write. Pressing OK copies every control's value into
 * the DataObject, creating one and adding it to the TableEditor if needed, and refreshes the
 * viewer before the dialog closes.
 */
package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.data.DataObject;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * ParameterDialogEditor is class for parameters dialogs window.
 */
public class ParameterDialogEditor extends Dialog {

    /**
     * Key under which each created control stores its Column, read back in modify.
     */
    private static final String COLUMN = "Column";

    private DataObject dataObject;
    private TableEditor tableEditor;

    /**
     * Initial dialog size in pixels, returned by getInitialSize.
     */
    private final int DIALOG_WIDTH = 400;
    private final int DIALOG_HEIGHT = 370;

    private final int MARGIN_RIGHT = 30;
    /**
     * Height hint in pixels for each multi-line text field.
     */
    private final int TEXT_HEIGHT = 60;
    private final int NUMB_OF_COLUMN = 2;

    /**
     * Filled in creation order by createDialogFields and walked by saveValues; only columns that
     * produced a control appear here.
     */
    private ArrayList<Control> controlsList;

    private Map<Integer, Column> columns;

    /** Constructor
     *
     * @param columns
     *            columns
     * @param tableItem
     *            currently selected tableItem
     * @param tableEditor
     *            tableEditor
     */
    protected ParameterDialogEditor(Map<Integer, Column> columns, TableItem tableItem,
            TableEditor tableEditor) {
        // The parent shell comes from the active workbench window, so the dialog must be built on
        // the UI thread while a window is active; a null tableItem leaves dataObject null, which
        // later means a new row is created.
        super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        if (tableItem != null) {
            dataObject = (DataObject) tableItem.getData();
        }
        this.columns = columns;
        controlsList = new ArrayList<Control>();
        this.tableEditor = tableEditor;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);

        GridLayout layout = new GridLayout(NUMB_OF_COLUMN, false);

        container.setLayout(layout);

        parent.getShell().setText("Set parameters");

        createDialogFields(container);

        return container;
    }

    /** Generates Dialog fields.
     *
     * @param container
     *            container the fields are added to
     */
    private void createDialogFields(Composite container) {

        GridData spanTwoColData = new GridData();
        spanTwoColData.horizontalSpan = 2;

        Label descriptionLabel = new Label(container, SWT.NONE);
        descriptionLabel.setText("Fill parameter details");
        descriptionLabel.setLayoutData(spanTwoColData);

        Label emptyLabel = new Label(container, SWT.NONE);
        emptyLabel.setLayoutData(spanTwoColData);

        Label label;
        Text text;
        // Fields appear in the iteration order of the supplied map; columns of any other widget
        // type, and buttons without the CHECK style, get no control and are never saved.
        for (Column column : columns.values()) {
            if (column.getColumnTypeClass().equals(Text.class)) {
                label = new Label(container, SWT.NONE);
                label.setText(column.getName());
                GridData gd = new GridData();
                gd.verticalAlignment = GridData.CENTER;
                label.setLayoutData(gd);
                label.setAlignment(SWT.TOP);
                text = new Text(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
                if (dataObject != null) {
                    String value = dataObject.getString(column.getId());
                    // A null value from the DataObject is shown as an empty field.
                    text.setText(value == null ? "" : value);
                }
                GridData data = new GridData(GridData.FILL_HORIZONTAL);
                data.horizontalAlignment = GridData.FILL;
                data.heightHint = TEXT_HEIGHT;
                data.widthHint = DIALOG_HEIGHT;
                text.setLayoutData(data);
                // adds data of column
                text.setData(COLUMN, column);
                controlsList.add(text);
                Label emptyLine = new Label(container, SWT.NONE);
                emptyLine.setLayoutData(spanTwoColData);

            } else if (column.getColumnTypeClass().equals(Combo.class)) {
                label = new Label(container, SWT.NONE);
                label.setText(column.getName());
                Combo combo = new Combo(container, SWT.READ_ONLY);
                // The Column needs its combo values set beforehand, and setComboValues stores them
                // only for Combo columns.
                combo.setItems(column.getComboValues());
                combo.select(getChoice(column));
                Label emptyLine = new Label(container, SWT.NONE);
                emptyLine.setLayoutData(spanTwoColData);
                // adds data of column
                combo.setData(COLUMN, column);
                controlsList.add(combo);
            } else if (column.getColumnTypeClass().equals(Button.class)) {
                if (column.getStyle() == SWT.CHECK) {
                    label = new Label(container, SWT.NONE);
                    label.setText(column.getName());
                    Button button = new Button(container, SWT.CHECK);
                    if (dataObject != null) {
                        button.setSelection(dataObject.getBoolean(column.getId()));
                    }
                    Label emptyLine = new Label(container, SWT.NONE);
                    emptyLine.setLayoutData(spanTwoColData);
                    // adds data of column
                    button.setData(COLUMN, column);
                    controlsList.add(button);
                }
            }
        }
    }

    /** Get choice.
     *
     * @param column
     *            Column object
     * @return choice value
     */
    private int getChoice(Column column) {
        // Returns the index of the first combo value equal to the stored string, otherwise 0; for
        // values {"A","B","C"} a stored "B" selects 1, while "X", null or a new row selects 0, the
        // first item.
        if (dataObject != null) {
            String value = dataObject.getString(column.getId());
            for (int i = 0; i < column.getComboValues().length; i++) {
                if (column.getComboValues()[i].equals(value)) {
                    return i;
                }
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     *   Rewriting createbuttonsForBUttonBar method
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /** Sets dialog size */
    @Override
    protected Point getInitialSize() {

        return new Point(DIALOG_WIDTH, DIALOG_HEIGHT);
    }
    /**
     * Modifying method
     * @param control Control
     * @param dataObject: DataObject
     */
    private void modify(Control control, DataObject dataObject) {
        Column col = (Column) control.getData(COLUMN);
        if (col.getColumnTypeClass().equals(Button.class)) {
            if (col.getStyle() == SWT.CHECK) {
                dataObject.addBoolean(col.getId(), ((Button) control).getSelection());
            }
        } else if (col.getColumnTypeClass().equals(Text.class)) {
            String newText = ((Text) control).getText().trim();
            // A mandatory field that is blank after trimming is skipped, so an existing row keeps
            // its old value and a new row gets no entry for that id; input "  x " is saved as "x".
            if (newText.length() != 0 || !col.isMandatory()) {
                dataObject.addString(col.getId(), newText);
            }
        } else if (col.getColumnTypeClass().equals(Combo.class)) {
            // The selection index maps back into the column's value array, the same array the
            // combo was filled from.
            String newText = col.getComboValues()[((Combo) control).getSelectionIndex()];
            dataObject.addString(col.getId(), newText);
        }
    }

    /**
     * Presses button
     * @param buttonId  id int
     */
    @Override
    protected void buttonPressed(int buttonId) {
        // OK has the same value as IDialogConstants.OK_ID used for the OK button.
        if (buttonId == OK) {
            if (dataObject != null) {
                // Values are read before super.buttonPressed closes the dialog, while the controls
                // still exist.
                saveValues(dataObject);
            } else {
                // A new DataObject is built from the ResourceManager tree and the string
                // "handler_parameter", filled by saveValues first and only then added to the
                // TableEditor.
                DataObject newDataObject = new DataObject(ResourceManager.getInstance().getTree(),
                        null, "handler_parameter");
                saveValues(newDataObject);
                tableEditor.addDataObject(newDataObject);
            }
            // Resetting the viewer input makes the table show the edited or added row.
            tableEditor.setViewerInput();
        } else if (CANCEL == buttonId) {
            super.cancelPressed();
        }
        // The base Dialog then calls okPressed or cancelPressed for the standard ids, which closes
        // the dialog with the matching return code.
        super.buttonPressed(buttonId);
    }
    /**
     * Saves values to DataObject
     * @param dataObject: DataObject
     */
    private void saveValues(DataObject dataObject) {
        // Every control in controlsList is written, in creation order, into the given DataObject.
        for (Control cont : controlsList) {
            modify(cont, dataObject);
        }
    }
}
