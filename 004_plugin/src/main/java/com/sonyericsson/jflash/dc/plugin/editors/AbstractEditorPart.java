/*
 * Builds an Eclipse form editor whose sections hold rows of labelled SWT controls bound to an
 * IDataObject, and saves edits back through the ActionManager. A subclass's createPartControl is
 * expected to call init(parent, header), then setDataObject, then addSection before any
 * addSection* call for that section, because the add methods read current values from the data
 * object and look sections up by id. Each row fills the four grid columns of a section: error
 * mark, caption, control, and a per-row buttons composite. The components map is the state shared
 * with DataObjectHandler for save and cancel, and errorMarkers is the state markErrors repaints.
 * Any modification of a registered control sets the dirty flag and enables the save/cancel
 * buttons, and doSave runs the validate, modify and save actions in that order.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.editors.components.Column;
import com.sonyericsson.jflash.dc.plugin.editors.components.ColumnModel;
import com.sonyericsson.jflash.dc.plugin.editors.components.ControlButtons;
import com.sonyericsson.jflash.dc.plugin.editors.components.ITableEditorChangeListener;
import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditor;
import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditorChangeEvent;
import com.sonyericsson.jflash.dc.plugin.icons.IconBundle;
import com.sonyericsson.jflash.dc.plugin.managers.IconManager;
import com.sonyericsson.jflash.dc.plugin.managers.MarkerManager;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * Abstract class with basic implementation of an editor for IDataObjects.
 *
 * Usage:
 *
 * - Extend this class and override:
 * 		createPartControl(Composite parent)
 *
 */
public abstract class AbstractEditorPart extends EditorPart implements
		IXMLDefinitions, IActionDefinitions {

	/**
	 * The root form. It stays null until the first init(parent, header) call, so a repeated call
	 * reuses the existing form and toolkit and only refreshes the title and enabled state.
	 */
	private Form top = null;
	private Composite sectionsArea = null;
	private Composite buttonsArea = null;
	private FormToolkit formToolkit;
	/**
	 * Keyed by section id. Adding a section with an id already in use replaces the map entry, but
	 * the earlier Section widget stays on screen.
	 */
	private Map<String, SectionEntry> sections;
	/**
	 * Keyed by data id. Only text, combo, check box and table controls are put here, so only they
	 * are read by DataObjectHandler on save and restored on cancel.
	 */
	protected Map<String, Widget> components;
	/**
	 * Keyed by the same id as the row's control. markErrors matches validation attribute names
	 * against these keys, so an icon only appears when a control id equals an attribute name.
	 */
	private Map<String, Label> errorMarkers;
	protected IDataObject dataObject;
	private boolean isDirty = false;
	/**
	 * Defaults to true and is read once per control at registration, so init must run before
	 * controls are added for a disabled input to take effect.
	 */
	private boolean isEditorEnabled = true;
	protected Composite parentComposite;
	/**
	 * Non-null only after addSectionButtons. Every enable/disable of the save/cancel buttons is
	 * gated on it.
	 */
	protected Widget controlButtons;

	/**
	 * Maps are created here rather than in init because the add methods and markErrors use them
	 * regardless of whether the form was built.
	 */
	public AbstractEditorPart() {
		// Holds only basic SWT elements
		components = new HashMap<String, Widget>();
		errorMarkers = new HashMap<String, Label>();

		// Holds repeat-able groups
		sections = new HashMap<String, SectionEntry>();
	}

	/**
	 * Initialize the editor.
	 *
	 * @param parent reference to the parent composite
	 * @param headerLabel form base header label
	 */
	protected final void init(Composite parent, String headerLabel) {
		if (top == null) {
			if (formToolkit == null) {
				formToolkit = new FormToolkit(parent.getDisplay());
			}

			GridLayout topLayout = new GridLayout(1, false);

			// The form body is a single column: the sections area fills the space and the buttons
			// area sits below it.
			top = formToolkit.createForm(parent);
			top.setText(headerLabel);
			top.setSeparatorVisible(true);
			top.getBody().setLayout(topLayout);

			// Create a dedicated composite for section with FillLayout
			sectionsArea = formToolkit.createComposite(top.getBody());
			// A vertical FillLayout gives every section an equal share of the sections area's
			// height.
			sectionsArea.setLayout(new FillLayout(SWT.VERTICAL));
			sectionsArea.setLayoutData(new GridData(GridData.FILL_BOTH));

			// 	Create dedicated area for buttons
			buttonsArea = formToolkit.createComposite(top.getBody());
			buttonsArea.setLayout(new RowLayout());
			buttonsArea.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		}

		// Set editor title
		IEditorInput editorInput = getEditorInput();
		// getEditorInput returns whatever init(site, input) stored, so that init must have run
		// first or the getName call fails with a NullPointerException.
		setPartName(editorInput.getName());

		// Disable editor if needed
		if (editorInput instanceof GenericEditorInput) {
			// Only a GenericEditorInput can change the flag; any other input keeps its current
			// value, true by default.
			isEditorEnabled = ((GenericEditorInput) editorInput).isEnabled();
		}
	}

	private Label createLabel(final Composite parent, final String text) {
		// Appends a colon unless one is already there: "Name" becomes "Name:" while "Name:" is
		// unchanged. The text must not be null, since endsWith is called on it.
		final Label label = this.formToolkit.createLabel(parent,
			(text + (text.endsWith(":") ? "" : ":")));
		final GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
			| GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(gd);
		return label;
	}

	/**
	 * Occupies the caption column for rows that have no caption, keeping the four-column grid
	 * aligned.
	 */
	private Label createEmptyLabel(final Composite parent) {
		final Label label = this.formToolkit.createLabel(parent, "");
		final GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
			| GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(gd);
		return label;
	}

	/**
	 * The section client uses four columns so each row's error mark, caption, control and buttons
	 * composite line up.
	 */
	public final Section addSection(final String sectionId, final String title,
		final int sectionStyle) {
		final Section section = this.formToolkit.createSection(
			this.sectionsArea, sectionStyle);
		section.setText(title);
		final Composite sectionClient = formToolkit.createComposite(section);
		sectionClient.setLayout(new GridLayout(4, false));
		section.setClient(sectionClient);
		this.sections.put(sectionId, new SectionEntry(section));
		return section;
	}

	public final Text addSectionText(final String sectionId,
		final String textId, final String label, final int style) {
		// The section id must already have been passed to addSection, otherwise get returns null
		// and getSection throws.
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Read before the control exists so the initial text is set at creation and does not
		// trigger the modify listener added by registerComponent.
		final String value = this.dataObject.getString(textId);

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, textId);

		// Add main label
		createLabel(sectionEditArea, label);

		// Create text editor
		final Text control = this.formToolkit.createText(sectionEditArea,
			value, style);
		// Trimming calls setText, which fires the modify listener and would mark the editor dirty;
		// saving and restoring the previous flag keeps a mere focus change from counting as an
		// edit.
		control.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(final FocusEvent e) {
				// Trim the text before "leave" focus
				final boolean wasDirty = isDirty();
				control.setText(control.getText().trim());
				setDirty(wasDirty);
			}

			@Override
			public void focusGained(final FocusEvent ex) {
				// Do nothing
			}
		});

		control.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(final KeyEvent e) {
				// Select all text when pressing CTRL+A
				if (e.stateMask == SWT.CTRL && e.keyCode == 'a') {
					control.selectAll();
				}
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				// Do nothing
			}
		});

		registerComponent(textId, control);

		int fillStyle = GridData.FILL_HORIZONTAL
			| GridData.HORIZONTAL_ALIGN_BEGINNING
			| GridData.VERTICAL_ALIGN_BEGINNING;
		// Multi-line text additionally grabs vertical space, and the 40-pixel heightHint below
		// gives it a starting height of several lines.
		if ((style & SWT.MULTI) == SWT.MULTI) {
			fillStyle |= GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL;
		}

		final GridData gd = new GridData(fillStyle);
		if ((style & SWT.MULTI) == SWT.MULTI) {
			gd.heightHint = 40;
		}

		control.setLayoutData(gd);

		// addRow supplies the fourth grid cell, the per-row buttons composite that
		// addSectionButton later fills.
		sectionEntry.addRow(textId, control, sectionEditArea);

		return control;
	}

	public final Label addSectionLabel(final String sectionId,
		final String textId, final String label, final int style) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, textId);

		// The label shows the id itself, not a value from the data object, and it is never
		// registered, so it has no part in save or cancel.
		final String value = textId;

		// Add main label
		createLabel(sectionEditArea, label);

		// Create label based on text id
		final Label control = this.formToolkit.createLabel(sectionEditArea,
			value, style);

		int fillStyle = GridData.FILL_HORIZONTAL
			| GridData.HORIZONTAL_ALIGN_BEGINNING
			| GridData.VERTICAL_ALIGN_BEGINNING;
		if ((style & SWT.MULTI) == SWT.MULTI) {
			fillStyle |= GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL;
		}

		final GridData gd = new GridData(fillStyle);
		if ((style & SWT.MULTI) == SWT.MULTI) {
			gd.heightHint = 40;
		}

		control.setLayoutData(gd);

		sectionEntry.addRow(textId, control, sectionEditArea);

		return control;
	}

	public final ControlButtons addSectionButtons(final String sectionId,
			final String id, final int style) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);

		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, id);

		//Add empty label because , default column count = 4
		createEmptyLabel(sectionEditArea);

		// Create the save / cancel buttons
		final ControlButtons control = new ControlButtons(sectionEditArea,
			SWT.NONE);
		control.createComponent();

		// The row is stored under the empty string, so a second buttons row in the same section
		// replaces this entry in the section's row map.
		sectionEntry.addRow("", control, sectionEditArea);
		// Hooks the SAVE and CANCEL buttons to doSave and doCancel; the next call makes later
		// edits enable these buttons.
		registerButtonComponent(control);
		registerControlButtons(control);

		return control;
	}

	/*
	 * Create label as placeholder
	 * (it will be used later to show if component has errors)
	 */
	private void addEmptyErrorMark(Composite sectionEditArea, String id) {
		final Label errorMark = this.formToolkit.createLabel(sectionEditArea,
				"", SWT.NONE);
		final GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		errorMark.setLayoutData(gd);
		// An id used twice replaces the earlier marker in the map, so markErrors updates only the
		// most recently created label for that id.
		this.errorMarkers.put(id, errorMark);

		//Add empty image for the error label
		IconManager iconManager = ResourceManager.getInstance().getIconManager();
    	IconBundle bundle = iconManager.getIconBundle();
    	// An empty image is set up front so the error column keeps its width before any error icon
    	// is shown.
    	final Image icon = bundle.getIcon("empty_icon.png");
    	errorMark.setImage(icon);
	}

	public final Combo addSectionCombo(final String sectionId,
		final String comboId, final String label, final String[] items,
		final int style) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, comboId);

		// Add main label
		createLabel(sectionEditArea, label);

		// Create combo
		final Combo control = new Combo(sectionEditArea,
			SWT.DROP_DOWN | SWT.READ_ONLY);
		control.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
			| GridData.GRAB_HORIZONTAL));

		control.setItems(items);

		// The first item equal to the stored value is selected; with a null value or no matching
		// item the combo shows no selection.
		final String value = this.dataObject.getString(comboId);
		if (value != null) {
			for (int i = 0; i < items.length; ++i) {
				if (value.equals(items[i])) {
					control.select(i);
					break;
				}
			}
		}

		registerComponent(comboId, control);
		sectionEntry.addRow(comboId, control, sectionEditArea);
		return control;
	}

	public final Button addSectionButton(final String sectionId,
			final String controlId, final String label, final int style, final String action) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		// The row must already exist for controlId; getRow returns null otherwise and the next
		// line throws.
		final Row row = sectionEntry.getRow(controlId);

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(row.getButtonsComposite(), controlId);

		// Create button
		final Button control = this.formToolkit.createButton(
				row.getButtonsComposite(), label, style);

		control.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Do nothing
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The click is turned into an ActionManagerEvent carrying the widget as source and
				// dispatched under the given action id.
				ActionManagerEvent amEvent = new ActionManagerEvent(
						e.getSource(), action);
				ResourceManager.getInstance().getActionManager().execute(
						action, amEvent);
			}
		});
		return control;
	}

	public final Button addSectionCheckBox(final String sectionId,
		final String checkboxId, final String label, final int style) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, checkboxId);

		// Add main label
		createLabel(sectionEditArea, label);

		// Create check box
		final Button control = new Button(sectionEditArea, style | SWT.CHECK);
		// Registered before setSelection; SWT does not send a selection event for programmatic
		// setSelection, so loading the value leaves the editor clean.
		registerComponent(checkboxId, control);
		Boolean value = this.dataObject.getBoolean(checkboxId);
		// A null Boolean leaves the box unchecked.
		if (value != null) {
			control.setSelection(value);
		}

		sectionEntry.addRow(checkboxId, control, sectionEditArea);

		return control;
	}

	/**
	 * Placed in the form-wide buttons area below all sections; it is neither registered nor
	 * affected by the editor-enabled flag.
	 */
	public final Button addButton(final String label, final int style, final String action) {
		final Button control = this.formToolkit.createButton(this.buttonsArea,
			label, style);
		control.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
				// Do nothing
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				ActionManagerEvent amEvent = new ActionManagerEvent(
						e.getSource(), action);
				ResourceManager.getInstance().getActionManager().execute(
						action, amEvent);
			}
		});

		return control;
	}

	private void setControlEnabled(Widget widget) {
		// Widgets that are not Controls have no enabled state and are left as they are.
		if (widget instanceof Control) {
			((Control)widget).setEnabled(this.isEditorEnabled);
		}
	}

	public final TableEditor addTableEditor(final String sectionId,
		final String id, final String label, final ColumnModel model,
		final int style, final int excessSpace) {
		final SectionEntry sectionEntry = this.sections.get(sectionId);
		final Composite sectionEditArea = (Composite)sectionEntry.getSection()
			.getClient();

		// Add empty label for error mark
		// (it will be used later to show if component has errors)
		addEmptyErrorMark(sectionEditArea, id);

		// Add main label
		createLabel(sectionEditArea, label);

		// Create table editor
		TableEditor control = new TableEditor(id, sectionEditArea, model,
			SWT.NONE, this);

		// Each IDataObject in the array becomes one table row when createComponent builds the
		// table.
		IDataObject[] values = this.dataObject.getDataArray(id);

		control.createComponent(values);
		sectionEntry.addRow(id, control, sectionEditArea);
		registerComponent(id, control);

		return control;
	}

	/**
	 * Must be called before any add method that reads values, before markErrors and before doSave
	 * or doCancel.
	 */
	public final void setDataObject(final IDataObject dataObject) {
		this.dataObject = dataObject;
	}

	/*
	 * Listen for changes applied to the components
	 */
	private void registerComponent(final String id, final Widget control) {
		// All three listener kinds share one reaction: set the flag directly, fire PROP_DIRTY so
		// the workbench shows the asterisk, and enable the save/cancel buttons.
		components.put(id, control);
		if (control instanceof TableEditor) {
			((TableEditor)control)
				.addModifyListener(new ITableEditorChangeListener() {

					@Override
					public void changed(final TableEditorChangeEvent event) {
						// Mark editor as dirty & notify observers
						AbstractEditorPart.this.isDirty = true;
						AbstractEditorPart.this.firePropertyChange(ISaveablePart.PROP_DIRTY);
						if (hasRegisteredButtons()) {
							enableButtonsControl();
						}
					}
				});
		} else if (control instanceof Text) {
			((Text)control).addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(final ModifyEvent e) {
					// Mark editor as dirty & notify observers
					AbstractEditorPart.this.isDirty = true;
					AbstractEditorPart.this.firePropertyChange(ISaveablePart.PROP_DIRTY);
					if (hasRegisteredButtons()) {
						enableButtonsControl();
					}
				}
			});
		} else {
			// Covers plain widgets such as the combo, which report edits through SWT.Modify.
			control.addListener(SWT.Modify, new Listener() {
				@Override
				public void handleEvent(final Event event) {
					// Mark editor as dirty & notify observers
					AbstractEditorPart.this.isDirty = true;
					AbstractEditorPart.this.firePropertyChange(ISaveablePart.PROP_DIRTY);
					if (hasRegisteredButtons()) {
						enableButtonsControl();
					}
				}
			});

			// Check boxes toggle through selection, so each click marks the editor dirty.
			if (control instanceof Button) {
				((Button)control).addSelectionListener(new SelectionListener() {

					@Override
					public void widgetSelected(final SelectionEvent e) {
						// Mark editor as dirty & notify observers
						AbstractEditorPart.this.isDirty = true;
						AbstractEditorPart.this.firePropertyChange(ISaveablePart.PROP_DIRTY);
						if (hasRegisteredButtons()) {
							enableButtonsControl();
						}
					}

					@Override
					public void widgetDefaultSelected(final SelectionEvent e) {
						// Do nothing
					}
				});
			}
		}

		// Enable / disable controls based on editor status
		setControlEnabled(control);
	}

	private void registerButtonComponent(final Widget control) {
		if (control instanceof ControlButtons) {
			((ControlButtons)control).addListenerControlButtons(
					new Listener() {
						@Override
						public void handleEvent(final Event event) {
							// The pressed button is told apart by its widget data; doSave gets a
							// null monitor because it reports through dialogs instead.
							if (event.widget.getData().equals("SAVE")) {
								doSave(null);
							}
							if (event.widget.getData().equals("CANCEL")) {
								doCancel();
							}
						}
					});
		}
	}

	private boolean hasRegisteredButtons() {
		if (this.controlButtons != null) {
			return true;
		}
		return false;
	}

	private void enableButtonsControl() {
		if (this.controlButtons != null) {
			((ControlButtons)this.controlButtons).enableButtons();
		}
	}

	private void disableButtonsControl() {
		if (this.controlButtons != null) {
			((ControlButtons)this.controlButtons).disableButtons();
		}
	}

	private void registerControlButtons(final Widget control){
		this.controlButtons = control;
	}

	public final Button addEditorButton(final String label, final int style) {
		return null;
	}

	/**
	 * Runs three actions through the ActionManager in order: validate, modify, then save. Each
	 * reads its outcome from the event's "action.result" entry, and a missing result counts as
	 * success.
	 */
	@Override
	public void doSave(final IProgressMonitor monitor) {
		dataObject.getElement();

		DataObjectHandler dc = new DataObjectHandler(dataObject);

		// Builds a new data object from the current widget values in components, leaving
		// dataObject untouched until the save succeeds.
		IDataObject newData = dc.createNewDataObject(components);

		ActionManagerEvent validateElementEvent = new ActionManagerEvent(this,
			"action.data.validate.element");

		validateElementEvent.setData("data.object", newData);

		ResourceManager.getInstance().getActionManager().execute(
			"action.data.validate.element", validateElementEvent);

		IResultEvent validateElementResultEvent = (IResultEvent)validateElementEvent
			.getData("action.result");

		if (validateElementResultEvent != null
			&& !validateElementResultEvent.isSucceeded()) {
			@SuppressWarnings("unchecked")
			List<ValidationReport> reports = (List<ValidationReport>)validateElementResultEvent
				.getResult();

			// Fatal errors always block the save. Plain errors ask first: the dialog returns the
			// index of the chosen option, so "Yes" is 0 and "No" is 1, and only 0 continues.
			if (DataUtils.hasErrorsOfPrio(reports, EPriority.FATAL)) {
				Utils.showErrorMessage("Element has fatal errors " +
						"and cannot be saved.\nCorrect values.", null);
				return;
			}

			if (DataUtils.hasErrorsOfPrio(reports, EPriority.ERROR)) {
				int confirmResult = Utils.showConfirmationDialog(
						"Element has errors.\nDo you want to save changes?",
						new String[] { "Yes", "No" }, 0);
				if (confirmResult != 0) {
					return;
				}
			}
		}

		ActionManagerEvent modifyEvent = new ActionManagerEvent(this,
			"action.modify");

		// Apply modifications
		modifyEvent.setData("data.object", newData);
		ResourceManager.getInstance().getActionManager().execute(
			"action.modify", modifyEvent);

		IResultEvent modifyResultEvent = (IResultEvent)modifyEvent
			.getData("action.result");

		// A failed modify stops before the file write, leaving the editor dirty.
		if (modifyResultEvent != null
			&& !modifyResultEvent.isSucceeded()) {
			Logger.getLogger().error(
					"Failed to modify data. File could not be saved.");

			Utils.showErrorMessage("Failed to modify data. " +
					"File could not be saved.", null);
			return;
		}

		// Write to file
		ActionManagerEvent saveEvent = new ActionManagerEvent(this,
			"action.save");

		saveEvent.setData("data.object", newData);
		ResourceManager.getInstance().getActionManager().execute(
			"action.save", saveEvent);

		IResultEvent saveResultEvent = (IResultEvent)saveEvent
			.getData("action.result");

		if (saveResultEvent != null && !saveResultEvent.isSucceeded()) {
			Logger.getLogger()
				.error("Failed to save data to the file");

			Utils.showErrorMessage("Failed to save data to the file", null);
		} else {
			disableButtonsControl();
			String result = saveResultEvent != null
				? (String)saveResultEvent.getData("result.id") : null;
			//A missing result id does not mean there was an error
			if (result == null || result.equals("result.ok")) {
				setDirty(false);
				firePropertyChange(ISaveablePart.PROP_DIRTY);
				setPartName(getEditorInput().getName());
				// Replacing the data object makes later cancels restore to the just-saved values.
				this.dataObject = newData;
			}
		}
		// Runs after a completed or failed write, but not on the early returns for validation
		// refusal or modify failure.
		markErrors();
	}

	@Override
	public void doSaveAs() {
		// Not needed
	}

	@Override
	public void dispose() {
		if (formToolkit != null) {
			// The toolkit is disposed before the superclass disposes the part.
			formToolkit.dispose();
		}
		super.dispose();
	}

	/**
	 * Only stores site and input; the form itself is built later by createPartControl through the
	 * other init.
	 */
	@Override
	public final void init(final IEditorSite site, final IEditorInput input) throws
		PartInitException {
		// Set site
		setSite(site);
		// Set editor input
		setInput(input);
	}

	@Override
	public final boolean isDirty() {
		return this.isDirty;
	}

	@Override
	public final boolean isSaveAsAllowed() {
		return false;
	}

	abstract public void createPartControl(Composite parent);

	@Override
	public void setFocus() {
		// Do nothing
	}

	/**
	 * Always notifies listeners of PROP_DIRTY, and matches the save/cancel buttons to the flag:
	 * enabled when dirty, disabled when clean.
	 */
	public final void setDirty(final boolean isDirty) {
		this.isDirty = isDirty;
		firePropertyChange(ISaveablePart.PROP_DIRTY);
		if (isDirty) {
			enableButtonsControl();
		} else {
			disableButtonsControl();
		}
	}

	/**
	 * Pairs a row's control with the composite in its fourth grid column, which addSectionButton
	 * fills.
	 */
	final class Row {
		Control control;
		Composite buttonsComposite;

		private Row(final Control text,
			final Composite sectionComposite,
			final Composite sectionButtonsArea) {
			this.control = text;
			this.buttonsComposite = sectionButtonsArea;
		}

		public Composite getButtonsComposite() {
			return this.buttonsComposite;
		}
	}

	final class SectionEntry {
		private Section section;
		private Map<String, Row> rows = new HashMap<String, Row>();

		private SectionEntry(final Section section) {
			this.section = section;
		}

		public Section getSection() {
			return this.section;
		}

		/**
		 * The buttons composite is created as the next cell in the section's grid; a repeated
		 * textId replaces the stored Row but not the widget already on screen.
		 */
		public void addRow(String textId, Control textControl,
			Composite sectionEditArea) {
			final Composite sectionButtonsArea = formToolkit
				.createComposite(sectionEditArea);

			sectionButtonsArea.setLayout(new GridLayout());
			sectionButtonsArea.pack();

			rows.put(textId, new Row(textControl, this.section,
				sectionButtonsArea));
		}

		/**
		 * Returns null for an unknown id, which callers such as addSectionButton do not check.
		 */
		public Row getRow(String textId) {
			if (rows.containsKey(textId)) {
				return rows.get(textId);
			} else {
				return null;
			}
		}
	}

	/**
	 * The event's contents are ignored; any update simply repaints the error marks from the
	 * current markers.
	 */
	public void updateEditor(ActionManagerEvent event) {
		markErrors();
	}

	/**
	 * Search for a column with the given name.
	 *
	 * @param editor
	 *            table editor
	 * @param name
	 *            column to search for
	 * @return column or null if not found
	 */
	protected Column findColumn(final TableEditor editor, final String name) {
		// Linear scan returning the first column whose id equals name; name must not be null since
		// equals is called on it.
		Column result = null;
		Collection<Column> columns = editor.getColumns().values();
		for (Column column : columns) {
			String columnId = column.getId();
			if (name.equals(columnId)) {
				result = column;
				break;
			}
		}

		return result;
	}

	/**
	 * Two passes: every mark is first reset to the empty icon with no tooltip, then marks whose id
	 * matches a report's attribute name get the error icon and message.
	 */
	public void markErrors() {

		//Load error and empty icons from resources
		IconManager iconManager = ResourceManager.getInstance().getIconManager();
    	IconBundle bundle = iconManager.getIconBundle();
    	final Image emptyIcon = bundle.getIcon("empty_icon.png");
    	final Image errorIcon = bundle.getIcon("error_sign.png");

    	//Reset all error labels to empty (clean symbol)
    	for (Label errorLabel : errorMarkers.values()) {
    		errorLabel.setImage(emptyIcon);
    		errorLabel.setToolTipText(null);
            errorLabel.redraw();
    	}

    	//Get markers for the current element
    	MarkerManager markerManager =
    		ResourceManager.getInstance().getMarkerManager();

    	// The markers are looked up by the element behind the current data object, so after a save
    	// they belong to the newly saved data.
    	IXMLElement element = this.dataObject.getElement();
    	Set<IMarker> markers = markerManager.getMarkers(element);

    	//Update all error labels with corresponding values
    	for (IMarker marker : markers) {
    		ValidationReport vr = markerManager.getReport(marker);
    		IAttribute attribute = vr.getAttribute();

    		// Reports without an attribute, or for attributes with no row in this editor, are
    		// skipped. When several reports hit one attribute, the last one iterated supplies the
    		// tooltip.
    		if(attribute != null &&
    				errorMarkers.containsKey(attribute.getName()))
    		{
    			Label error = errorMarkers.get(attribute.getName());
    			error.setImage(errorIcon);
    			error.setToolTipText(vr.getMessage());
    			error.redraw();
    		}

    	}
	}

	public void doCancel(){
		DataObjectHandler dc = new DataObjectHandler(this.dataObject);

		// DataObjectHandler writes the stored data values back into the registered widgets and
		// reports whether it did so; only then is the editor marked clean.
		boolean canceled = dc.restoreOldDataObject(components);
		if (canceled) {
			// The flag is cleared after the restore call, so it ends false even if restoring
			// values fires the modify listeners.
			this.isDirty = false;
			AbstractEditorPart.this.firePropertyChange(
					ISaveablePart.PROP_DIRTY);
			if (hasRegisteredButtons()) {
				disableButtonsControl();
			}
		}
	}
}
