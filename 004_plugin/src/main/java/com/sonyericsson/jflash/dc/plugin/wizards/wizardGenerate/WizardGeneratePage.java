package com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate;

import com.sonyericsson.jflash.dc.plugin.preferences.PreferenceConstants;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.dc.plugin.wizards.DCWizardPage;
import com.sonyericsson.jflash.dc.plugin.wizards.WizardUtils;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Class for general page of generation wizard.
 */
public class WizardGeneratePage extends DCWizardPage implements
		IWizardGenerateStrings, PreferenceConstants {

	// The main Composite
	private Composite container = null;

	// Radio buttons for generation folder selection
	private Button pathCustomRButton;
	private Button pathProjectRButton;

	// Project folder text
	private Text projectFolderText;

	private Table tableListProjects = null;

	// General path group
	private Group pathEditorsInnerGroup;

	// Listener class
	private WizardListener wizardListener;

	// Editor for APIDoc HTML java files
	private PathEditor javaPathEditor;
	// Editor for ActionScript files
	private PathEditor actionScriptPathEditor;
	// Editor for Help files
	private PathEditor helpPathEditor;
	// Editor for CustomActions swf Files
	private PathEditor customActionsPathEditor;
	// Editor for user defined files
	private PathEditor customPathEditor;

	// General path group
	private Group pathEditorsGroup;

	// Working Folders path
	private String javaPath;
	private String actionScriptPath;
	private String helpPath;
	private String customActionsPath;

	// Base output directory
	private String baseDir;
	// Output directory for files
	private String outputDir;

	// Folder architecture for generation
	private static final String JAVA_FOLDER = "Java";
	private static final String CUSTOMACTIONS_FOLDER = "CustomActions";
	private static final String ACTIONSCRIPT_FOLDER = "ActionScript";
	private static final String HELP_FOLDER = "Help";

	// Version update checkbox button
	private static Button versionCheckButton;
	// Zip package checkbox button
	private static Button generateZipPackageCheckButton;
	// Merge API checkbox button
	private static Button mergeCheckButton;

	/**
	 * Constructor for simple wizard. Fields initialization.
	 */
	protected WizardGeneratePage() {
		super("wizardPage");
		setTitle(PAGE_TITLE_LABEL_GENERATION_WIZARD);
		setDescription(PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD);
		// The page stays incomplete until initFields has filled in the defaults.
		setPageComplete(false);

		wizardListener = new WizardListener();
	}

	/**
	 * 
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);
		setControl(container);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;

		createVersionField();

		pathEditorsGroup = WizardUtils.createGroup(container,
				DESTINATION_FOLDERS_LABEL, 3, 2);

		pathProjectRButton = WizardUtils.createButton(pathEditorsGroup,
				GENERATE_INTO_PROJECT_FOLDER_LABEL, SWT.RADIO, gridData);

		createProjectFolderText(pathEditorsGroup, gridData);

		pathCustomRButton = WizardUtils.createButton(pathEditorsGroup,
				GENERATE_INTO_CUSTOM_FOLDER_LABEL, SWT.RADIO, gridData);
		pathCustomRButton.addSelectionListener(wizardListener);

		customPathEditor = new PathEditor(null, pathEditorsGroup, gridData,
				PathEditor.NOEDITABLE_WITH_BUTTON);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		WizardUtils.createEmptyLine(pathEditorsGroup, gridData);

		pathEditorsInnerGroup = WizardUtils.createGroup(container, null, 4, 4);

		createBrowseEditors(pathEditorsInnerGroup);

		createStubField();

		initFields();
		pathProjectRButton.addSelectionListener(wizardListener);
	}

	/**
	 * Creates the Version group field.
	 */
	private void createVersionField() {

		// Group containing the Version update check button
		Group versionGroup = WizardUtils.createGroup(container, "Version", 1,
				2);

		// Integer.valueOf throws NumberFormatException unless DataUtils.getVersion() is a plain
		// decimal integer. The label offers the next version, e.g. "3" is shown as 4.
		int numberVersion = Integer.valueOf(DataUtils.getVersion()).intValue() + 1;
		versionCheckButton = new Button(versionGroup, SWT.CHECK);
		versionCheckButton.setText(UPDATE_SERVICE_VERSION_IN_GEN_WIZARD + " "
				+ numberVersion);
	}

	/**
	 * Creates the Java stub field.
	 */
	private void createStubField() {

		// Group containing the Java project table and the Merge / ZIP check buttons
		Group stubGroup = WizardUtils.createGroup(container, "Java stubs", 2, 1);

		// Grid data
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

		// Java linking label field
		Label label = new Label(stubGroup, SWT.NONE);
		label.setText("Linking Java sources: ");
		gridData = new GridData();
		gridData.verticalAlignment = SWT.TOP;
		label.setLayoutData(gridData);

		// The table exists only when the workspace has projects; otherwise tableListProjects stays
		// null.
		List<IProject> javaProjectList = Utils.getlistProject();

		// If there are any Java projects in the workspace
		if (javaProjectList != null && javaProjectList.size() > 0) {

			// Table with the Java project list
			tableListProjects = new Table(stubGroup, SWT.CHECK | SWT.BORDER
					| SWT.H_SCROLL | SWT.V_SCROLL);
			GridData data = new GridData(GridData.FILL, GridData.FILL, true,
					true);
			data.heightHint = 50;
			tableListProjects.setLayoutData(data);

			// Adds all the Java projects in the Workspace in the table
			for (IProject project : javaProjectList) {
				addItem(tableListProjects, project);
			}

			// Adds listener in order to manage project selection
			tableListProjects.addListener(SWT.Selection, new Listener() {

				public void handleEvent(Event e) {
					// Only checkbox toggles are handled, not plain row selection.
					if (e.detail == SWT.CHECK) {

						checkTableItem(((TableItem) e.item).getText(),
								((TableItem) e.item).getChecked());
					}
				}
			});
		} else {

			// If there is no Java project in the workspace
			String labelNoProject = "There is no java project in the workspace that could be linked to java sources.";
			GridData data = new GridData(GridData.FILL, GridData.FILL, true,
					true);
			PathEditor editorNoProject = new PathEditor(null, stubGroup, data,
					PathEditor.NOEDITABLE_WITHOUT_BUTTON);
			editorNoProject.setTextField(labelNoProject);
		}

		mergeCheckButton = new Button(stubGroup, SWT.CHECK);
		mergeCheckButton.setText("Merge java API");
		mergeCheckButton.setLayoutData(new GridData());

		Label emptyLabel = new Label(stubGroup, SWT.NONE);
		emptyLabel.setText("");

		generateZipPackageCheckButton = new Button(stubGroup, SWT.CHECK);
		generateZipPackageCheckButton.setText("Generate ZIP package");
		generateZipPackageCheckButton.setLayoutData(new GridData());
	}

	/**
	 * Initializes all fields contents.
	 */
	private void initFields() {

		customPathEditor.setEnabled(false);
		// This must run before the history file is read. It sets baseDir, which locates the
		// .history file, and outputDir, which the saved path is compared against.
		setSubFolders(projectFolderText.getText());

		try {

			Properties property = new Properties();
			// Any failure falls into the catch below and selects the project-folder option. That
			// covers a missing or unreadable file, and also a missing "generated_folder_path" key,
			// where getProperty returns null and equals throws.
			File fileProperties = new File(baseDir + File.separator + ".history");
			FileInputStream history = new FileInputStream(fileProperties);
			try {
				property.load(history);
			} finally {
				history.close();
			}

			String customDir = property
					.getProperty("generated_folder_path");
			// The saved custom folder is restored only when it equals the output folder derived
			// from the workspace path. Any other saved value falls back to the project-folder
			// option.
			if (customDir.equals(outputDir)) {

				customPathEditor.setTextField(customDir);
				pathCustomRButton.setSelection(true);
			} else {

				pathProjectRButton.setSelection(true);
				customPathEditor.setTextField("C:");
			}
		} catch (Exception e) {
			pathProjectRButton.setSelection(true);
			customPathEditor.setTextField("C:");
		}

		versionCheckButton.setSelection(false);

		mergeCheckButton.setSelection(true);

		generateZipPackageCheckButton.setSelection(true);

		// The page is marked complete once the defaults are set, whichever branch above ran.
		setPageComplete(true);
	}

	/**
	 * Creates text field for project / package selection.
	 * 
	 * @param cont
	 *            Group containing all path field.
	 * @param gd
	 *            Grid data for path field.
	 */
	private void createProjectFolderText(Composite cont, GridData gd) {
		projectFolderText = new Text(cont, SWT.BORDER);
		projectFolderText.setLayoutData(gd);
		projectFolderText.setEditable(false);
		projectFolderText.setForeground(Display.getDefault().getSystemColor(
				SWT.COLOR_DARK_GRAY));

		String path = Utils.getWorkspacePath();
		projectFolderText.setText(path);
		javaPath = path;
	}

	/**
	 * Provides the main composite of the page.
	 * 
	 * @return The main composite.
	 */
	public Composite getComposite() {
		return container;
	}

	/**
	 * Creates four non-editable text fields showing the output paths.
	 * 
	 * @param editorsGroup
	 *            Group containing all path editors.
	 */
	private void createBrowseEditors(Group editorsGroup) {

		// Grid data 3 columns size
		GridData columnsSpan2 = new GridData(GridData.FILL_BOTH);
		// The label takes one column and the text spans three, filling the four-column inner
		// group.
		columnsSpan2.horizontalSpan = 3;

		javaPathEditor = new PathEditor(JAVA_FOLDER_LABEL,
				pathEditorsInnerGroup, columnsSpan2,
				PathEditor.NOEDITABLE_WITHOUT_BUTTON);
		actionScriptPathEditor = new PathEditor(SCRIPT_FOLDER_LABEL,
				pathEditorsInnerGroup, columnsSpan2,
				PathEditor.NOEDITABLE_WITHOUT_BUTTON);
		helpPathEditor = new PathEditor(HELP_FOLDER_LABEL,
				pathEditorsInnerGroup, columnsSpan2,
				PathEditor.NOEDITABLE_WITHOUT_BUTTON);
		customActionsPathEditor = new PathEditor(CUSTOMACTIONS_FOLDER_LABEL,
				pathEditorsInnerGroup, columnsSpan2,
				PathEditor.NOEDITABLE_WITHOUT_BUTTON);
	}

	/**
	 * Label, text and optional Browse button laid out in a group. Passing a null label leaves the
	 * text in the first cell.
	 */
	private class PathEditor {

		public static final int EDITABLE_WITH_BUTTON = 0;
		public static final int NOEDITABLE_WITH_BUTTON = 1;
		public static final int NOEDITABLE_WITHOUT_BUTTON = 2;

		// The label field
		private Label label;
		// The "Browse" button field
		private Button button;
		// The text field
		private Text text;

		/**
		 * Constructor for class PathEditor.
		 * 
		 * @param labelText
		 *            The displayed text of editor label field.
		 * @param editorsGroup
		 *            The container group.
		 * @param gd
		 *            The default grid data for text field.
		 * @param style
		 *            Defines the editable / not editable text field and the
		 *            presence of the "Browse" button.
		 */
		public PathEditor(String labelText, Group editorsGroup, GridData gd,
				int style) {

			if (labelText != null) {

				label = new Label(editorsGroup, SWT.NONE);
				label.setText(labelText);
			}

			text = new Text(editorsGroup, SWT.BORDER | SWT.SINGLE);
			text.setLayoutData(gd);
			text.addModifyListener(wizardListener);
			
			if (style == EDITABLE_WITH_BUTTON) {
				button = new Button(editorsGroup, SWT.PUSH);
				button.setText(BROWSE);
				button.addSelectionListener(wizardListener);
			} else if (style == NOEDITABLE_WITH_BUTTON) {

				button = new Button(editorsGroup, SWT.PUSH);
				button.setText(BROWSE);
				button.addSelectionListener(wizardListener);

				text.setEditable(false);
				text.setForeground(Display.getDefault().getSystemColor(
						SWT.COLOR_DARK_GRAY));
				
			} else if (style == NOEDITABLE_WITHOUT_BUTTON) {
				text.setEditable(false);
				text.setForeground(Display.getDefault().getSystemColor(
						SWT.COLOR_DARK_GRAY));
			}
		}

		/**
		 * Sets the content of the text field.
		 * 
		 * @param newText
		 *            The new text.
		 */
		public void setTextField(String newText) {

			text.setText(newText);
		}

		/**
		 * Gets the label field of the path editor.
		 * 
		 * @return The label field.
		 */
		public Label getLabelField() {
			return label;
		}

		/**
		 * Gets the button field of the path editor.
		 * 
		 * @return The button field.
		 */
		public Button getButtonField() {
			return button;
		}

		/**
		 * Gets the text field of the path editor.
		 * 
		 * @return The text field.
		 */
		public Text getTextField() {
			return text;
		}

		/**
		 * Sets the enable state of the text field and the button.
		 * 
		 * @param enable
		 *            Set to true if the fields should be enabled.
		 */
		public void setEnabled(boolean enable) {
			// The button is null for NOEDITABLE_WITHOUT_BUTTON.
			if (text != null) {
				text.setEnabled(enable);
			}

			if (button != null) {
				button.setEnabled(enable);
			}
		}
	}

	private class WizardListener extends SelectionAdapter implements
			ModifyListener {

		/**
		 * 
		 * @see ModifyListener#modifyText(ModifyEvent)
		 */
		public void modifyText(ModifyEvent e) {

			Object source = e.getSource();

			// Events from disabled fields are ignored. The custom path editor starts disabled, so
			// filling it in initFields does not recompute the subfolders.
			if (((Control) e.getSource()).getEnabled()) {

				if (customPathEditor.getTextField() == source) {

					checkWidgetValidity(customPathEditor.getTextField());
					// Changing the custom base folder rewrites all four derived paths. Their own
					// modify events then validate each of them.
					setSubFolders(customPathEditor.getTextField().getText());
				} else if (javaPathEditor.getTextField() == source) {

					checkWidgetValidity(javaPathEditor.getTextField());
					javaPath = javaPathEditor.getTextField().getText();
				} else if (actionScriptPathEditor.getTextField() == source) {

					checkWidgetValidity(actionScriptPathEditor.getTextField());
					actionScriptPath = actionScriptPathEditor.getTextField()
							.getText();
				} else if (helpPathEditor.getTextField() == source) {

					checkWidgetValidity(helpPathEditor.getTextField());
					helpPath = helpPathEditor.getTextField().getText();
				} else if (customActionsPathEditor.getTextField() == source) {

					checkWidgetValidity(customActionsPathEditor.getTextField());
					customActionsPath = customActionsPathEditor.getTextField()
							.getText();
				}
			}
		}

		/**
		 * 
		 * @see SelectionListener#widgetSelected(SelectionEvent)
		 */
		public void widgetSelected(SelectionEvent e) {

			Object source = e.getSource();

			if (pathCustomRButton == source) {

				// The project radio fires no switching logic of its own. Selecting it deselects
				// the custom radio in the same group, and that event lands in the else branch
				// here.
				if (pathCustomRButton.getSelection()) {

					projectFolderText.setEnabled(false);
					// The subfolders are derived from the custom text before the editor is
					// enabled, so the derived paths already follow the custom folder when it
					// becomes usable.
					setSubFolders(customPathEditor.getTextField().getText());
					customPathEditor.setEnabled(true);
				} else {

					projectFolderText.setEnabled(true);
					setSubFolders(projectFolderText.getText());
					customPathEditor.setEnabled(false);
				}
			} else if (customPathEditor.getButtonField() == source) {

				launchBrowser(customPathEditor.getTextField());
			}
		}
	}

	/**
	 * Validates the path held by the given text control and updates the
	 * page errors and descriptions accordingly.
	 * 
	 * @param control
	 *            The control to check.
	 */
	@Override
	public void checkWidgetValidity(Control control) {

		// The project folder text is read-only and never validated.
		if (control == projectFolderText) {
			return;
		} else if (control instanceof Text) {

			// The custom base path sits directly in pathEditorsGroup and must be a valid path. An
			// empty value only sets a description, while a non-empty invalid one is an error. The
			// derived paths in the inner group only need a valid parent.
			if (control.getParent().equals(pathEditorsGroup)) {
				if (!WizardUtils.checkPathValidity(((Text) control).getText())) {

					if (((Text) control).getText().equals("")) {

						WizardUtils.setDescription(this, control,
								D_EMPTY_FILE_NAME);
					} else {

						WizardUtils.setError(this, control,
								E_INVALID_FOLDERPATH);
					}
				} else {

					if (getErrorMap().size() > 0) {
						WizardUtils.removeError(this, control);
					}
					if (getDescriptionMap().size() > 0) {

						WizardUtils.removeDescription(this, control);
						// The default page description returns only once the last pending
						// description is removed.
						if (getDescriptionMap().size() == 0) {
							this.setDescription(PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD);
						}
					}
				}
			} else if (control.getParent().equals(pathEditorsInnerGroup)) {

				if (!WizardUtils
						.checkPathParentValidity(((Text) control).getText())) {

					WizardUtils.setError(this, control, E_INVALID_FOLDERPATH);
				} else {

					if (getErrorMap().size() > 0) {
						WizardUtils.removeError(this, control);
					}
					if (getDescriptionMap().size() > 0) {

						WizardUtils.removeDescription(this, control);
						if (getDescriptionMap().size() == 0) {
							this.setDescription(PAGE_DESCRIPTION_LABEL_GENERATION_WIZARD);
						}
					}
				}
			}
		}
	}

	private void launchBrowser(Text editorText) {
		DirectoryDialog fd = new DirectoryDialog(getShell(), SWT.OPEN);
		fd.setText(CHOOSE_FOLDER);
		String path = fd.open();

		if (path != null) {

			// Dropping a trailing backslash keeps setSubFolders from doubling the separator, e.g.
			// "D:\" becomes "D:" and then "D:\<output>\Java".
			if (path.endsWith("\\")) {
				path = path.substring(0, path.length() - 1);
			}

			editorText.setText(path);
			// Re-enabled so that the modify listener processes later edits.
			editorText.setEnabled(true);
		}
	}

	/**
	 * Provides the absolute path of the Java API HTML files.
	 * 
	 * @return The Java API HTML files path.
	 */
	public String getJavaPath() {
		return this.javaPath;
	}

	/**
	 * Provides the absolute path to the base directory.
	 * 
	 * @return The absolute path to the base directory.
	 */
	public String getBasePath() {
		return baseDir;
	}

	/**
	 * 
	 * @return The absolute path to the Help folder.
	 */
	public String getHelpPath() {
		return helpPath;
	}

	/**
	 * Provides the absolute path of the CustomActions swf files.
	 * 
	 * @return The CustomActions swf Files path.
	 */
	public String getCustomActionsPath() {
		return this.customActionsPath;
	}

	/**
	 * Provides the absolute path of the Action Script files.
	 * 
	 * @return The Action Script files path.
	 */
	public String getActionScriptPath() {
		return this.actionScriptPath;
	}

	/**
	 * Sets all the subfolders contained in a folder.
	 * 
	 * @param parentFolder
	 *            The parent folder.
	 */
	private void setSubFolders(String parentFolder) {

		// Derived layout: baseDir / project output folder / fixed subfolder. If baseDir is "/ws"
		// and the output folder is "out", javaPath becomes "/ws/out/Java".
		this.baseDir = parentFolder.trim();
		this.outputDir = baseDir + File.separator + Utils.getProjectOutputFolder();

		javaPath = outputDir + File.separator + JAVA_FOLDER;
		javaPathEditor.setTextField(javaPath);

		customActionsPath = outputDir + File.separator + CUSTOMACTIONS_FOLDER;
		customActionsPathEditor.setTextField(customActionsPath);

		actionScriptPath = outputDir + File.separator + ACTIONSCRIPT_FOLDER;
		actionScriptPathEditor.setTextField(actionScriptPath);

		helpPath = outputDir + File.separator + HELP_FOLDER;
		helpPathEditor.setTextField(helpPath);
	}

	/**
	 * return True if the version have to be updated, false else.
	 */
	public boolean getVersionChange() {
		return versionCheckButton.getSelection();
	}

	/**
	 * return True if the zip package have to be generated, false else.
	 */
	public boolean getZipCreationStatus() {
		return generateZipPackageCheckButton.getSelection();
	}

	/**
	 * Return a list of IProject corresponding to the project selected for Java
	 * stub linking.
	 * 
	 * @return a List of IProject.
	 */
	public List<IProject> getChosenJavaProjectList() {

		// Never returns null. The list is empty when no table was built or nothing is checked.
		List<IProject> listProjects = new ArrayList<IProject>();
		if (tableListProjects != null) {
			TableItem[] listTableItem = tableListProjects.getItems();

			for (TableItem item : listTableItem) {
				if (item.getChecked()) {
					listProjects.add((IProject) item.getData());
				}
			}
			return listProjects;
		}
		// else return empty list
		return listProjects;
	}

	/**
	 * return True if the Java API should be merged.
	 */
	public boolean getMergeCheckButton() {
		return mergeCheckButton.getSelection();
	}

	private void addItem(Table tableProject, IProject project) {

		TableItem item = new TableItem(tableProject, SWT.NONE);
		item.setText(project.getName());
		item.setData(project);
	}

	/**
	 * Keeps at most one project checked. Checking one unchecks the others and greys them;
	 * unchecking restores black on all. Items are matched by project name, so items that share a
	 * name are treated as one.
	 */
	private void checkTableItem(String text, boolean isSelected) {

		TableItem[] listtable = tableListProjects.getItems();
		if (isSelected) {
			for (TableItem item : listtable) {
				if (item.getText().equals(text)) {
					item.setForeground(item.getDisplay().getSystemColor(
							SWT.COLOR_BLACK));
				} else {
					item.setForeground(item.getDisplay().getSystemColor(
							SWT.COLOR_DARK_GRAY));

					item.setChecked(false);
				}
			}
		} else {
			for (TableItem item : listtable) {
				item.setForeground(item.getDisplay().getSystemColor(
						SWT.COLOR_BLACK));
			}
		}
	}
}
