package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Class editor
 * <br>Permit to edit class input element
 */
public class ClassEditor extends AbstractEditorPart {

	/** Section id */
	private final String SECTION_ID = "section.id";
	/** Editor header id */
	private final String HEADER_TITLE_ID = "editor.class.header.title";
	/** Section title id */
	private final String SECTION_TITLE_ID = "editor.class.section.title";
	/** Limit characters of class name field */
	private final Integer CLASS_NAME_LIMIT_LENGTH = 20;
	/** Whether the class name warning has already been shown */
	private boolean showMessage;

	@Override
    public void createPartControl(final Composite parent) {
		IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		if (data != null) {
        	super.setDataObject(data);
		}

		init(parent, Utils.getResourceString(HEADER_TITLE_ID));

		String sectionTitle = Utils.getResourceString(SECTION_TITLE_ID);
		addSection(SECTION_ID, sectionTitle, 450);

        Text classNameText = addSectionText(SECTION_ID, "class_name", Utils.getResourceString("class_name"),
        		SWT.BORDER);
        classNameText.setTextLimit(CLASS_NAME_LIMIT_LENGTH);

        addSectionText(SECTION_ID, "class_description", Utils.getResourceString("class_description"), SWT.MULTI
        		| SWT.BORDER | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL);
        addSectionButtons(SECTION_ID, Utils.getResourceString("attribute_description"), 0);
        // If editing the name of the class, we want the user to be warned that this will cause
        // the remove of all references from the Java Projects containing this class
        classNameText.addModifyListener(new ModifyListener() {
            @Override
			public void modifyText(final ModifyEvent e) {
            	if (!showMessage) {
            		showMessage = true;
            		Utils.showInfoMessage("If you change the class Name, you will lose all references \n to Java Projects when you generate the files");
            	}
            }
        });

        super.markErrors();
    }
}
