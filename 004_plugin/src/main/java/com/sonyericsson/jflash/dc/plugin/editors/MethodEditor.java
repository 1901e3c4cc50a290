/*
 * Builds the method editor's form and keeps the handler name tied to the method name. A modify
 * listener on the method name text rewrites the disabled handler name text as "on" plus the name
 * with its first letter changed by DataUtils.uppercaseFirstLetter. On editor events, updateEditor
 * refreshes the parameter type choices. It also rewrites any parameter type still equal to a
 * renamed data class's old name. It restores the dirty flag afterwards, so these programmatic
 * edits do not count as user changes. Both text fields are set in createPartControl and read by
 * the listener, so createPartControl must run before any name edit.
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
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Method Editor UI handler
 */
public class MethodEditor extends AbstractEditorPart {

    /**
     * Both fields are assigned in createPartControl and read by listenerText.
     */
    private Text methodHandlerNameText;
    private Text methodNameText;

    private final String HEADER_TITLE_ID = "editor.method.header.title"; //$NON-NLS-1$

    private static final String SECTION1_ID = "section1"; //$NON-NLS-1$
    private final String SECTION1_TITLE_ID = "editor.method.section1.title"; //$NON-NLS-1$

    private static final String SECTION2_ID = "section2"; //$NON-NLS-1$
    private final String SECTION2_TITLE_ID = "editor.method.section2.title"; //$NON-NLS-1$

    /**
     * At most 30 characters for the method name; the handler name allows 2 more.
     */
    private final Integer METHOD_NAME_LIMIT_LENGTH = 30;

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    @Override
    public void createPartControl(Composite parent) {
        // register the data object
        IDataObject data = ((GenericEditorInput) getEditorInput()).getDataObject();
        if (data != null) {
            super.setDataObject(data);
        }
        init(parent, Utils.getResourceString(HEADER_TITLE_ID));
        String section1Title = Utils.getResourceString(SECTION1_TITLE_ID);
        addSection(SECTION1_ID, section1Title, 450);
        methodNameText = addSectionText(SECTION1_ID, "method_name", Utils.getResourceString("method_name"), SWT.BORDER); //$NON-NLS-1$ //$NON-NLS-2$
        methodNameText.setTextLimit(METHOD_NAME_LIMIT_LENGTH);

        addSectionText(SECTION1_ID, "method_description", Utils.getResourceString("method_description"), //$NON-NLS-1$ //$NON-NLS-2$
                SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // The listener dereferences methodHandlerNameText, which is created further down. Until
        // that runs, the method name text must not change.
        methodNameText.addModifyListener(listenerText);

        String section2Title = Utils.getResourceString(SECTION2_TITLE_ID);
        addSection(SECTION2_ID, section2Title, 450);
        methodHandlerNameText = addSectionText(SECTION2_ID, "method_handler_name", //$NON-NLS-1$
                Utils.getResourceString("method_handler_name"), SWT.BORDER); //$NON-NLS-1$
        // Room for the "on" prefix
        methodHandlerNameText.setTextLimit(2+METHOD_NAME_LIMIT_LENGTH);

        addSectionText(SECTION2_ID, "method_handler_description", //$NON-NLS-1$
                Utils.getResourceString("method_handler_description"), //$NON-NLS-1$
                SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        // Disabled because its text is always written by listenerText.
        methodHandlerNameText.setEnabled(false);
        ColumnModel columnModel = new ColumnModel();

        Column c1 = new Column("handler_parameter_name", "Name", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        // Only this editor marks the parameter name column as mandatory; ListenerEditor does not.
        c1.setMandatory(true);
        c1.setWidth(150);
        Column c2 = new Column("handler_parameter_type", "Type", Combo.class); //$NON-NLS-1$ //$NON-NLS-2$
        c2.setWidth(120);
        c2.setComboValues(DataUtils.getAllTypes());

        Column c3 = new Column("is_array", "Is array", Button.class, SWT.CHECK); //$NON-NLS-1$ //$NON-NLS-2$
        c3.setWidth(60);

        Column c4 = new Column("handler_parameter_description", "Description", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        c4.setWidth(160);

        Column c5 = new Column("items", "Test value", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        c5.setWidth(140);

        Column[] columns = { c1, c2, c3, c4, c5 };
        columnModel.setColumns(columns);

        addTableEditor(SECTION2_ID, "handler_parameter", Utils.getResourceString("handler_parameters"), columnModel, //$NON-NLS-1$ //$NON-NLS-2$
                IButtonTypes.BUTTON_NONE, SWT.H_SCROLL | SWT.V_SCROLL);

        // The label is passed as a literal here, not looked up through Utils.getResourceString.
        addSectionButtons(SECTION2_ID, "ElementParamenter", SWT.NONE); //$NON-NLS-1$
        super.markErrors();
    }

    /**
     * Each edit of the method name recomputes the whole handler name; for example, typing "start"
     * gives "on" followed by DataUtils.uppercaseFirstLetter("start").
     */
    public ModifyListener listenerText = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            methodHandlerNameText.setText("on" + DataUtils.uppercaseFirstLetter(methodNameText.getText())); //$NON-NLS-1$
            // TODO: send the listener editor an event
        }
    };

    /**
     * Updates the handler parameter table after an editor event, following renamed data classes.
     */
    @Override
    public void updateEditor(ActionManagerEvent event) {
        // The base class handles the event first; the parameter table is adjusted only afterwards.
        super.updateEditor(event);

        Widget widget = super.components.get("handler_parameter"); //$NON-NLS-1$
        // Captured before any programmatic change so the flag can be put back once the rows are
        // rewritten.
        boolean wasDirty = isDirty();

        // If the component is missing or is not a TableEditor, nothing further happens, including
        // restoring the dirty flag.
        if (widget instanceof TableEditor) {
            TableEditor editor = (TableEditor) widget;
            List<IDataObject> dataObjects = editor.getDataObjects();

            Utils.propagateDataClassAttributeChanges(event, dataObjects);

            // Find the type column and update its combo box
            Column column = super.findColumn(editor, "handler_parameter_type"); //$NON-NLS-1$
            // Without a combo type column, the type rewriting and the viewer reload are both
            // skipped.
            if (column != null && column.getColumnTypeClass().equals(Combo.class)) {
                column.setComboValues(DataUtils.getAllTypes());

                // Parameter types that still use a renamed data class name get the new name
                ElementChangeHistory history = (ElementChangeHistory) event.getData("change.history"); //$NON-NLS-1$
                // With no history in the event, only the combo values are refreshed and the table
                // reloaded.
                if (history != null) {
                    for (IDataObject dataObject : dataObjects) {
                        // Every change is tested against every row, and the row's value is re-read
                        // for each change. Renames applied in order A to B, then B to C, therefore
                        // carry a type of A through to C.
                        for (ElementChangeHistory.Change change : history.getChanges()) {
                            IAttribute changedAttr = change.getAttribute();
                            // skip changes without an attribute
                            if (changedAttr == null) {
                                continue;
                            }
                            String changedAttriubteName = changedAttr.getName();

                            // Only renames of a data class name affect parameter types; other
                            // attribute changes are ignored.
                            if (changedAttriubteName.equals("data_class_name")) { //$NON-NLS-1$
                                if (dataObject.isSet("handler_parameter_type")) { //$NON-NLS-1$
                                    String value = dataObject.getString("handler_parameter_type"); //$NON-NLS-1$
                                    // A null or unmatched type is left unchanged.
                                    if ((value != null) && (value.equals(change.getOldValue()))) {
                                        // Writes the new class name under the same attribute key.
                                        dataObject.addString("handler_parameter_type", change.getNewValue()); //$NON-NLS-1$
                                    }
                                }
                            }
                        }
                    }
                }
                // Reloads the table so the rows show the new type values and combo choices.
                editor.setViewerInput();
            }
            // Puts back the state captured before the update, so the editor is dirty only if it
            // already was.
            setDirty(wasDirty);
        }
    }
}
