package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Basic part for all editors<br>
 * Used to handle setting and retrieving data objects. <br>
 * Saving sends an "action.modify" event with a data object built from the registered components.
 * 
 */
public abstract class GenericEditorPart extends EditorPart implements IXMLDefinitions, IActionDefinitions {
    /**
     * A data object which represents currently selected/opened object in explorer.
     */
    private IDataObject dataObject;
    /**
     * Map componentId -> component widget
     */
    private Map<String, Widget> components;
    /**
     * List of created UI components.
     */
    private List<Control> formants;
    /**
     * used to enable or disable "Save" button in toolbar /menu
     */
    private boolean isDirty;

    /**
     * Constructor
     */
    public GenericEditorPart() {
        formants = new ArrayList<Control>();
        components = new HashMap<String, Widget>();
        isDirty = false;
    }

    /**
     * Used both as the layout margins and as the gap between stacked controls, in pixels.
     */
    final int insetX = 6;
    final int insetY = 6;
    // Top level in each editor. Contains all other UI components
    protected Composite top = null;

    /**
     * Adds a label below the last created component.
     * 
     * @param parent
     * @param label
     */
    private Label addLabel(Composite parent, String label) {
        initComposites(parent);

        FormData formData = new FormData();
        formData.left = new FormAttachment(0, insetX);
        formData.right = new FormAttachment(100, -insetX);
        // With no earlier control, the label is offset 10 pixels from the parent instead of
        // insetY.
        if (formants.isEmpty()) {
            formData.top = new FormAttachment(parent, 10);
        } else {
            Control control = formants.get(formants.size() - 1);
            formData.top = new FormAttachment(control, insetY);
        }
        // Left and right are both attached, which fixes the width and lets SWT.WRAP break long
        // labels.
        Label control = new Label(parent, SWT.WRAP);
        addFormant(control);
        control.setText(label);
        control.setLayoutData(formData);
        return control;
    }

    /**
     * Adds a text box to the editor with the specified style.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param id
     *        the id of the text box
     * @param label
     *        the label text for the text box
     * @param style
     *        the style used for the text box
     * @param excessSpace
     *        "excess space" flags if any. The 0x200 bit makes the text box take up the remaining space.
     */
    public Text addText(Composite parent, final String id, String label, int style, int excessSpace) {
        // The label is created first and becomes the last formant, so prepareFormData places the
        // input directly below its own label.
        addLabel(parent, label);
        initComposites(parent);
        FormData formData = prepareFormData(parent, excessSpace);

        final Text control = new Text(parent, style);
        // A second component with the same id replaces the earlier one in the map, so only the
        // last is saved.
        registerComponent(id, control);
        addFormant(control);

        // setDataObject must be called before any add method, otherwise this dereferences a null
        // data object. A null value leaves the text box empty.
        String value = dataObject.getString(id);
        if (value != null) {
            control.setText(value);
        }
        control.setLayoutData(formData);
        control.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent event) {
                Text control = (Text) event.getSource();
                // Dirty is raised only when the text differs from the stored value. Typing back to
                // the original does not clear it; only a successful save does.
                if (!control.getText().equals(dataObject.getString(id))) {
                    isDirty = true;
                    firePropertyChange(PROP_DIRTY);
                }
            }
        });
        return control;
    }

    /**
     * Add a UI component to the list of used components. The last one is used to position the next component.
     * 
     * @param control
     */
    private void addFormant(Control control) {
        formants.add(control);
    }

    /**
     * Prepares a form data for a given composite and specifies how much excess space should the form data use
     * 
     * @param parent
     *        the composite that will hold the new form data
     * @param excessSpace
     *        the excess space flags; the 0x200 bit attaches the bottom to the parent's bottom.
     */
    private FormData prepareFormData(Composite parent, int excessSpace) {
        FormData formData = new FormData();
        formData.left = new FormAttachment(0, insetX);
        formData.right = new FormAttachment(100, -insetX);
        if (formants.isEmpty()) {
            formData.top = new FormAttachment(parent, insetY);
        } else {
            Control control = formants.get(formants.size() - 1);
            formData.top = new FormAttachment(control, insetY);
        }
        // If there is extra space in the editor...
        if ((excessSpace & 0x200) == 0x200) {
            // ...use it!
            formData.bottom = new FormAttachment(100);
        }
        return formData;
    }

    /**
     * Adds a check box to the editor with the specified style.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param id
     *        the id of the check box
     * @param label
     *        the label text for the check box
     * @param style
     *        the style used for the check box
     */
    public Button addCheckBox(Composite parent, final String id, String label, int style) {
        addLabel(parent, label);
        initComposites(parent);
        FormData formData = prepareFormData(parent, SWT.NONE);

        final Button control = new Button(parent, style | SWT.CHECK);
        registerComponent(id, control);
        addFormant(control);

        // A null value leaves the check box in its default, unselected state.
        Boolean value = dataObject.getBoolean(id);
        if (value != null) {
            control.setSelection(value);
        }
        control.setLayoutData(formData);
        control.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Every toggle marks the editor dirty, even one that restores the original state.
                isDirty = true;
                firePropertyChange(PROP_DIRTY);
            }
        });
        return control;
    }

    /**
     * Adds a button to the editor.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param label
     *        the label text for the button
     * @param style
     *        the style used for the button
     */
    public Button addButton(Composite parent, String label, int style) {
        addLabel(parent, label);
        initComposites(parent);
        FormData formData = prepareFormData(parent, SWT.NONE);

        final Button control = new Button(parent, style);
        addFormant(control);
        control.setText(label);
        control.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The button always runs the file exit action, whatever its label.
                ActionManagerEvent actionManagerEvent = new ActionManagerEvent(e.getSource(), ACTION_FILE_EXIT);
                ResourceManager.getInstance().getActionManager().execute(ACTION_FILE_EXIT, actionManagerEvent);

            }
        });
        control.setLayoutData(formData);
        return control;
    }

    /**
     * Register a widget under specified id so it can be used later by other components
     * 
     * @param id
     * @param control
     */
    private void registerComponent(String id, Widget control) {
        components.put(id, control);
    }

    /**
     * Adds a combo box to the editor with the specified style.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param id
     *        the id of the combo box
     * @param label
     *        the label text for the combo box
     * @param style
     *        the style used for the combo box
     * @param excessSpace
     *        "excess space" flags if any.
     */
    public Combo addCombo(Composite parent, String id, String label, int style, int excessSpace) {
        addLabel(parent, label);
        initComposites(parent);
        FormData formData = prepareFormData(parent, SWT.NONE);

        Combo control = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        registerComponent(id, control);
        addFormant(control);

        String value = dataObject.getString(id);
        if (value != null) {
            // Index 0 holds an empty entry and index 1 the stored value, which is selected so the
            // current value shows. A null value leaves the combo empty.
            control.setItems(new String[] { "", value }); //$NON-NLS-1$
            control.select(1);
        }
        control.setLayoutData(formData);

        return control;
    }

    /**
     * Adds a list to the editor with the specified style.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param id
     *        the id of the list
     * @param label
     *        the label text for the list
     * @param style
     *        the style used for the list
     * @param excessSpace
     *        "excess space" flags if any.
     */
    public org.eclipse.swt.widgets.List addList(Composite parent, String id, String label, int style, int excessSpace) {
        addLabel(parent, label);
        initComposites(parent);
        FormData formData = prepareFormData(parent, SWT.NONE);

        org.eclipse.swt.widgets.List control = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL);
        registerComponent(id, control);
        addFormant(control);

        String value = dataObject.getString(id);
        if (value != null) {
            // Same layout as the combo: an empty entry at 0 and the stored value selected at 1.
            control.setItems(new String[] { "", value }); //$NON-NLS-1$
            control.select(1);
        }
        control.setLayoutData(formData);

        return control;
    }

    /**
     * Adds an editable list box to the editor with the specified style. The list box gets 3 buttons that allow the user
     * to modify it.
     * 
     * @param parent
     *        the composite that will hold the content.
     * @param id
     *        the id of the list
     * @param label
     *        the label text for the list
     * @param style
     *        the style used for the composite holding the list
     * @param excessSpace
     *        "excess space" flags if any. The 0x200 bit makes the list take up the remaining space.
     */
    public org.eclipse.swt.widgets.Composite addEditableList(Composite parent, String id, final String label,
            int style, int excessSpace) {
        addLabel(parent, label);
        initComposites(parent);

        // Create a new composite that will contain all items
        // Form data should be set so the composite is aligned last after all other items.
        Composite control = new Composite(parent, style);
        // top already exists at this point, so this call only gives the inner composite its own
        // FormLayout.
        initComposites(control);
        FormData formData = new FormData();
        formData.left = new FormAttachment(0, insetX);
        formData.right = new FormAttachment(100, -insetX);
        if (formants.isEmpty()) {
            // The composite is offset 0 from the parent when it is the first control.
            formData.top = new FormAttachment(parent, 0); // Should be no top overlap
        } else {
            Control lastControl = formants.get(formants.size() - 1);
            formData.top = new FormAttachment(lastControl, insetY);
        }
        if ((excessSpace & 0x200) == 0x200) {
            formData.bottom = new FormAttachment(100);
        }
        control.setLayoutData(formData);

        // Add a list with contents to the newly created composite
        final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(control, SWT.BORDER | SWT.V_SCROLL
                | SWT.H_SCROLL);
        registerComponent(id, list);

        // TODO: change to getItems from dataObject
        list.setItems(new String[] { "a", "b", "c" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        FormData listData = new FormData();
        // The list spans 0–80% of the composite width and the buttons fill the remaining 20%. The
        // buttons are stacked Add, Delete, Modify, each insetY below the previous one.
        listData.left = new FormAttachment(0);
        listData.right = new FormAttachment(80);
        listData.top = new FormAttachment(control);
        listData.bottom = new FormAttachment(100);
        list.setLayoutData(listData);

        // Add a button to the list
        Button addButton = new Button(control, SWT.NONE);
        addButton.setText("Add"); //$NON-NLS-1$
        FormData buttonData = new FormData();
        buttonData.left = new FormAttachment(80, insetX);
        buttonData.right = new FormAttachment(100);
        buttonData.top = new FormAttachment(control);
        addButton.setLayoutData(buttonData);

        // Add a button to the list
        Button removeButton = new Button(control, SWT.NONE);
        removeButton.setText("Delete"); //$NON-NLS-1$
        FormData removeButtonData = new FormData();
        removeButtonData.left = new FormAttachment(80, insetX);
        removeButtonData.right = new FormAttachment(100);
        removeButtonData.top = new FormAttachment(addButton, insetY);
        removeButton.setLayoutData(removeButtonData);

        // Add a button to the list
        Button modifyButton = new Button(control, SWT.NONE);
        modifyButton.setText("Modify"); //$NON-NLS-1$
        FormData modifyButtonData = new FormData();
        modifyButtonData.left = new FormAttachment(80, insetX);
        modifyButtonData.right = new FormAttachment(100);
        modifyButtonData.top = new FormAttachment(removeButton, insetY);
        modifyButton.setLayoutData(modifyButtonData);

        addButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                Shell parentShell = GenericEditorPart.this.getSite().getShell();
                // The validator is null, so an empty string is accepted on add. getValue returns
                // null when the dialog is cancelled.
                InputDialog dialog = new InputDialog(parentShell, "Add", "Add new element to " + label, "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                dialog.setBlockOnOpen(true);
                dialog.create();
                dialog.open();
                String value = dialog.getValue();

                if (value != null) {
                    // If there is a selected field. Increment the index where the item should be added.
                    int selection = list.getSelectionIndex();
                    if (selection >= 0) {
                        // New items go directly after the selection. For example, with index 2
                        // selected the item is inserted at 3 and 3 becomes selected.
                        list.add(value, ++selection);
                    } else {
                        // If no item is selected. Add the new value at the bottom of the list.
                        list.add(value);
                        // With nothing selected the item is appended, and its index is count - 1.
                        selection = list.getItemCount() - 1;
                    }

                    // Select the newly created item (if any)
                    list.setSelection(selection);
                    isDirty = true;
                    firePropertyChange(PROP_DIRTY);
                }
            }
        });

        removeButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {

                int selection = list.getSelectionIndex();
                if (selection >= 0) {
                    Shell parentShell = GenericEditorPart.this.getSite().getShell();
                    MessageDialog dialog = new MessageDialog(parentShell, "Delete", null, //$NON-NLS-1$
                            "Do you want to delete the selected element?", MessageDialog.QUESTION, //$NON-NLS-1$
                            new String[] { "Yes", "No" }, 0); //$NON-NLS-1$ //$NON-NLS-2$
                    dialog.open();

                    int returnCode = dialog.getReturnCode();

                    // 0 is the index of "Yes" in the button labels, so any other result, including
                    // closing the dialog, keeps the item.
                    if (returnCode == 0) {
                        list.remove(selection);
                        isDirty = true;
                        firePropertyChange(PROP_DIRTY);
                    }
                }
            }
        });

        modifyButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            @Override
            public void widgetSelected(SelectionEvent e) {

                int selection = list.getSelectionIndex();
                if (selection >= 0) {
                    final Shell parentShell = GenericEditorPart.this.getSite().getShell();
                    String value = list.getItem(selection);

                    InputDialog dialog = new InputDialog(parentShell, "Modify", "Modify the element", value, //$NON-NLS-1$ //$NON-NLS-2$
                            new IInputValidator() {

                                @Override
                                public String isValid(String newText) {
                                    // Whitespace-only input is rejected as well, because it is
                                    // trimmed before the length check.
                                    if (newText.trim().length() == 0) {
                                        return "Specified value cannot be an empty string"; //$NON-NLS-1$
                                    } else {
                                        return null;
                                    }
                                }
                            });

                    dialog.setBlockOnOpen(true);
                    dialog.create();
                    dialog.open();
                    String newValue = dialog.getValue();

                    // A cancelled dialog leaves the element unchanged
                    if (newValue != null) {
                        // Removing and re-adding at the same index keeps the element's position in
                        // the list.
                        list.remove(selection);
                        list.add(newValue, selection);
                        isDirty = true;
                        firePropertyChange(PROP_DIRTY);
                    }

                }
            }
        });

        // Only the composite becomes a formant; its inner list and buttons do not. This places the
        // next component below the whole block.
        addFormant(control);

        return control;
    }

    /**
     * Initialize the layout composite.
     * 
     * @param parent
     *        the composite for the created UI, all components added to this one.
     */
    private void initComposites(Composite parent) {
        // Sets the initial layout, to be a FormLayout.
        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = insetX;
        formLayout.marginHeight = insetY;
        // Each call replaces the parent's layout with a fresh FormLayout. Controls keep their
        // FormData, so earlier positioning still applies.
        parent.setLayout(formLayout);

        // Sets up a composite to contain all the GUI components.
        // Doesn't need to be set up if it already exist.
        if (top == null) {
            // The layout of this composite, is a FormLayout.
            FormLayout topLayout = new FormLayout();
            topLayout.marginWidth = insetX;
            topLayout.marginHeight = insetY;
            top = new Composite(parent, SWT.NONE);
            top.setLayout(topLayout);
        }

    }

    /**
     * Set the data object.
     * 
     * @param dataObject
     */
    public void setDataObject(IDataObject dataObject) {
        this.dataObject = dataObject;
    }

    /**
     * Performs saving. Builds a new data object from the registered components and sends it with an "action.modify"
     * event.
     * 
     * @param monitor
     */
    public void doSave(IProgressMonitor monitor) {

        // The new data object is built from every widget in the id map, so only registered
        // components (text, check box, combo, list, editable list) reach the saved data; plain
        // buttons and labels never do.
        DataObjectHandler dc = new DataObjectHandler(dataObject);
        IDataObject newData = dc.createNewDataObject(components);

        ActionManagerEvent event = new ActionManagerEvent(this, ACTION_MODIFY);
        event.setData("data.object", newData); //$NON-NLS-1$
        ResourceManager.getInstance().getActionManager().execute(ACTION_MODIFY, event);
        // The action manager is expected to store its outcome on the same event under
        // "action.result" during execute; it is read back only after execute returns.
        IResultEvent result = (IResultEvent) event.getData("action.result"); //$NON-NLS-1$
        // A missing result counts as success. Only an explicit failure keeps the editor dirty so
        // the user can retry.
        if (result == null || result.isSucceeded()) {
            isDirty = false;
            firePropertyChange(PROP_DIRTY);
        }
    }

    /**
     * "Save as" is not allowed; only marks the editor as dirty.
     */
    public void doSaveAs() {
        // isSaveAsAllowed returns false, so this only marks the content as modified.
        isDirty = true;
    }

    /**
     * Default. Does not do any initialization
     * 
     * @param parent
     */
    public void createPartControl(Composite parent) {
    }

    /**
     * Default. Does not do anything
     */
    public void setFocus() {
    }

    /**
     * Sets the site and the input of this editor.
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Site and input are stored unchecked; the data object is supplied separately through
        // setDataObject.
        setSite(site);
        setInput(input);
    }

    /**
     * Returns whether the editor content has been modified.
     */
    public boolean isDirty() {
        // Set by any modification listener and cleared only by a successful doSave.
        return isDirty;
    }

    /**
     * Default. Allow Save on close is true.
     */
    public boolean isSaveOnCloseNeeded() {
        return true;
    }

    /**
     * Default. Allow "save as" is false
     */
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Return all mandatory component ids implemented by the GenericEditorPart implementation.
     * 
     * @return an array containing all mandatory component ids
     */
    public abstract String[] getMandatoryComponents();
}
