/*
 * Builds a two-section form for an event element, with the event name in the first section and the
 * interval and buttons in the second. A verify listener keeps the interval field to decimal
 * digits. On save, doSave builds the add-listener and remove-listener handler method names from
 * the current event name, writes them into the element's child elements, and then runs the normal
 * save. The name field is kept in a field because doSave reads its text directly.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Event editor
 * <br>Permit to edit event input element
 */
public class EventEditor extends AbstractEditorPart {

	/** Editor header id */
	private final String HEADER_TITLE_ID = "editor.event.header.title";
	/** Section 1 title id */
	private final String SECTION1_TITLE_ID = "editor.event.section1.title";
	/** Section 2 title id */
	private final String SECTION2_TITLE_ID = "editor.event.section2.title";
	/** Section 1 id */
	private static final String SECTION1_ID = "section1";
	/** Section 2 id */
	private static final String SECTION2_ID = "section2";
	/** Limit characters of event name*/
	private final Integer EVENT_NAME_LIMIT_LENGTH = 30;

	/** interval text field */
	private Text intervalText;
	/** event name text field */
	private Text eventNameText;

    @Override
    public void createPartControl(final Composite parent) {
    	IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		if (data != null) {
        	super.setDataObject(data);
        }

		init(parent, Utils.getResourceString(HEADER_TITLE_ID));

		String section1Title = Utils.getResourceString(SECTION1_TITLE_ID);
		addSection(SECTION1_ID, section1Title, 450);

        // Kept in a field because doSave reads the name from this widget, not from the data
        // object.
        eventNameText = addSectionText(SECTION1_ID, "event_name", Utils.getResourceString("event_name"), SWT.BORDER);
        eventNameText.setTextLimit(EVENT_NAME_LIMIT_LENGTH);

		String section2Title = Utils.getResourceString(SECTION2_TITLE_ID);
		addSection(SECTION2_ID, section2Title, 450);
        intervalText = addSectionText(SECTION2_ID, "interval", Utils.getResourceString("interval"), SWT.BORDER);
        addSectionButtons(SECTION2_ID, "buttonsEvent", 0);
        // To verify if the interval text only accept integer value
        intervalText.addListener(SWT.Verify, new Listener() {
        	@Override
			public void handleEvent(final Event e) {
	    		String string = e.text;
	    		char[] chars = new char[string.length()];
	    		string.getChars(0, chars.length, chars, 0);
	    		for (int i = 0; i < chars.length; i++) {
	    			if (!('0' <= chars[i] && chars[i] <= '9')) {
	    				e.doit = false;
	    				return;
	    			}
	    		}
			}
	    });
        super.markErrors();
    }

	@Override
	public void doSave(final IProgressMonitor monitor) {
		// To modify addListener and RemoveListener method names when changing the event name.
		IDataObject data = ((GenericEditorInput)getEditorInput()).getDataObject();
		// The element is reached through the data object held by the editor input, not through the
		// form's widgets.
		IXMLElement element = data.getElement();
		// Example: an event name "click" becomes "Click", giving handler names "addClick" and
		// "removeClick".
		String upperCaseNameEvent = DataUtils.uppercaseFirstLetter(eventNameText.getText());
		// The event element must have add_listener and remove_listener children, each with a
		// method_handler that has a method_handler_name attribute.
		element.getElementByName("add_listener").getElementByName("method_handler")
		.getAttributeByName("method_handler_name").setValue("add" + upperCaseNameEvent);
		element.getElementByName("remove_listener").getElementByName("method_handler")
		.getAttributeByName("method_handler_name").setValue("remove" + upperCaseNameEvent);
		// The handler names are written before the normal save runs.
		super.doSave(monitor);
	}
}
