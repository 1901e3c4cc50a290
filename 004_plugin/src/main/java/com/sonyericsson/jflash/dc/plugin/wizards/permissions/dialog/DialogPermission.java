/*
 * Shows a modal SWT dialog where the user enters or edits a permission's name, Java string and
 * description. The constructors set the element whose values prefill the fields. open() then
 * builds the widgets, runs its own event loop until the shell is disposed, and returns whatever
 * the OK, Cancel or Close listeners last stored in result. OK is enabled only while both the name
 * and the Java string fields are non-empty, and a shared Modify listener keeps that state current.
 * On OK, getListValues copies the field contents into a new PermissionElement.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.permissions.dialog;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * New/Edit permission dialog
 */
public class DialogPermission extends Dialog {

    /**
     * Button width
     */
    public int BUTTON_WIDTH = 70;

    private Button buttonOkDialog;

    private Button buttonCancelDialog;

    private Text permissionNameText;

    private Text javaStringText;

    private Text descriptionText;

    private Label permissionNameLabel;

    private Label javaStringLabel;

    private Label descriptionLabel;

    /**
     * Holds the element used to prefill the fields when open() starts. It is then replaced by the
     * outcome: a new element on OK, or null on Cancel or window close. open() returns it.
     */
    private PermissionElement result;

    /**
     * The given style goes to the superclass. result starts as a new PermissionElement, so a field
     * is prefilled only where that element's getter returns non-null.
     */
    public DialogPermission(Shell parent, int style) {
        super(parent, style);
        result = new PermissionElement();
    }

    /**
     * Constructor
     * @param parent - parent shell
     * @param result - the permission to be edited
     */
    public DialogPermission(Shell parent, PermissionElement result) {
        super(parent, SWT.NONE);
        // The passed element is only read to prefill the fields. OK replaces result with a freshly
        // built element rather than updating this one, so callers must use the value returned by
        // open().
        this.result = result;
    }

    /**
     * Constructor
     * @param parent - parent shell
     */
    public DialogPermission(Shell parent) {
        super(parent, SWT.NONE);
        result = new PermissionElement();
    }

    /**
     * Open the dialog
     * 
     * @return PermissionElement object with the informations set by user
     */
    public PermissionElement open() {
        // Create the dialog window
        Shell parent = getParent();
        // APPLICATION_MODAL blocks input to the application's other windows while the dialog is
        // open. The shell size is fixed at 560 by 230 pixels.
        final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setText(Utils.getResourceString("TITLE_DIALOG"));
        shell.setSize(560, 230);
        FormLayout layout = new FormLayout();
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        shell.setLayout(layout);

        permissionNameLabel = new Label(shell, SWT.NONE);
        permissionNameLabel.setText(Utils.getResourceString("DIALOG_PERMISSION_NAME"));
        // Form attachments here are percentages of the shell's client area: the label spans 0 to
        // 21 percent of the width, and its text field spans 22 to 95 percent.
        FormData layoutData = new FormData();
        layoutData.left = new FormAttachment(0, 0);
        layoutData.right = new FormAttachment(21, 0);
        permissionNameLabel.setLayoutData(layoutData);

        permissionNameText = new Text(shell, SWT.BORDER | SWT.SINGLE);
        layoutData = new FormData();
        layoutData.left = new FormAttachment(22, 0);
        // Attaching the top to the label with SWT.CENTER lines up the vertical centre of the field
        // with the label's.
        layoutData.top = new FormAttachment(permissionNameLabel, 0, SWT.CENTER);
        layoutData.right = new FormAttachment(95, 0);
        permissionNameText.setLayoutData(layoutData);

        // SWT's Text.setText throws on a null argument, so a value is copied in only when the
        // element has one.
        if (result.getNamePermission() != null) {
            permissionNameText.setText(result.getNamePermission());
        }

        javaStringLabel = new Label(shell, SWT.NONE);
        javaStringLabel.setText(Utils.getResourceString("DIALOG_PERMISSION_JAVA_STRING"));
        layoutData = new FormData();
        layoutData.left = new FormAttachment(0, 0);
        // The three rows start at 0, 20 and 40 percent of the height, which keeps their spacing
        // proportional to the shell size.
        layoutData.top = new FormAttachment(20, 0);
        layoutData.right = new FormAttachment(20, 0);
        javaStringLabel.setLayoutData(layoutData);

        javaStringText = new Text(shell, SWT.BORDER | SWT.SINGLE);
        layoutData = new FormData();
        layoutData.left = new FormAttachment(22, 0);
        layoutData.top = new FormAttachment(javaStringLabel, 0, SWT.CENTER);
        layoutData.right = new FormAttachment(95, 0);
        javaStringText.setLayoutData(layoutData);

        if (result.getStringPermission() != null) {
            javaStringText.setText(result.getStringPermission());
        }

        descriptionLabel = new Label(shell, SWT.NONE);
        descriptionLabel.setText(Utils.getResourceString("DIALOG_PERMISSION_DESCRIPTION"));
        layoutData = new FormData();
        layoutData.left = new FormAttachment(0, 0);
        layoutData.top = new FormAttachment(40, 0);
        layoutData.right = new FormAttachment(21, 0);
        descriptionLabel.setLayoutData(layoutData);

        // Multi-line with a vertical scroll bar. Its bottom is attached at 80 percent so it
        // stretches down while leaving the last row free for the buttons.
        descriptionText = new Text(shell, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);

        layoutData = new FormData();
        layoutData.left = new FormAttachment(22, 0);
        layoutData.bottom = new FormAttachment(80, 0);
        layoutData.top = new FormAttachment(descriptionLabel, 0, SWT.CENTER);
        layoutData.right = new FormAttachment(95, 0);
        descriptionText.setLayoutData(layoutData);
        if (result.getDescriptionPermission() != null) {
            descriptionText.setText(result.getDescriptionPermission());
        }

        buttonCancelDialog = new Button(shell, SWT.PUSH);
        buttonCancelDialog.setText(Utils.getResourceString("DIALOG_BUTTON_CANCEL"));
        layoutData = new FormData();
        // Both buttons share this fixed width and sit on the bottom edge. Cancel ends at 95
        // percent of the width, and OK ends at 80 percent, to its left.
        layoutData.width = BUTTON_WIDTH;
        layoutData.bottom = new FormAttachment(100, 0);
        layoutData.right = new FormAttachment(95, 0);
        buttonCancelDialog.setLayoutData(layoutData);

        buttonOkDialog = new Button(shell, 2097152);
        // The starting state comes from the prefilled text. Editing an element with both a name
        // and a Java string opens with OK enabled, while a new element opens with it disabled.
        if (permissionNameText.getText() != null && !permissionNameText.getText().equals("") && javaStringText.getText() != null
                && !javaStringText.getText().equals("")) {
            buttonOkDialog.setEnabled(true);
        }
        else {
            buttonOkDialog.setEnabled(false);
        }
        buttonOkDialog.setText(Utils.getResourceString("DIALOG_BUTTON_OK"));
        layoutData = new FormData();
        layoutData.width = BUTTON_WIDTH;
        layoutData.bottom = new FormAttachment(100, 0);
        layoutData.right = new FormAttachment(80, 0);
        buttonOkDialog.setLayoutData(layoutData);

        // Listeners
        //check empty text
        Listener listenerCleanText = new Listener() {
            @Override
            public void handleEvent(Event e) {
                try {
                    if (permissionNameText.getText() != null && !permissionNameText.getText().equals("") && javaStringText.getText() != null
                            && !javaStringText.getText().equals("")) {
                        buttonOkDialog.setEnabled(true);
                    }
                    else {
                        buttonOkDialog.setEnabled(false);
                    }
                } catch (Exception ex) {
                    buttonOkDialog.setEnabled(false);
                }
            }
        };
        javaStringText.addListener(SWT.Modify, listenerCleanText);
        permissionNameText.addListener(SWT.Modify, listenerCleanText);

        //ok button listener
        buttonOkDialog.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                // getListValues returns null if a required field is empty, which the enable check
                // normally prevents. Disposing the shell ends the event loop in open().
                result = getListValues();
                shell.dispose();
            }
        });

        //cancel button listener
        buttonCancelDialog.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                // A null result tells the caller the dialog was cancelled.
                result = null;
                shell.dispose();
            }
        });

        // Prevent closing the dialog with Escape
        shell.addListener(SWT.Traverse, new Listener() {
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) event.doit = false;
            }
        });

        //close the shell listener
        shell.addListener(SWT.Close, new Listener() {
            // Closing from the title bar counts as a cancel. shell.dispose() in the button
            // listeners does not send SWT.Close, so this listener never overwrites an OK result.
            public void handleEvent(Event event) {
                result = null;
            }
        });

        // Show the dialog
        shell.open();
        Display display = parent.getDisplay();
        // Blocks open() until the shell is disposed, dispatching events meanwhile and sleeping
        // whenever the queue is empty.
        while (!shell.isDisposed())
            if (!display.readAndDispatch()) display.sleep();
        return result;
    }

    /**
     * Set the informations from UI to a PermissionElement object
     * 
     * @return PermissionElement
     */
    private PermissionElement getListValues() {
        // A fresh element is built each time. It is discarded if either required check below
        // fails.
        PermissionElement permissionElement = new PermissionElement();

        if (permissionNameText.getText() == null || permissionNameText.getText().equals("")) {
            return null;
        }

        // The name is set before the Java string is checked, but an empty Java string still makes
        // the method return null, so a partly filled element never leaves it.
        permissionElement.setNamePermission(permissionNameText.getText());

        if (javaStringText.getText() == null || javaStringText.getText().equals("")) {
            return null;
        }

        permissionElement.setStringPermission(javaStringText.getText());

        if (descriptionText.getText() == null || descriptionText.equals("")) {
            permissionElement.setDescriptionPermission("");
        }
        else {
            permissionElement.setDescriptionPermission(descriptionText.getText());
        }
        return permissionElement;
    }

}
