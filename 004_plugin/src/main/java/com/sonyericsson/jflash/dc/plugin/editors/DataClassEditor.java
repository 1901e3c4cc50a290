/*
 * Builds a single-section form for a data class element, with a name field capped at 20
 * characters, a multi-line description field and buttons, and then calls markErrors.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Data class editor
 * <br>Permit to edit data class input element
 */
public class DataClassEditor extends AbstractEditorPart  {

	/** Editor header id */
	private final String HEADER_TITLE_ID = "editor.dataclass.header.title";
	/** Section title id */
	private final String SECTION_TITLE_ID = "editor.dataclass.section.title";
	/** Section id */
	private final String SECTION1_ID = "section1";
	/** Limit characters of data class name */
	private final Integer DATA_CLASS_LIMIT_LENGTH = 20;

	@Override
	public void createPartControl(final Composite parent) {
    	// The cast assumes a GenericEditorInput; the data object is set only when it is non-null.
    	IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		if (data != null) {
			super.setDataObject(data);
		}

		String sectionTitle = Utils.getResourceString(SECTION_TITLE_ID);
		init(parent, Utils.getResourceString(HEADER_TITLE_ID));
		addSection(SECTION1_ID, sectionTitle, 450);

		Text dataClassNameText = addSectionText(SECTION1_ID, "data_class_name", Utils.getResourceString("data_class_name"),
				SWT.BORDER);
		// The cap is applied as the user types, so no data class name longer than 20 characters
		// can be entered here.
		dataClassNameText.setTextLimit(DATA_CLASS_LIMIT_LENGTH);
		addSectionText(SECTION1_ID, "data_class_description", Utils.getResourceString("data_class_description"),
				SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		// The buttons' label key is shared with the attribute editor's buttons.
		addSectionButtons(SECTION1_ID, Utils.getResourceString("attribute_description"), 0);
		super.markErrors();
	}
}
