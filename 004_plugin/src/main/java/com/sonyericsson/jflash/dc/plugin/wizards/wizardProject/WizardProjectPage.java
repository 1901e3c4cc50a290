package com.sonyericsson.jflash.dc.plugin.wizards.wizardProject;

import com.sonyericsson.jflash.dc.plugin.wizards.DCWizardPage;
import com.sonyericsson.jflash.dc.plugin.wizards.WizardUtils;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The control that handles the selection of the name of the project and other operations on the page.
 *
 *
 */
public class WizardProjectPage extends DCWizardPage implements IWizardProjectStrings {

    /**
     * Contains the main composite where the content of this page will be created.
     */
    private Composite container = null;

    /**
     * Specifies if the perspective should be opened.
     */
    private boolean openPerspective = false;

    /**
     * Sets the file which content will be used to set the content of the project.
     */
    private boolean useXMLFile;

    final int MARGIN_TOP = 40;

    final int GRID_MIN_WIDTH = 400;

    /**
     * The name of the newly created project.
     */
    private String projectName;

    /**
     * Holds the project name.
     */
    private Text projectNameText;

    /**
     * This button is used to create a new project.
     */
    private Button noFileRButton;

    /**
     * This button is used to create a project from an existing XML file.
     */
    private Button loadFileRButton;

    /**
     * Holds the XML file path.
     */
    private Text fileText;

    /**
     * This button is used to browse for an XML file.
     */
    private Button browseButton;

    /**
     * This button is used to copy the file or to keep a reference to it.
     */
    private Button copyFileCButton;

    /**
     * Open perspective checkbox.
     */
    private Button openPerspectiveCButton;

    /**
     * Specifies if the resource files should be copied or not.
     */
    private boolean copyResourceFile;

    /**
     * Value used to identify if the current project would be cleared.
     */
    private boolean clearProject;

    /**
     * Maximum length of the project name.
     */
    private final int PROJECT_NAME_LIMIT = 20;

    /**
     * Value that reserves the file name entered by the end user.
     */
    private String jxmlFileName = new String("");

    /**
     * Value that remembers which button is selected.
     */
    private boolean noFileRButtonFlag = true;

    /**
     * Flag which indicates that the user has been entered a filename or not.
     */
    private boolean fileTextEmptyFlag = false;

    /**
     * Flag which indicates the number of hits on the noFileRButton.
     */
    private int radioButtonNoFileHits = -1;

    /**
     * Initial size of the array holding the workspace root entries.
     */
    private final int MAX_PROJECTS_IN_WORKSPACE = 100;

    /**
     * Pattern a valid project name must match.
     */
    private final String REG_EX = "^*[a-zA-Z_$]+[\\da-zA-Z_$]*$";

    /**
     * Handles the listeners and the actions of the wizard page for creating a new project.
     *
     * @param selection
     *            - the current selection.
     */
    public WizardProjectPage(final ISelection selection) {
        super("wizardPage");

        // Title and description of the page.
        setTitle(PAGE_TITLE_LABEL_CREATE_WIZARD);
        WizardUtils.setDescription(this, projectNameText, PAGE_DESCRIPTION_LABEL_CREATE_WIZARD);
    }

    /**
     * @see IDialogPage#createControl(Composite).
     */
    @Override
    public void createControl(final Composite parent) {
        // Creates the structure for the parent window (square base).
        container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);

        // Create first line (project name) Label + TextField//
        Label label1 = new Label(container, SWT.NULL);
        label1.setText(IWizardProjectStrings.PROJECT_NAME);
        projectNameText = new Text(container, SWT.SINGLE | SWT.BORDER);
        projectNameText.setFocus();
        // Make the projectNameText item fill all the available space horizontally.
        projectNameText.setLayoutData(createSpan(1, true));

        WizardUtils.createEmptyLine(container, createSpan(2, false));

        // Call the method that creates the content group line.
        createContentGroup();
        // Create empty line to increase the visibility of the wizard.
        WizardUtils.createEmptyLine(container, createSpan(2, false));
        // Create the open project perspective check box.
        openPerspectiveCButton = WizardUtils.createButton(container, OPEN_PERSPECTIVE, SWT.CHECK, createSpan(2, false));

        // Create all the listeners which will allow a smooth user interaction.
        noFileRButton.addSelectionListener(new RadioButton1Listener());
        loadFileRButton.addSelectionListener(new RadioButton2Listener());
        openPerspectiveCButton.addSelectionListener(new OpenPerspectiveListener());
        copyFileCButton.addSelectionListener(new CopyResourceFileListener());
        browseButton.addSelectionListener(new BrowseListener());
        projectNameText.addModifyListener(new ProjectModifyListener());
        fileText.addModifyListener(new FileModifyListener());

        // Initialize some parameters.
        initControls();

        // Lowest level composite specifies which is the parentComposite of the current composite.
        setControl(container);
    }

    /**
     * Creates the Content group which holds the radio buttons specified in WizardProject strings.
     */
    private void createContentGroup() {
        // Create group which holds the radio buttons.
        Group group = WizardUtils.createGroup(container, "Contents", 4, 2);

        // Create 2 radiobuttons (New project and From Existing XML file).
        noFileRButton = WizardUtils.createButton(group, CREATE_NEW_PROJECT, SWT.RADIO, createSpan(1, false));
        loadFileRButton = WizardUtils.createButton(group, CREATE_FROM_EXISTING_FILE, SWT.RADIO, createSpan(3, false));

        // Create label for the file selection box.
        Label fileName = new Label(group, SWT.NONE);
        fileName.setText(FILE_NAME);

        // Create the file browsing text field.
        fileText = new Text(group, SWT.SINGLE | SWT.BORDER);
        // Make the fileText item fill all the available space horizontally.
        fileText.setLayoutData(createSpan(2, true));

        // Create the browse button which allows the user to select a file.
        browseButton = WizardUtils.createButton(group, BROWSE, SWT.PUSH, createSpan(1, false));

        // Create the checkbutton for copying the original file resources.
        copyFileCButton = WizardUtils.createButton(group, COPY_RESOURCE_FILE, SWT.CHECK, createSpan(4, false));
    }

    /**
     * Creates the GridData that will together with the parent span.
     *
     * @param numbOfColumns
     *            - the number of columns that will span..
     * @param fillHorizontal
     *            - true if the item will fill the whole region.
     * @return - the created GridData.
     */
    private GridData createSpan(final int numbOfColumns, final boolean fillHorizontal) {
        GridData gridData;

        // Fill horizontally if requested.
        if (fillHorizontal) {
            gridData = new GridData(GridData.FILL_HORIZONTAL);
        } else {
            gridData = new GridData();
        }

        // Set the number of columns spanned.
        gridData.horizontalSpan = numbOfColumns;
        return gridData;
    }

    /**
     * Initializes the widgets on the page.
     */
    private void initControls() {
        // Set default values for the buttons.
        openPerspectiveCButton.setSelection(true);
        openPerspective = true;
        noFileRButton.setSelection(true);
        clearProject = true;
        fileText.setEnabled(false);
        browseButton.setEnabled(false);
        copyFileCButton.setEnabled(false);
    }

    /**
     * Return the composite that is created.
     *
     * @return composite - the created composite.
     */
    public Composite getComposite() {
        return container;
    }

    /**
     * Return the original file path that was set by the user.
     *
     * @return String - the original file path.
     */
    public String getOriginalFilePath() {
        return fileText.getText();
    }

    /**
     * Returns whether the perspective should be opened.
     *
     * @return boolean true if the open perspective checkbox is selected.
     */
    public boolean getOpenPerspective() {
        return openPerspective;
    }

    /**
     * Returns whether the project is created from an existing file.
     *
     * @return boolean true if an existing file is used, false otherwise.
     */
    public boolean getOpenFile() {
        return useXMLFile;
    }

    /**
     * Return the project name.
     * <p>
     * </p>
     *
     * @return String - Project name.
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Set the fileText.
     *
     * @param string
     *            - the text to set to fileText box.
     */
    public void setFileText(final String string) {
        this.fileText.setText(string);
    }

    /**
     * -------------------------------------------------------------------------------------------------------------------------------------------------------------
     * ---------------- Classes that extend from SelectionAdapter and are used to handle specific actions of the wizard page
     * ------------
     * ------------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    /**
     * Listener for the first radioButton.
     */
    private class RadioButton1Listener extends SelectionAdapter {
        public void widgetSelected(final SelectionEvent event) {
            // If the first radioButton is selected do the following...
            if (noFileRButton.getSelection()) {
                WizardUtils.removeDescription(WizardProjectPage.this, fileText);
                radioButtonNoFileHits += 1;
                noFileRButtonFlag = true;
                // A new project will be created.
                clearProject = true;

                // Save the file name that was set by the end user for later use.
                if (radioButtonNoFileHits == 0) {
                    if (!fileText.getText().equals("")) {
                        jxmlFileName = fileText.getText();
                        fileTextEmptyFlag = false;
                    } else {
                        fileTextEmptyFlag = true;
                    }
                }

                // Remove any text that is currently entered.
                fileText.setText("");

                // Check for empty project name.
                if (projectNameText.getText().trim().equals("")) {
                    WizardUtils.setDescription(WizardProjectPage.this, projectNameText, D_EMPTY_PROJECT_NAME);
                } else {
                    WizardUtils.removeDescription(WizardProjectPage.this, projectNameText);
                }

                // Disable the widgets to prevent touching them.
                fileText.setEnabled(false);
                browseButton.setEnabled(false);
                useXMLFile = false;
                copyFileCButton.setEnabled(false);
            }
        }
    }

    /**
     * Listener for the second radioButton.
     */
    private class RadioButton2Listener extends SelectionAdapter {
        public void widgetSelected(final SelectionEvent event) {
            if (loadFileRButton.getSelection()) {
                radioButtonNoFileHits = -1;
                noFileRButtonFlag = false;
                fileText.setEnabled(true);

                if (fileTextEmptyFlag) {
                    fileText.setText("");
                } else {
                    fileText.setText(jxmlFileName);
                }

                // Check if the file path is empty.
                if (fileText.getText().trim().equals("")) {
                    WizardUtils.setDescription(WizardProjectPage.this, fileText, D_FILE_NAME_EMPTY);
                } else {
                    WizardUtils.removeDescription(WizardProjectPage.this, fileText);
                }

                browseButton.setEnabled(true);
                useXMLFile = true;
                copyFileCButton.setEnabled(true);
                // A project will be loaded from a file.
                clearProject = false;
            }
        }
    }

    /**
     * Listener for the open perspective check-box.
     */
    private class OpenPerspectiveListener extends SelectionAdapter {
        public void widgetSelected(final SelectionEvent event) {
            // Store the button's state.
            if (openPerspectiveCButton.getSelection()) {
                openPerspective = true;
            } else {
                openPerspective = false;
            }
            if (noFileRButtonFlag) {
                if (projectNameText.getText().trim().equals("")) {
                    WizardUtils.setDescription(WizardProjectPage.this, projectNameText, D_EMPTY_PROJECT_NAME);
                } else {
                    WizardUtils.removeDescription(WizardProjectPage.this, projectNameText);
                }
            } else {
                if (fileText.getText().trim().equals("")) {
                    WizardUtils.setDescription(WizardProjectPage.this, fileText, D_FILE_NAME_EMPTY);
                } else {
                    WizardUtils.removeDescription(WizardProjectPage.this, fileText);
                }
            }
        }
    }

    /**
     * Listener for the browse button.
     */
    private class BrowseListener extends SelectionAdapter {
        private static final String OPEN_FILE = "OPEN_FILE";

        public void widgetSelected(final SelectionEvent event) {
            // Set which file formats are displayed in the file explorer,
            // plus the default directory to "C:/".
            FileDialog fd = new FileDialog(((Control) event.getSource()).getShell(), SWT.OPEN);
            fd.setText(OPEN_FILE);
            fd.setFilterPath("C:/");
            String[] filterExt = {"*.jxml", "*.*"};
            fd.setFilterExtensions(filterExt);

            // Open file manager and get the selected file.
            String fileChosen = fd.open();

            // Copy the selected XML file adress to the corresponding text field.
            if (fileChosen != null && !fileChosen.equals("")) {
                fileText.setText(fileChosen);
            }
            fileText.setEnabled(true);

            // The page cannot be completed without a project name.
            if (projectNameText.getText().trim().equals("")) {
                setPageComplete(false);
            }
        }
    }

    /**
     * Listener for the copyFile CheckButton.
     * <p>
     * By default this button should be disabled until an external file is chosen.
     * </p>
     */
    private class CopyResourceFileListener extends SelectionAdapter {

        /**
         * @see SelectionListener. widgetSelected
         */
        public void widgetSelected(final SelectionEvent event) {
            // Check to see if the checkbox is selected or not.
            if (copyFileCButton.getSelection()) {
                copyResourceFile = true;
            } else {
                copyResourceFile = false;
            }
        }
    }

    private class ProjectModifyListener implements ModifyListener {
        public void modifyText(final ModifyEvent event) {
            checkWidgetValidity(projectNameText);
            projectName = projectNameText.getText().trim();
        }
    }

    private class FileModifyListener implements ModifyListener {
        public void modifyText(final ModifyEvent event) {
            checkWidgetValidity(fileText);
        }
    }

    /**
     * This method is used for testing the validity of the current widget.
     *
     * @param control
     *            - WIdget to be tested.
     */
    @Override
    public void checkWidgetValidity(final Control control) {
        // Check for the widget that needs testing.
        if (control == fileText) {
            // Restore standard error(no error).
            WizardUtils.removeDescription(WizardProjectPage.this, fileText);
            // Check if the file path is empty.
            if (fileText.getText().equals("")) {
                // Remove error shown.
                WizardUtils.removeError(WizardProjectPage.this, fileText);
                if (!noFileRButtonFlag) {
                    WizardUtils.setDescription(WizardProjectPage.this, fileText, D_FILE_NAME_EMPTY);
                } else {
                    WizardUtils.removeDescription(WizardProjectPage.this, fileText);
                }
                return;
            }
            File f = new File(fileText.getText());
            if (f.exists() && f.isFile()) {
                WizardUtils.removeError(WizardProjectPage.this, fileText);
            } else {
                WizardUtils.setError(WizardProjectPage.this, fileText, E_INVALID_FILEPATH);
            }

            if (projectNameText.getText().equals("")) {
                WizardUtils.setDescription(this, projectNameText, D_EMPTY_PROJECT_NAME);
            } else {
                WizardUtils.removeDescription(this, projectNameText);
            }
        } else if (control == projectNameText) {
            WizardUtils.removeDescription(WizardProjectPage.this, projectNameText);
            if (projectNameText.getText().trim().equals("")) {
                WizardUtils.setError(WizardProjectPage.this, projectNameText, E_EMPTY_PROJECT_NAME);
            } else if (projectNameText.getText().length() <= PROJECT_NAME_LIMIT) {

                // Create the array which holds the existing project names.
                int projectsNumber = ResourcesPlugin.getWorkspace().getRoot().getProjects().length;
                IProject[] projectsArray = new IProject[projectsNumber];

                // Save in the array the project names in the workspace.
                projectsArray = ResourcesPlugin.getWorkspace().getRoot().getProjects();

                // Check for the newly created project name if it already exists in the workspace and set error if
                // necessary.
                for (int i = 0; i < projectsArray.length; i++) {
                    if (projectsArray[i].getName().toLowerCase().equals(
                            projectNameText.getText().trim().toLowerCase())) {
                        WizardUtils.setError(WizardProjectPage.this, projectNameText, E_PROJECT_ALREADY_EXISTS);
                        return;
                    }
                }

                // Save the location of the workspace.
                String location = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();

                // Check for the same folder name in the workspace root and set error if necessary.
                String[] files = new String[MAX_PROJECTS_IN_WORKSPACE];
                File search = new File(location);
                files = search.list();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].toLowerCase().equals(projectNameText.getText().trim().toLowerCase())) {
                        WizardUtils.setError(WizardProjectPage.this, projectNameText,
                                E_PROJECT_NAME_ALREADY_IN_WORKSPACE_ROOT);
                        return;
                    }
                }
                // Check for invalid formation the projectName.
                boolean matches = Pattern.compile(REG_EX).matcher(projectNameText.getText().trim()).matches();
                if (!matches) {
                    WizardUtils.setError(WizardProjectPage.this, projectNameText, E_INVALID_PROJECT_NAME);
                } else {
                    // Remove any existing error from before.
                    WizardUtils.removeError(WizardProjectPage.this, projectNameText);
                }
            } else {
                WizardUtils.setError(WizardProjectPage.this, projectNameText, E_PROJECT_NAME_TOO_LONG);
            }
            if ((fileText.getText().equals("")) && (!noFileRButtonFlag)) {
                WizardUtils.setDescription(this, fileText, D_FILE_NAME_EMPTY);
            } else {
                WizardUtils.removeDescription(this, fileText);
            }
        }
    }

    /**
     * .
     *
     * @return boolean copyResourceFile used to know if to copy the resource files or not.
     */
    public boolean getCopyResourceFile() {
        return copyResourceFile;
    }

    public boolean canFlipToNextPage() {
        return false;
    }

    /**
     * Method to return the value that identifies if the project is going to be cleared.
     *
     * @return boolean - clearProject
     */

    public boolean clearProject() {
        return clearProject;
    }

    /**
     * Method which returns the status of the current Radio Button.
     *
     * @return boolean - true if the button is selected.
     */
    public boolean getNoFileRButtonFlag() {
        return noFileRButtonFlag;
    }
}
