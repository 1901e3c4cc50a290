/*
 * Builds the listener editor's form from the data object carried by its GenericEditorInput. It
 * registers that object with the base class when one is present, sets up the header, and fills two
 * sections. The first section holds a description text. The second holds handler name and
 * description texts plus a five-column parameter table. Every field and the table is keyed by an
 * attribute name. markErrors runs last, once every field and table has been added.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.editors.components.Column;
import com.sonyericsson.jflash.dc.plugin.editors.components.ColumnModel;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Listener Editor UI handler
 */
public class ListenerEditor extends AbstractEditorPart {

    private final String HEADER_TITLE_ID = "editor.listener.header.title"; //$NON-NLS-1$

    private static final String SECTION1_ID = "section1"; //$NON-NLS-1$
    /**
     * These resource keys are the same ones MethodEditor uses, so both editors show the same
     * section titles.
     */
    private final String SECTION1_TITLE_ID = "editor.method.section1.title"; //$NON-NLS-1$

    private static final String SECTION2_ID = "section2"; //$NON-NLS-1$
    private final String SECTION2_TITLE_ID = "editor.method.section2.title"; //$NON-NLS-1$

    /**
     * This is a callback that will allow us to create the viewer and initialize it.
     */
    public void createPartControl(Composite parent) {
        // register the data object
        IDataObject data = ((GenericEditorInput) getEditorInput()).getDataObject();
        // With no data object on the input, registration is skipped and the form is still built.
        if (data != null) {
            super.setDataObject(data);
        }
        init(parent, Utils.getResourceString(HEADER_TITLE_ID));
        String section1Title = Utils.getResourceString(SECTION1_TITLE_ID);
        addSection(SECTION1_ID, section1Title, 450);
        addSectionText(SECTION1_ID, "method_description", Utils.getResourceString("method_description"), //$NON-NLS-1$ //$NON-NLS-2$
                SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        String section2Title = Utils.getResourceString(SECTION2_TITLE_ID);
        addSection(SECTION2_ID, section2Title, 450);
        // The handler name here is a plain editable text with SWT.NONE. In MethodEditor it is
        // bordered, disabled and filled from the method name.
        addSectionText(SECTION2_ID, "method_handler_name", Utils.getResourceString("method_handler_name"), SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$

        addSectionText(SECTION2_ID, "method_handler_description", //$NON-NLS-1$
                Utils.getResourceString("method_handler_description"), //$NON-NLS-1$
                SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        ColumnModel columnModel = new ColumnModel();

        Column c1 = new Column("handler_parameter_name", "Name", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        c1.setWidth(150);

        Column c2 = new Column("handler_parameter_type", "Type", Combo.class); //$NON-NLS-1$ //$NON-NLS-2$
        c2.setWidth(120);
        // The type choices are read once, when the form is created; this class does not refresh
        // them the way MethodEditor.updateEditor does.
        c2.setComboValues(DataUtils.getAllTypes());

        Column c3 = new Column("is_array", "Is array", Button.class, SWT.CHECK); //$NON-NLS-1$ //$NON-NLS-2$
        c3.setWidth(30);

        Column c4 = new Column("handler_parameter_description", "Description", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        c4.setWidth(160);

        Column c5 = new Column("items", "Test value", Text.class); //$NON-NLS-1$ //$NON-NLS-2$
        c5.setWidth(140);

        // The order of this array gives the order of the table's columns.
        Column[] columns = { c1, c2, c3, c4, c5 };
        columnModel.setColumns(columns);

        // The button type is given as the literal 2, which matches neither IButtonTypes constant.
        addTableEditor(SECTION2_ID, "handler_parameter", Utils.getResourceString("handler_parameters"), columnModel, //$NON-NLS-1$ //$NON-NLS-2$
                2, SWT.H_SCROLL | SWT.V_SCROLL);

        addSectionButtons(SECTION1_ID, Utils.getResourceString("attribute_description"), SWT.NONE); //$NON-NLS-1$
        // Called after every field and the table have been added.
        super.markErrors();
    }
}
