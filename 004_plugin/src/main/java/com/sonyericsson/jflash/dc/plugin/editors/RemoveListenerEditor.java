/*
 * Builds the form for a listener-removal method: one section holds the method description, and a
 * second holds the handler description, a table of handler parameters and the attribute buttons.
 * Each table row is a data object with a name, type, array flag, description and test value. On
 * each action event, updateEditor passes the event's changes to the table rows, reloads the type
 * choices and rewrites row types that refer to a renamed data class, then restores the dirty flag.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.editors.components.Column;
import com.sonyericsson.jflash.dc.plugin.editors.components.ColumnModel;
import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditor;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * This class defines details for "Listener" editor.
 */
public class RemoveListenerEditor extends AbstractEditorPart {

    private static final String SECTION1_ID = "section1";
    private static final String SECTION2_ID = "section2";

    private final String HEADER_TITLE_ID = "editor.listener.header.title";
    private final String SECTION1_TITLE_ID = "editor.method.section1.title";
    private final String SECTION2_TITLE_ID = "editor.method.section2.title";

    @Override
    public void createPartControl(Composite parent) {

        IDataObject data = ((GenericEditorInput) getEditorInput()).getDataObject();
        if (data != null) {
            super.setDataObject(data);
        }

        init(parent, Utils.getResourceString(HEADER_TITLE_ID));

        String section1Title = Utils.getResourceString(SECTION1_TITLE_ID);
        addSection(SECTION1_ID, section1Title, 450);
        addSectionText(SECTION1_ID, "method_description",
                Utils.getResourceString("method_description"), SWT.MULTI | SWT.BORDER
                | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);

        String section2Title = Utils.getResourceString(SECTION2_TITLE_ID);
        addSection(SECTION2_ID, section2Title, 450);
        addSectionText(SECTION2_ID, "method_handler_description",
                Utils.getResourceString("method_handler_description"), SWT.MULTI
                | SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);

        // Five columns, shown in the order of the array below; only the name must be filled in,
        // and the type column offers the shared type list.
        ColumnModel columnModel = new ColumnModel();
        Column c1 = new Column("handler_parameter_name", "Name", Text.class);
        c1.setMandatory(true);
        c1.setWidth(150);
        Column c2 = new Column("handler_parameter_type", "Type", Combo.class);
        c2.setWidth(120);
        c2.setComboValues(DataUtils.getAllTypes());
        // The array flag is shown as a checkbox in the table.
        Column c3 = new Column("is_array", "Is array", Button.class, SWT.CHECK);
        c3.setWidth(60);
        Column c4 = new Column("handler_parameter_description", "Description", Text.class);
        c4.setWidth(160);
        Column c5 = new Column("items", "Test value", Text.class);
        c5.setWidth(140);

        Column[] columns = {c1, c2, c3, c4, c5 };
        columnModel.setColumns(columns);
        addTableEditor(SECTION2_ID, "handler_parameter",
                Utils.getResourceString("handler_parameters"), columnModel, 2,
                SWT.H_SCROLL | SWT.V_SCROLL);

        addSectionButtons(SECTION2_ID, Utils.getResourceString("attribute_description"), 0);

        // Run after both sections and the table exist so each field can be checked.
        super.markErrors();
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.jflash.dc.plugin.editors.AbstractEditorPart#updateEditor(com.sonyericsson.
     * jflash.dc.core.events.ActionManagerEvent)
     */
    @Override
    public void updateEditor(ActionManagerEvent event) {
        super.updateEditor(event);
        // Everything in this update depends on the parameter table, so nothing happens when it is
        // missing.
        Widget widget = super.components.get("handler_parameter");
        boolean wasDirty = isDirty();
        if (widget instanceof TableEditor) {
            TableEditor editor = (TableEditor) widget;
            // Each data object is one parameter row of the table.
            List<IDataObject> dataObjects = editor.getDataObjects();
            Utils.propagateDataClassAttributeChanges(event, dataObjects);
            Column column = super.findColumn(editor, "handler_parameter_type");
            // Type handling is skipped if the column is absent or is not a combo.
            if (column != null && column.getColumnTypeClass().equals(Combo.class)) {
                // Refreshed first so newly added or renamed types can be chosen.
                column.setComboValues(DataUtils.getAllTypes());
                ElementChangeHistory history = (ElementChangeHistory) event
                        .getData("change.history");
                if (history != null) {
                    // follow renamed data classes in the parameter types
                    for (IDataObject dataObject : dataObjects) {
                        for (ElementChangeHistory.Change change : history.getChanges()) {
                            IAttribute changedAttribute = change.getAttribute();
                            if (changedAttribute == null) {
                                continue;
                            }
                            String changedAttriubteName = changedAttribute.getName();
                            if (changedAttriubteName.equals("data_class_name")
                                    && dataObject.isSet("handler_parameter_type")) {
                                String value = dataObject.getString("handler_parameter_type");
                                if (value != null && value.equals(change.getOldValue())) {
                                    dataObject.addString("handler_parameter_type", change.getNewValue());
                                }
                            }
                        }
                    }
                }
                // Reloads the table from the data objects so refreshed choices and rewritten types
                // are shown.
                editor.setViewerInput();
            }
            // Undoes the dirty state caused by the rewrites above, since the user made no edit.
            setDirty(wasDirty);
        }
    }
}
