package com.sonyericsson.jflash.dc.plugin.dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that allows the user to select a folder that contain the
 * jar file
 *
 */
public class SelectMidletDialog extends Dialog {

    // Message Label
    private static Label MessageLabel;

    /**
     * String.split takes a regex, and the Windows separator "\" is a regex escape character, so it
     * is quoted to match literally.
     */
    private static final String PATH_SEPARATOR = Pattern.quote(File.separator);

    /**
     * Instantiate the class with the main frame
     * passed as parameter.
     *
     * @param parent
     *        The main frame shell
     */
    public SelectMidletDialog(Shell parent) {
        super(parent);
    }
    
    /**
     * Shared between the listeners and the caller to carry the choice out of the event loop. Every
     * exit path leaves it either null or the chosen name.
     */
    static String folderSelect = null;

    /**
     * Select the folder that contain the jar file
     */
    public static String browseMidletClasses(ArrayList<File> listFolders) {
        // The main shell
        String folder = null;
        // Reset so that closing the window from the title bar returns null rather than a previous
        // call's choice.
        folderSelect = null;
        // Needs an active workbench window. SWT widgets may only be created on the UI thread.
        Shell parent = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow()
                .getShell();

        // The dialog shell
        final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

        // Store the display instance
        Display display = shell.getDisplay();

        // The size must be set before centering, because placeDialoginCenter reads the shell
        // bounds.
        shell.setSize(300, 300);
        placeDialoginCenter(parent, shell);

        // Create the Form layout of the dialog
        FormLayout layout = new FormLayout();
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        shell.setLayout(layout);

        // Set the dialog title text
        shell.setText("MXP Generation");

        // The Label
        MessageLabel = new Label(shell, SWT.NONE);
        MessageLabel.setText("Select the folder that contains the jar file:");

        // Set the label place
        FormData layoutData = new FormData();
        layoutData.left = new FormAttachment(0, 0);
        layoutData.right = new FormAttachment(85, 0);
        MessageLabel.setLayoutData(layoutData);

        // The folder list
        final List list = new List(shell, SWT.SINGLE | SWT.V_SCROLL
                | SWT.BORDER);
        layoutData = new FormData();
        layoutData.top = new FormAttachment(MessageLabel, 5);
        layoutData.left = new FormAttachment(0, 0);
        // The list ends at 85% of the height, which leaves the bottom strip for the buttons.
        layoutData.bottom = new FormAttachment(85, 0);
        layoutData.right = new FormAttachment(100, 0);
        list.setLayoutData(layoutData);

        // Select Button
        Button btSelection = new Button(shell, SWT.NONE);
        layoutData = new FormData();
        btSelection.setText("Select");
        layoutData.top = new FormAttachment(list, 10);
        // Select ends at 48% of the width, with Cancel 10 pixels to its right, so the pair sits
        // near the center.
        layoutData.right = new FormAttachment(48, 0);
        layoutData.width = 100;
        btSelection.setLayoutData(layoutData);

        // Cancel Button
        final Button btCancel = new Button(shell, SWT.NONE);
        layoutData = new FormData();
        btCancel.setText("Cancel");
        layoutData.left = new FormAttachment(btSelection, 10);
        layoutData.top = new FormAttachment(btSelection, 0, SWT.CENTER);
        layoutData.width = 100;
        btCancel.setLayoutData(layoutData);
        
        // Only the last path segment is shown and returned. For example, "C:\work\app" becomes
        // "app", so the caller gets a folder name, not a path.
        for(int i=0; i <listFolders.size(); i++){
            folder = listFolders.get(i).getAbsolutePath();
            String[] listFolder = folder.split(PATH_SEPARATOR);
            folder = listFolder[listFolder.length-1];
            list.add(folder.toString());
        }
        
        //By default select the first folder
        list.select(0);
        
        list.addMouseListener(new MouseAdapter(){
            
            public void mouseDoubleClick (MouseEvent e){
                // Double-clicking an item selects it and closes the dialog, just like Select.
                folderSelect = list.getSelection()[0].toString();
                shell.dispose();
            }
            
        });

        btSelection.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                folderSelect = list.getSelection()[0].toString();;
                shell.dispose();
            }
        });

        btCancel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
               folderSelect = null;
                shell.dispose();
            }
        });

        // Open the dialog
        shell.open();

        // Blocks the caller until a listener or the title bar disposes the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }

        // Return the selected folder name
        return folderSelect;
    }

    /**
     * Place the dialog in the center of the parent shell.
     * 
     * @param parent
     * @param shell
     */
    public static void placeDialoginCenter(Shell parent, Shell shell) {
        Rectangle parentSize = parent.getBounds();
        Rectangle mySize = shell.getBounds();

        // Example: a parent at x=100 with width 1000 and a dialog width of 300 gives
        // (1000-300)/2+100 = 450.
        int locationX = (parentSize.width - mySize.width) / 2 + parentSize.x;
        int locationY = (parentSize.height - mySize.height) / 2 + parentSize.y;
        shell.setLocation(new Point(locationX, locationY));
    }
}
