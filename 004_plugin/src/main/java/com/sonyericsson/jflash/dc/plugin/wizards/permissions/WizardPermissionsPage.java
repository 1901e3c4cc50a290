/*
 * Shows the permissions as a checkable table and lets the user add, edit, delete, import and
 * export entries. createControl builds the table and five buttons, and wires one shared button
 * listener that dispatches on each button's data string. It then fills the table from the list
 * given to the constructor. After that the table rows own the data: each row stores its
 * PermissionElement under PERMISSION_DATA, and its text reads "name: description".
 * getListPermissions reads the rows back for the wizard and the export, leaving out default
 * entries, which are drawn grayed and are never updated or deleted.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.permissions;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.dc.plugin.wizards.DCWizardPage;
import com.sonyericsson.jflash.dc.plugin.wizards.permissions.dialog.DialogPermission;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.parser.IPermissionsDefinitions;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
*
* Page of the permission wizard which shows the Permissions File content with the possibility of make changes.
*/
public class WizardPermissionsPage extends DCWizardPage implements IPermissionsDefinitions, IWizardPermissionsStrings {

    /**
     * Read only when the table is first filled, so later edits live in the table rows and not in
     * this list.
     */
    private ArrayList<PermissionElement> listElements;
    /**
     * Percentage of the container's height where the button row's top edge is attached, just below
     * the table, which ends at 85%.
     */
    private int TOP_MARGIN_DISTANCE = 90;
    /**
     * Serves as each button's pixel width and also as the percentage numerator for the new
     * button's right edge. At 100 that edge sits flush with the container's right side.
     */
    public int BUTTON_WIDTH = 100;
    private Table tablePermissions;
    private Button newPermissionButton;
    private Button updatePermissionButton;
    private Button deletePermissionbutton;
    private Button importPermissionButton;
    private Button exportPermissionButton;

    /** Button label indicating the button labels for the dialog. */
    public final static String[] labelsOk = new String[] { "OK" };

    /**
    * Constructor.
    *
    * @param listElements list of permissions to be shown in the page.
    */
    protected WizardPermissionsPage(final ArrayList<PermissionElement> listElements) {
        super("wizardPermissions");
        this.listElements = listElements;
        setTitle(PAGE_TITLE_LABEL_GENERATION_WIZARD);
        setDescription(PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD);
        // Starts complete so Finish is available without any edit.
        setPageComplete(true);
    }

    /**
     * No widget on this page is validated, so nothing is added to the inherited error or
     * description maps from here.
     */
    @Override
    public void checkWidgetValidity(final Control control) {
    }

    @Override
    public void createControl(final Composite parent) {

        // Create the container
        Composite container = new Composite(parent, SWT.NONE);
        // Create the permissions Group
        createPermissionsGroup(container);
        // The container must be handed to setControl for the wizard to display the page.
        setControl(container);
    }

    /**
     *
     * Creates all the components of the Permissions page and sets the listeners
     *
     *
     * @param parentGroup the composite parent of the page
     */
    private void createPermissionsGroup(final Composite parentGroup) {
        FormData data;

        FormLayout layout = new FormLayout();
        layout.marginHeight = 20;
        layout.marginWidth = 20;
        parentGroup.setLayout(layout);
        // SWT.CHECK gives every row a checkbox, whose state getListPermissions copies into the
        // row's element. FULL_SELECTION makes a row selectable across its whole width.
        tablePermissions = new Table(parentGroup, SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        // The table takes the top 85% of the container's height, leaving room for the buttons
        // attached at TOP_MARGIN_DISTANCE.
        data.bottom = new FormAttachment(85, 0);
        tablePermissions.setLayoutData(data);

        importPermissionButton = new Button(parentGroup, SWT.NONE);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.width = BUTTON_WIDTH;
        data.top = new FormAttachment(TOP_MARGIN_DISTANCE, 0);
        importPermissionButton.setLayoutData(data);
        importPermissionButton.setText(BUTTON_IMPORT_PERMISSION);
        importPermissionButton.setAlignment(SWT.CENTER);
        importPermissionButton.setData(IMPORT_COMMAND);
        importPermissionButton.setEnabled(true);

        exportPermissionButton = new Button(parentGroup, SWT.NONE);
        data = new FormData();
        // Placed 10 pixels right of the import button and vertically centred on it.
        data.left = new FormAttachment(importPermissionButton, 10, SWT.RIGHT);
        data.width = BUTTON_WIDTH;
        data.top = new FormAttachment(importPermissionButton, 0, SWT.CENTER);
        exportPermissionButton.setLayoutData(data);
        exportPermissionButton.setText(BUTTON_EXPORT_PERMISSION);
        exportPermissionButton.setAlignment(SWT.CENTER);
        exportPermissionButton.setData(EXPORT_COMMAND);
        exportPermissionButton.setEnabled(true);

        newPermissionButton = new Button(parentGroup, SWT.NONE);
        data = new FormData();
        // With FormAttachment's default denominator of 100, a numerator of BUTTON_WIDTH (100) pins
        // the right edge to the container's right side. Changing BUTTON_WIDTH therefore moves this
        // button as well as resizing it.
        data.right = new FormAttachment(BUTTON_WIDTH, 0);
        data.width = BUTTON_WIDTH;
        data.top = new FormAttachment(TOP_MARGIN_DISTANCE, 0);
        newPermissionButton.setLayoutData(data);
        newPermissionButton.setText(BUTTON_ADD_PERMISSION);
        newPermissionButton.setAlignment(SWT.CENTER);
        // This literal is compared directly in listenerButton, so both strings must stay
        // identical.
        newPermissionButton.setData("NEW_PERMISSION");

        updatePermissionButton = new Button(parentGroup, SWT.NONE);
        data = new FormData();
        // Update and delete are chained leftwards from the new button, 10 pixels apart and centred
        // on the same row.
        data.right = new FormAttachment(newPermissionButton, -10, SWT.LEFT);
        data.width = BUTTON_WIDTH;
        data.top = new FormAttachment(newPermissionButton, 0, SWT.CENTER);
        updatePermissionButton.setLayoutData(data);
        updatePermissionButton.setText(BUTTON_UPDATE_PERMISSION);
        updatePermissionButton.setAlignment(SWT.CENTER);
        updatePermissionButton.setData(UPDATE_COMMAND);
        // Stays disabled until a selected row is painted; see listenerSelectTableItem.
        updatePermissionButton.setEnabled(false);

        deletePermissionbutton = new Button(parentGroup, SWT.NONE);
        data = new FormData();
        data.right = new FormAttachment(updatePermissionButton, -10, SWT.LEFT);
        // Delete is attached on both sides: to export's right edge plus 30 and to update's left
        // edge minus 10.
        data.left = new FormAttachment(exportPermissionButton, 30, SWT.RIGHT);
        data.width = BUTTON_WIDTH;
        data.top = new FormAttachment(updatePermissionButton, 0, SWT.CENTER);
        deletePermissionbutton.setLayoutData(data);
        deletePermissionbutton.setText(BUTTON_REMOVE_PERMISSION);
        deletePermissionbutton.setAlignment(SWT.CENTER);
        deletePermissionbutton.setData(DELETE_COMMAND);
        deletePermissionbutton.setEnabled(false);

        // All five buttons share one listener, which tells them apart by the data value set above.
        newPermissionButton.addListener(SWT.Selection, listenerButton);
        deletePermissionbutton.addListener(SWT.Selection, listenerButton);
        updatePermissionButton.addListener(SWT.Selection, listenerButton);
        importPermissionButton.addListener(SWT.Selection, listenerButton);
        exportPermissionButton.addListener(SWT.Selection, listenerButton);
        // EraseItem fires while rows are painted, so the listener learns about selection from the
        // event's detail bits, not from a selection event.
        tablePermissions.addListener(SWT.EraseItem, listenerSelectTableItem);

        // Filled last, once the table exists; a null list adds nothing.
        populateList(listElements);
    }

    //Listener for Table Permissions: enables the update and delete buttons once an item is drawn selected
    private Listener listenerSelectTableItem = new Listener() {

        @Override
        public void handleEvent(final Event e) {

            // Enables both buttons whenever a selected row is painted. They are disabled again
            // only by a delete.
            if ((e.detail & SWT.SELECTED) != 0) {
                updatePermissionButton.setEnabled(true);
                deletePermissionbutton.setEnabled(true);
            }

        }

    };

    //Events for all buttons
    private Listener listenerButton = new Listener() {

        @Override
        public void handleEvent(final Event event) {
            // Calls equals on getData(), so every widget using this listener needs non-null data;
            // each button sets it in createPermissionsGroup.
            if (event.widget.getData().equals("NEW_PERMISSION")) {

                // The listener runs on the UI thread, so safeAsyncExec opens the dialog at once. A
                // null response adds nothing.
                safeAsyncExec(PlatformUI.getWorkbench().getDisplay(), new Runnable() {

                    @Override
                    public void run() {
                        DialogPermission permissionDialog = new DialogPermission(getShell());
                        PermissionElement response = permissionDialog.open();
                        if (response != null) {
                            addItemPermission(response);
                        }
                    }
                });

            } else if (event.widget.getData().equals(DELETE_COMMAND)) {
                safeAsyncExec(PlatformUI.getWorkbench().getDisplay(), new Runnable() {

                    @Override
                    public void run() {
                        // Default rows are skipped and never removed. Each removal also disables
                        // update and delete until a selected row is painted again.
                        int[] itemToDelete = tablePermissions.getSelectionIndices();
                        for (int index : itemToDelete) {
                            TableItem item = tablePermissions.getItem(index);
                            if (!((PermissionElement) item.getData(PERMISSION_DATA)).getDefaultItem()) {
                                tablePermissions.remove(index);
                                updatePermissionButton.setEnabled(false);
                                deletePermissionbutton.setEnabled(false);
                            }

                        }
                    }
                });
            } else if (event.widget.getData().equals(UPDATE_COMMAND)) {
                // Runs later on the UI thread. Each selected non-default row opens its own edit
                // dialog, preloaded with the row's current element. A non-null response replaces
                // both the row text and the stored element.
                getShell().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        int[] itemToUpdate = tablePermissions.getSelectionIndices();
                        for (int index : itemToUpdate) {
                            TableItem item = tablePermissions.getItem(index);
                            if (!((PermissionElement) item.getData(PERMISSION_DATA)).getDefaultItem()) {
                                DialogPermission permissionDialog = new DialogPermission(getShell(),
                                        (PermissionElement) item.getData(PERMISSION_DATA));
                                PermissionElement response = permissionDialog.open();
                                if (response != null) {
                                    item.setText(response.getNamePermission() + ": "
                                            + response.getDescriptionPermission());
                                    item.setData(PERMISSION_DATA, response);
                                }
                            }
                        }
                    }
                });
            } else if (event.widget.getData().equals(IMPORT_COMMAND)) {
                getShell().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        FileDialog fileDialog = new FileDialog(getShell(), SWT.OPEN);
                        // Starts browsing at a fixed root and lists only XML files.
                        fileDialog.setFilterPath("C:/");
                        fileDialog.setText(PAGE_IMPORT_FILE);
                        String[] filterExt = { "*.xml" };
                        fileDialog.setFilterExtensions(filterExt);
                        String response = fileDialog.open();
                        if (response != null && !response.equals("")) {
                            try {
                                ActionManagerEvent openPermissionFile = new ActionManagerEvent(this,
                                        "action.open.permissions");
                                openPermissionFile.setData("name.file", response);
                                ResourceManager.getInstance().getActionManager()
                                        .execute("action.open.permissions", openPermissionFile);
                                ResultEvent imported = (ResultEvent) openPermissionFile.getData("action.result");
                                // A failed read only shows an error; the result is still passed
                                // on, and populateList ignores a null list.
                                if (!imported.isSucceeded()) {
                                    Utils.showErrorMessage("The permissions file cannot be read.", null);
                                }
                                // Imported entries are appended after the existing rows, and ones
                                // equal to existing rows are skipped by addItemPermission.
                                populateList((ArrayList<PermissionElement>) imported.getResult());
                            } catch (Exception e1) {
                                // Exceptions are only printed to standard error; no message is
                                // shown to the user.
                                e1.printStackTrace();
                            }
                        }

                    }
                });
            } else if (event.widget.getData().equals(EXPORT_COMMAND)) {
                getShell().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
                        fileDialog.setFilterPath("C:/");
                        fileDialog.setText(SAVE_PERMISSIONS_GENERATION_WIZARD);
                        // Suggested file name. The export writes the same non-default entries that
                        // the wizard saves on finish.
                        fileDialog.setFileName("userPerm.xml");
                        String[] filterExt = { "*.xml" };
                        fileDialog.setFilterExtensions(filterExt);
                        String response = fileDialog.open();
                        // A null path means no file was chosen, and nothing is written.
                        if (response != null) {
                            ActionManagerEvent savePermissionFile = new ActionManagerEvent(this,
                                    "action.save.permissions");
                            savePermissionFile.setData("name.file", response);
                            savePermissionFile.setData("root.element", getListPermissions());
                            ResourceManager.getInstance().getActionManager()
                                    .execute("action.save.permissions", savePermissionFile);
                        }
                    }
                });
            }
        }

    };

    /**
     * Adds a new Item to the Permissions table.
     *
     * @param p Permission to be added.
     */
    private void addItemPermission(final PermissionElement p) {
        // Linear scan using PermissionElement.equals over every row. If an equal element is
        // already shown, the new one is dropped, so importing the same file twice adds no rows.
        boolean isEqual = false;
        for (TableItem item : tablePermissions.getItems()) {
            if (((PermissionElement) item.getData(PERMISSION_DATA)).equals(p)) {
                isEqual = true;
                break;
            }
        }
        if (!isEqual) {
            TableItem item = new TableItem(tablePermissions, SWT.NONE);
            item.setText(p.getNamePermission() + ": " + p.getDescriptionPermission());
            item.setData(PERMISSION_DATA, p);
            // The checkbox starts from the element's own checked flag.
            item.setChecked(p.getChecked());
            // Default entries are marked grayed and drawn in the system gray. The delete, update
            // and save paths all skip them.
            if (p.getDefaultItem()) {
                item.setForeground(PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_GRAY));
                item.setGrayed(true);
            }
        }
    }

    /**
     * Populates the Permissions table.
     *
     * @param listPermission List of Permissions to be added to the table.
     */
    private void populateList(final ArrayList<PermissionElement> listPermission) {
        // Null comes from an open action that produced no list; the table is left unchanged.
        if (listPermission == null) {
            return;
        }

        for (PermissionElement p : listPermission) {
            addItemPermission(p);
        }
    }

    /**
     * Runs the Runnable directly when called from a UI thread, otherwise asynchronously on the given display.
     *
     * @param display the display that is going to execute the runnable.
     * @param r the runnable to be executed.
     */
    public static void safeAsyncExec(final Display display, final Runnable r) {
        // Display.getCurrent() is non-null only on a UI thread, where the runnable may touch
        // widgets directly. Otherwise it is queued on the given display.
        if (Display.getCurrent() != null) {
            r.run();
        } else {
            display.asyncExec(r);
        }
    }

    /**
     *
     * Return the list of permissions
     *
     * @return ArrayList<PermissionElement> list
     *
     */
    public ArrayList<PermissionElement> getListPermissions() {

        // Requires createControl to have built the table first.
        TableItem[] listPermissions = tablePermissions.getItems();

        ArrayList<PermissionElement> generatedList = new ArrayList<PermissionElement>();
        for (TableItem item : listPermissions) {
            // Copies each row's checkbox into its stored element, which changes that element in
            // place. For example, three rows with one default yield a two-element list.
            if (!((PermissionElement) item.getData(PERMISSION_DATA)).getDefaultItem()) {
                ((PermissionElement) item.getData(PERMISSION_DATA)).setChecked(item.getChecked());
                generatedList.add((PermissionElement) item.getData(PERMISSION_DATA));
            }
        }
        return generatedList;

    }
}
