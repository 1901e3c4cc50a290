/*
 * Builds the editor page for an add-listener element and keeps its parameter table in step with
 * data class changes. The page has a description section and a handler section; the handler
 * section holds a description, a five-column parameter table and buttons. On each update event,
 * updateEditor refreshes the type choices in the table and renames parameter types that still use
 * a data class's old name. It then reloads the table and puts the dirty flag back as it was, so
 * these refreshes alone do not mark the editor as modified.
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
 * AddListener editor
 * <br>Permit to edit AddListener input element
 */
public class AddListenerEditor extends AbstractEditorPart {

	/** Section 1 id */
	private static final String SECTION1_ID = "section1";
	/** Section 2 id */
	private static final String SECTION2_ID = "section2";
	/** Editor header id */
	private final String HEADER_TITLE_ID = "editor.listener.header.title";
	/** Section 1 title id */
	private final String SECTION1_TITLE_ID = "editor.method.section1.title";
	/** Section 2 title id */
	private final String SECTION2_TITLE_ID = "editor.method.section2.title";

    @Override
	public void createPartControl(final Composite parent) {
    	// The cast assumes the editor was opened with a GenericEditorInput; a null data object is
    	// simply not passed on.
    	IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		if (data != null) {
			super.setDataObject(data);
		}

		init(parent, Utils.getResourceString(HEADER_TITLE_ID));

		String section1Title = Utils.getResourceString(SECTION1_TITLE_ID);
		addSection(SECTION1_ID, section1Title, 450);
		addSectionText(SECTION1_ID, "method_description", Utils.getResourceString("method_description"),
				SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);

		String section2Title = Utils.getResourceString(SECTION2_TITLE_ID);
		addSection(SECTION2_ID, section2Title, 450);
		addSectionText(SECTION2_ID, "method_handler_description",
				Utils.getResourceString("method_handler_description"),
				SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		// Each column id is the attribute name the cell edits on a parameter data object;
		// updateEditor reads and writes "handler_parameter_type" by that same id.
		ColumnModel columnModel = new ColumnModel();
		Column c1 = new Column("handler_parameter_name", "Name", Text.class);
		c1.setMandatory(true);
		c1.setWidth(150);
		Column c2 = new Column("handler_parameter_type", "Type", Combo.class);
		c2.setWidth(120);
		// The type choices are read once here and read again on every updateEditor call, so new or
		// renamed types show up without reopening the editor.
		c2.setComboValues(DataUtils.getAllTypes());
		Column c3 = new Column("is_array", "Is array", Button.class, SWT.CHECK);
		c3.setWidth(60);
		Column c4 = new Column("handler_parameter_description", "Description", Text.class);
		c4.setWidth(160);
		Column c5 = new Column("items", "Test value", Text.class);
		c5.setWidth(140);
		Column[] columns = { c1, c2, c3, c4, c5 };
		columnModel.setColumns(columns);
		// The table is registered under "handler_parameter", the key updateEditor uses to find it
		// in components.
		addTableEditor(SECTION2_ID, "handler_parameter", Utils.getResourceString("handler_parameters"), columnModel,
				SWT.MULTI, SWT.H_SCROLL | SWT.V_SCROLL);

		addSectionButtons(SECTION2_ID, Utils.getResourceString("attribute_description"), 0);
		super.markErrors();
	}

    @Override
    public void updateEditor(final ActionManagerEvent event) {
    	super.updateEditor(event);
		// Save state of dirty flag before updating editor
		Widget widget = super.components.get("handler_parameter");
		// The flag is read after super.updateEditor, so it is the state that setDirty restores
		// once the table has been refreshed.
		boolean wasDirty = isDirty();
    	if (widget instanceof TableEditor) {
    		TableEditor editor = (TableEditor) widget;
			final List<IDataObject> dataObjects = editor.getDataObjects();
    		Utils.propagateDataClassAttributeChanges(event, dataObjects);
			Column column = super.findColumn(editor, "handler_parameter_type");
			if (column != null && column.getColumnTypeClass().equals(Combo.class)) {
				// The list is read again so the combo offers the types as they are after the
				// event.
				column.setComboValues(DataUtils.getAllTypes());
				// If Data Class Name is changed, we have to propagate it to the dataObject
				ElementChangeHistory history = (ElementChangeHistory)event.getData("change.history");
				// With no change history, only the combo list and the table contents are
				// refreshed.
				if (history != null) {
					for (IDataObject dataObject : dataObjects) {
						for (ElementChangeHistory.Change change : history.getChanges()) {
							IAttribute changedAttribute = change.getAttribute();
							// Changes that carry no attribute cannot be a data class rename and
							// are skipped.
							if (changedAttribute == null) {
								continue;
							}
							String changedAttriubteName = changedAttribute.getName();
							// Example: a data class renamed from Foo to Bar turns a parameter
							// typed "Foo" into "Bar", while one typed "int" or "Baz" does not
							// match the old value and is left alone.
							if (changedAttriubteName.equals("data_class_name") && dataObject.isSet("handler_parameter_type")) {
								String value = dataObject.getString("handler_parameter_type");
								if ((value != null) && (value.equals(change.getOldValue()))) {
									dataObject.addString("handler_parameter_type", change.getNewValue());
								}
							}
						}
					}
				}
				// The table is reloaded after the loop so it shows the rewritten type values.
				editor.setViewerInput();
			}
			// Reset the state of dirty flag after updating editor
			setDirty(wasDirty);
		}
	}
}
