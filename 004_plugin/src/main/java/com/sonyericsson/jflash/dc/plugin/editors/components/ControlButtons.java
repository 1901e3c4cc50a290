/*
 * Provides a right-aligned strip holding a Save and a Cancel button for an editor section. The
 * constructor lays out the composite, but the buttons exist only after drawButtons or
 * createComponent has run, and they stay disabled until enableButtons is called. Selection events
 * from both buttons pass through one internal listener to the single listener registered with
 * addListenerControlButtons, which can tell the buttons apart by the widget data strings "SAVE"
 * and "CANCEL".
 */
package com.sonyericsson.jflash.dc.plugin.editors.components;

import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * ControlButtons is class for Save and Cancel buttons.
 */
public class ControlButtons extends Composite implements IXMLDefinitions {
    protected Composite parent;
    /**
     * Minimum width in pixels given to each button, so short labels still yield buttons at least
     * 55 pixels wide.
     */
    private int SIZE_BUTTON = 55;
    private Button buttonSave = null;
    private Button buttonCancel = null;
    /**
     * Holds only one external listener; a later call to addListenerControlButtons replaces the
     * earlier one.
     */
    Listener arrayListener;

    /**
     * Constructor
     * @param parent
     *            Composite
     * @param style
     *            style attribute
     */
    public ControlButtons(Composite parent, int style) {
        super(parent, style);
        this.parent = parent;

        GridData gridData = new GridData();
        gridData.horizontalAlignment = SWT.RIGHT;

        // The right alignment takes effect only when the parent uses a GridLayout, since GridData
        // is layout data for that layout.
        this.setLayoutData(gridData);
        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 0;
        gl.marginHeight = 0;

        this.setLayout(gl);
    }

    /**
     * Draws buttons to editor section.
     */
    public void drawButtons() {
        // The inner two-column composite places Save and Cancel side by side, while the outer
        // one-column layout keeps the pair right-aligned.
        Composite buttonGroup = new Composite(this, SWT.NONE);

        GridLayout gl = new GridLayout(2, false);

        GridData gd = new GridData(SWT.NONE);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gd.verticalAlignment = SWT.BEGINNING;
        gd.horizontalAlignment = GridData.END;
        buttonGroup.setLayout(gl);
        buttonGroup.setLayoutData(gd);

        buttonSave = new Button(buttonGroup, SWT.FLAT);
        GridData buttonData = new GridData(GridData.FILL_HORIZONTAL);
        buttonData.verticalAlignment = SWT.BEGINNING;
        buttonData.minimumWidth = SIZE_BUTTON;
        buttonSave.setLayoutData(buttonData);
        buttonSave.setText("Save");
        buttonSave.setData("SAVE");

        buttonCancel = new Button(buttonGroup, SWT.FLAT);
        buttonData = new GridData(GridData.FILL_HORIZONTAL);
        buttonData.verticalAlignment = SWT.BEGINNING;
        buttonData.minimumWidth = SIZE_BUTTON;
        buttonCancel.setLayoutData(buttonData);
        buttonCancel.setText("Cancel");

        // Both buttons must already exist here because disableButtons dereferences them; the same
        // holds for any later enable or disable call.
        disableButtons(); // by Default, Buttons are disabled

        buttonCancel.setData("CANCEL");

        buttonCancel.addListener(SWT.Selection, listenerButton);
        buttonSave.addListener(SWT.Selection, listenerButton);
    }
    /**
     * Enables Save and Cancel buttons
     */

    public void enableButtons() {
        // Call only after drawButtons, otherwise the button fields are still null.
        buttonSave.setEnabled(true);
        buttonCancel.setEnabled(true);
    }

    /**
     * Disables Save and Cancel buttons
     */
    public void disableButtons() {
        buttonSave.setEnabled(false);
        buttonCancel.setEnabled(false);
    }

    /**
     * Draws buttons.
     */
    public void createComponent() {
        drawButtons();
    }

    /**
     * Forwards button events to the registered listener
     */
    Listener listenerButton = new Listener() {
        @Override
        public void handleEvent(Event event) {
            // A listener must be registered through addListenerControlButtons before the first
            // click, since this field is used without a null check.
            arrayListener.handleEvent(event);
        }
    };

    /**
     * set listener event to button listener
     */
    public void addListenerControlButtons(Listener listener) {
        arrayListener = listener;
    }
}
