/*
 * Builds a single-section form for an attribute element. The form holds a name field limited to 30
 * characters, a type combo filled with the primitive types, a multi-line description field and
 * buttons. markErrors runs once all of these fields exist.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Attribute editor
 * <br>Permit to edit attribute input element
 */
public class AttributeEditor extends AbstractEditorPart {

	/** Section id */
	private final String SECTION_ID = "section.id";
	/** Editor header id */
	private final String HEADER_TITLE_ID = "editor.attribute.header.title";
	/** Section title id */
	private final String SECTION_TITLE_ID = "editor.attribute.section.title";
	/** Limit characters of attribute name field */
	private final Integer ATTRIBUTE_NAME_LIMIT_LENGTH = 30;

	@Override
	public void createPartControl(final Composite parent) {
		// The cast assumes a GenericEditorInput; a null data object is not set, and the form is
		// still built.
		IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		if (data != null) {
        	super.setDataObject(data);
		}

		init(parent, Utils.getResourceString(HEADER_TITLE_ID));

		String sectionTitle = Utils.getResourceString(SECTION_TITLE_ID);
		addSection(SECTION_ID, sectionTitle, 450);
		Text attrNametext = addSectionText(SECTION_ID, "attribute_name", Utils.getResourceString("attribute_name"),
		        SWT.BORDER);
		// Typing or pasting stops at 30 characters, so longer names cannot be entered in this
		// field.
		attrNametext.setTextLimit(ATTRIBUTE_NAME_LIMIT_LENGTH);
		// Only primitive types are offered here, whereas the add-listener parameter table offers
		// every type from getAllTypes.
		addSectionCombo(SECTION_ID, "attribute_type", Utils.getResourceString("attribute_type"), DataUtils.getPrimitiveTypes(),
				SWT.BORDER);
		addSectionText(SECTION_ID, "attribute_description", Utils.getResourceString("attribute_description"), SWT.MULTI
		        | SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
		addSectionButtons(SECTION_ID, Utils.getResourceString("attribute_description"), 0);
		super.markErrors();
	}
}
