package com.sonyericsson.jflash.dc.plugin.utils;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.dialogs.SelectMidletDialog;
import com.sonyericsson.jflash.dc.plugin.editors.GenericEditorInput;
import com.sonyericsson.jflash.dc.plugin.managers.EditorManager;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.data.DataController;
import com.sonyericsson.jflash.xml.data.DataModelException;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.permission.utils.UtilsPermissions;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * A set of common utilities used in tool's operation.
 */
public final class Utils implements IActionDefinitions, IXMLDefinitions {
    /** Template XML path.*/
    public static final String FILE_TEMPLATE_JXML = "Template.jxml";
    /** Constant used to identify the resource bundle. */
    private static final String RESOURCE_LOCATION = "plugin";

    /** Constant used to identify the version bundle. */
    private static final String VERSION_LOCATION = "version";

    /**
     * To get exe type extension.
     */
    private static final String ADOBE_EXEC = "*.exe";

    /**
     * Name of the Flash process.
     */
    private static final String FLASH_EXEC = "Flash.exe";

    /**
     * Fill list box with elements from the array and marks the selected one.
     * @param list To receive the elements
     * @param values Array of objects, already converted to string
     * @param selectedValue The object to be markes as selected
     */
    public static void fillList(List list, String values[], String selectedValue) {
        // Only the first item equal to selectedValue is selected. A null selectedValue selects
        // nothing, but every entry of values must be non-null.
        list.setItems(values);
        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value.equals(selectedValue)) {
                list.select(i);
                break;
            }
        }
    }

    /**
     * Search for View in the active Eclipse screen.
     * @param viewResourceId the string defining the view
     * @return true if the view is open
     */
    public static boolean isViewOpened(String viewResourceId) {
        boolean result = false;
        // This must run on the UI thread, where an active workbench window exists.
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (activePage != null) {
            IViewReference viewReferences[] = activePage.getViewReferences();
            for (IViewReference vr : viewReferences) {
                if (vr.getId().equals(viewResourceId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Search for View in the active Eclipse screen.
     * @param viewResourceId the string defining the view
     * @return true if the view is open
     */
    public static boolean nameOfViewOpened(String viewResourceId) {
        boolean result = false;
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (activePage != null) {
            IViewReference viewReferences[] = activePage.getViewReferences();
            for (IViewReference vr : viewReferences) {
                if (vr.getId().equals(viewResourceId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Search for View in the active Eclipse screen, and retrieve is reference.
     * @param viewResourceId a string defining the view
     * @return the view or NULL if none were found
     */
    public static IViewReference getViewByName(String viewResourceId) {
        // Returns the first view reference with the id, or null when there is no active page or no
        // match.
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        if (activePage != null) {
            IViewReference viewReferences[] = activePage.getViewReferences();
            for (IViewReference vr : viewReferences) {
                if (vr.getId().equals(viewResourceId)) {
                    return vr;
                }
            }
        }
        return null;
    }

    /**
     * Opens the corresponding editor depending on the class type. Updates result value on the task when the editor is
     * saved or it fails on the open.
     * @param editorId the identifier of the editor to be created
     * @param task the task where the final result value is to be added
     * @param parentNode the parent node
     * @param childType the type of the child element
     * @param buttonMask indicates which buttons should be shown
     * @param enabled enable/disable the cancel button
     */
    public static void openEditor(String editorId, AbstractAction task, AbstractNode parentNode, String childType,
            int buttonMask, boolean enabled) {
        try {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            // A null editor id marks the task as failed without opening anything.
            if (editorId == null) {
                task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            } else {
                IXMLElement parentElement = null;
                if (parentNode != null) {
                    // Without a parent node, the new child of childType is built with no parent
                    // element.
                    parentElement = (IXMLElement)parentNode.getUserObject();
                }
                IDataObject data = new DataObject(ResourceManager.getInstance().getTree(), parentElement, childType);
                page.openEditor(new GenericEditorInput(parentNode, data, buttonMask, enabled), editorId);
            }
        } catch (PartInitException ex) {
            task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            Logger.getLogger().error(ex.getMessage(), ex);
        } catch (NullPointerException ex) {
            task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            Logger.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * Opens the corresponding editor depending on the class type. Updates result value on the task when the editor is
     * saved or it fails on the open.
     * @param editorId the identifier of the editor to be created
     * @param task the task where the final result value is to be added
     * @param selectedNode the node that identifies the node's tag used to create the editor
     * @param buttonMask indicates which buttons should be shown
     * @param enabled enable/disable the cancel button
     */
    public static void openEditor(String editorId, AbstractAction task, AbstractNode selectedNode, int buttonMask,
            boolean enabled) {
        try {
            if (editorId == null) {
                task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            } else {
                IDataObject data = null;
                // selectedNode must not be null. The resulting NullPointerException is caught
                // below and becomes an error result.
                AbstractNode parentNode = (AbstractNode)selectedNode.getParent();
                IXMLElement parentElement = null;
                if (parentNode != null) {
                    parentElement = (IXMLElement)parentNode.getUserObject();
                }
                IXMLElement element = (IXMLElement)selectedNode.getUserObject();
                // An existing element loads its data from the tree through a DataController.
                // Without an element, a new DataObject is built under the parent element.
                if (element != null) {
                    DataController dc = new DataController();
                    try {
                        data = dc.getData(ResourceManager.getInstance().getTree(), element);
                    } catch (DataModelException e) {
                        Logger.getLogger().error("Data Model exception", e);
                        task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
                        // Returning here keeps an editor from opening without data.
                        return;
                    }
                } else {
                    data = new DataObject(ResourceManager.getInstance().getTree(), parentElement, element);
                }
                EditorManager.getInstance().openEditor(new GenericEditorInput(selectedNode, data, buttonMask, enabled),
                        editorId);
            }
        } catch (PartInitException ex) {
            task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            Logger.getLogger().error("Error opening editor for node " + editorId, ex);
        } catch (NullPointerException ex) {
            task.putValue(RESULT_IDENTIFIER, RESULT_ERROR);
            Logger.getLogger().error("Error opening editor for node " + editorId, ex);
        }
    }

    /**
     * Finds the parent element of the one received as parameter.
     * @param nodeElement the XML element whose parent we want to search
     * @return thye parent element
     */
    public static IXMLElement findParentElement(IXMLElement nodeElement) {
        IXMLElement parent = null;
        IXMLElement root = ResourceManager.getInstance().getTree();
        // The path runs from the root to the element, so the second to last entry is the parent. A
        // path of length one (the root itself) gives null.
        IXMLElement path[] = DataUtils.getPath(root, nodeElement);
        if (path.length > 1) {
            parent = path[path.length - 2];
        }
        return parent;
    }

    /**
     * Shows the specified message on a popup window.
     * @param message to display in the pop up window
     * @param ex the Throwable object that describes the error
     */
    public static void showErrorMessage(final String message, final Throwable ex) {
        Shell activeShell = ResourceManager.getInstance().getPlugin().getWorkbench().getDisplay().getActiveShell();
        // A single OK button, which is also the default.
        MessageDialog messageDialog = new MessageDialog(activeShell, "Error", null, message, MessageDialog.ERROR,
            new String[] { "OK" }, 0);
        messageDialog.create();
        messageDialog.open();
    }

    /**
     * Displays a confirmation dialog with the options specified by the buttons array param.
     * @param message to display in the dialog
     * @param buttons list of options
     * @param defaultIndex default option index
     * @return the index of the selected button
     */
    public static int showConfirmationDialog(final String message, final String[] buttons, final int defaultIndex) {
        Shell activeShell = ResourceManager.getInstance().getPlugin().getWorkbench().getDisplay().getActiveShell();
        MessageDialog messageDialog = new MessageDialog(activeShell, "Confirm", null, message,
            MessageDialog.QUESTION, buttons, defaultIndex);
        messageDialog.create();
        // The returned value is an index into buttons.
        return messageDialog.open();
    }

    /**
     * Shows a warning message on a popup window allowing user to choose one of different actions.
     * @param message the message to display on the pop up window describing the warning
     * @param buttons the buttona desired on the popup
     * @param defaultIndex the default option to be presented as default option by the popup
     * @return the index of the option the user selected
     */
    public static int showWarningDialog(final String message, final String[] buttons, final int defaultIndex) {
        Shell activeShell = ResourceManager.getInstance().getPlugin().getWorkbench().getDisplay().getActiveShell();
        MessageDialog messageDialog = new MessageDialog(activeShell, "Warning", null, message,
            MessageDialog.WARNING, buttons, defaultIndex);
        messageDialog.create();
        return messageDialog.open();
    }

    /**
     * Retrieves the specified key from the resource bundle.
     * @param key name of the desired key
     * @return the string associated to the key
     */

    public static String getResourceString(String key) {
        // Only the key lookup is guarded. A missing key returns the key itself so the text stays
        // readable, and a null key returns an empty string.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(RESOURCE_LOCATION);
        try {
            return resourceBundle.getString(key);
        } catch (NullPointerException e) {
            Logger.getLogger().error(e);
            return "";
        } catch (MissingResourceException e) {
            Logger.getLogger().error(e);
            return key;
        }
    }

    /**
     * Retrieves the version of this JFlash Plug-in build.
     * @return the version
     */
    public static String getVersionString() {
        // All four keys must be present; if any one is missing, the result is an empty string
        // rather than a partial version.
        ResourceBundle resourceBundle = ResourceBundle.getBundle(VERSION_LOCATION);

        String version = "";
        String major = "", minor = "", build = "", revision = "";

        try {
            major = resourceBundle.getString("major");
            minor = resourceBundle.getString("minor");
            build = resourceBundle.getString("build");
            revision = resourceBundle.getString("revision");
        } catch (NullPointerException e) {
            Logger.getLogger().error(e);
            return "";
        } catch (MissingResourceException e) {
            Logger.getLogger().error(e);
            return "";
        }
        version = String.format("%s.%s.%s.%s", major, minor, build, revision);
        return version;
    }

    /**
     * Forces the treeViewer to be painted again. Use only when strictly necessary since it affects the performance.
     */
    public static void refreshTree() {
        // The viewer is touched only while the tree view is shown.
        if (isTreeViewerOpen()) {
            ResourceManager.getInstance().getTreeViewer().refresh();
        }
    }

    /**
     * Checks if the tree view is currently shown.
     * @return true if tree view is active, false otherwise
     */
    public static boolean isTreeViewerOpen() {
        boolean isOpen = false;
        IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();
        if (activePage != null) {
            for (IViewReference reference : activePage.getViewReferences()) {
                String id = reference.getId();
                // This id must match the id under which the tree view is registered.
                if (id.equals("com.sonyericsson.jflash.dc.plugin.views.TreeView")) {
                    isOpen = true;
                    break;
                }
            }
        }
        return isOpen;
    }

    /**
     * Returns the label text that needs to be shown for the current editor.
     * @param root the root node
     * @param element the xml element that will be used to extract the label
     * @return the label to be shown for the current editor.
     */
    public static String getEditorLabel(IXMLElement root, IXMLElement element) {
        // Each element type takes its label from its own *_name attribute.
        String type = element.getName();
        String label = "";
        if (type.equals("project")) {
            label = element.getAttributeByName("project_name").getValue();
        } else if (type.equals("class")) {
            label = element.getAttributeByName("class_name").getValue();
        } else if (type.equals("data_class")) {
            label = element.getAttributeByName("data_class_name").getValue();
        } else if (type.equals("method")) {
            label = element.getAttributeByName("method_name").getValue();
        } else if (type.equals("event")) {
            label = element.getAttributeByName("event_name").getValue();
        } else if (type.equals("parameter")) {
            label = element.getAttributeByName("parameter_name").getValue();
        } else if (type.equals("attribute")) {
            label = element.getAttributeByName("attribute_name").getValue();
        } else if (type.equals("add_listener")) {
            // Listener elements carry no name of their own, so they show the name of the event
            // they belong to.
            IXMLElement parent = DataUtils.findParentElement(root, element);
            if (parent != null) {
                label = parent.getAttributeByName("event_name").getValue();
            }
        } else if (type.equals("remove_listener")) {
            IXMLElement parent = DataUtils.findParentElement(root, element);
            if (parent != null) {
                label = parent.getAttributeByName("event_name").getValue();
            }
        }

        // An unknown type or a blank name is shown as "<no name>".
        if (label.trim().isEmpty()) {
            label = "<no name>";
        }

        return label;
    }

    /**
     * Copies the XML template into an empty document and sets the project names accordingly.
     * @param project the Eclipse Project where the XML needs to be created
     * @return <code>true</code> if file was correctly created, <code>false</code> otherwise
     */
    public static boolean createEmptyJXML(IProject project) {
        InputStream jxmlStream = null;
        OutputStream outputStream = null;
        boolean result = true;

        try {
            // Open the output file
            String outputFolderPath = project.getFolder("XML resources").getLocation().toOSString();
            File outputDir = new File(outputFolderPath);
            File outputFile = new File(outputDir, project.getName() + ".jxml");

            jxmlStream = XMLHandler.class.getResourceAsStream(FILE_TEMPLATE_JXML);

            if (jxmlStream == null) {
                result = false;
                Logger.getLogger().error("Cannot find file " + FILE_TEMPLATE_JXML + " in " + XMLHandler.class.getPackage());
                // Returning here still runs the finally block.
                return result;
            }

            // The output file is created only after the template was found, so a missing template
            // leaves no empty file behind.
            outputStream = new FileOutputStream(outputFile);

            String initialFileContent = insertProjectNames(jxmlStream, project.getName());

            // getBytes encodes with the platform default charset.
            outputStream.write(initialFileContent.getBytes(), 0, initialFileContent.getBytes().length);
            // An empty <project>.xml is created next to the .jxml file. If a file of that name
            // already exists, createNewFile leaves it as it is.
            File testOutputFile = new File(outputDir, project.getName() + ".xml");
            testOutputFile.createNewFile();
            UtilsPermissions.createEmptyPermissionFile(project.getFolder("XML resources").getLocation().toOSString(),
                    project.getName());
        } catch (FileNotFoundException ex) {
            Logger.getLogger().error(ex);
            result = false;
            ex.printStackTrace();
        } catch (IOException ex) {
            Logger.getLogger().error(ex);
            result = false;
            ex.printStackTrace();
        } finally {
            // A failure to close either stream also makes the result false, even after a
            // successful write.
            if (jxmlStream != null) {
                try {
                    jxmlStream.close();
                } catch (IOException ex) {
                    Logger.getLogger().error(ex);
                    ex.printStackTrace();
                    result = false;
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Logger.getLogger().error(ex);
                    ex.printStackTrace();
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Shows the specified message on a popup window.
     * @param message to display in the pop up window
     */
    public static void showInfoMessage(final String message) {
        Shell activeShell = ResourceManager.getInstance().getPlugin().getWorkbench().getDisplay().getActiveShell();
        MessageDialog messageDialog = new MessageDialog(activeShell, "Info", null, message, MessageDialog.INFORMATION,
            new String[] { "OK" }, 0);
        messageDialog.create();
        messageDialog.open();
    }

    /**
     * Checks if any of the open editors correspond to the project name passed as parameter and if there are pending
     * changes to be saved.
     * @param nameProject Name of the project to be verified
     * @return <code>true</code> if any of the editors is dirty, <code>false</code> otherwise.
     */
    public static boolean hasUnsavedEditors(String nameProject) {
        boolean hasEditor = false;
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IEditorReference[] editorReferences = page.getEditorReferences();

        try {
            for (IEditorReference reference : editorReferences) {
                IEditorInput editorInput = reference.getEditorInput();

                // Only editors opened with a GenericEditorInput are checked.
                if (editorInput instanceof GenericEditorInput) {
                    GenericEditorInput genericEditorInput = (GenericEditorInput)editorInput;
                    IDataObject data = genericEditorInput.getDataObject();
                    // The owning project is found through the project_name attribute of the data
                    // object's root.
                    String editorProjectName = data.getRoot().getAttributeByName("project_name").getValue();

                    // The scan goes on after a match; one dirty editor of the project is enough
                    // for true.
                    if (nameProject.equals(editorProjectName) && reference.isDirty()) {
                        hasEditor = true;
                    }
                }
            }

        } catch (Exception ex) {
            Logger.getLogger().error("Cannot close an editor.", ex);
        }

        return hasEditor;
    }

    /**
     * Get the physical path of the workspace.
     * @return the path of the workspace
     */
    public static String getWorkspacePath() {
        String path = null;
        // The result is the location of the project that contains the selected file, not the
        // workspace root.
        IPath filePath = ResourceManager.getInstance().getSelectedFile();

        IFile selectedFile = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);

        if (selectedFile != null) {
            IProject project = selectedFile.getParent().getProject();
            if (project != null) {
                path = project.getLocation().toOSString();
            } else {
                Logger.getLogger().error("Project path can not be null.");
            }
        } else {
            Logger.getLogger().error("Selected file can not be null.");
        }

        return path;
    }

    /**
     * Get the name of output folder.
     * @return name of output folder
     */
    public static String getProjectOutputFolder() {
        String toolVersionID = Activator.getDefault().getBundle().getHeaders().get("Bundle-Version").toString();
        // For example, project "Demo", bundle version "1.2.0" and version "3" give
        // "GeneratedFiles_Demo_1.2.0_3".
        String outputDir = "GeneratedFiles_" + DataUtils.getProjectName() + "_" + toolVersionID + "_"
                + DataUtils.getVersion();
        return outputDir;
    }

    /**
     * Method converts an input stream to string to have a full representation of the xml structure in String formant.
     * Split by lines.
     * @param jxmlStream Stream we want to convert to String
     * @param projectName name of the project to be inserted in the template
     * @return full String representing the structure of the linked .jxml file template
     * @throws IOException Error reading file
     */
    private static String insertProjectNames(InputStream jxmlStream, String projectName)
            throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(jxmlStream));
        String projectReplace = "new_project";
        String classReplace = "new_class";
        StringBuilder sb = new StringBuilder();
        String line = null;
        StringBuffer projectProper = new StringBuffer(projectName.trim());

        // Every space in the trimmed project name becomes an underscore, one at a time. For
        // example, " My App " becomes "My_App".
        while (projectProper.indexOf(" ") >= 0) {
            projectProper.replace(projectProper.indexOf(" "), projectProper.indexOf(" ") + 1, "_");
        }

        // Lines are joined again with "\n", so the result always uses "\n" line endings and ends
        // with a newline.
        while ((line = br.readLine()) != null) {
            sb.append(line + "\n");
        }

        // Only the first "new_project" in the template is replaced.
        if (sb.indexOf(projectReplace) >= 0) {
            sb.replace(sb.indexOf(projectReplace), sb.indexOf(projectReplace) + projectReplace.length(),
                    projectProper.toString());
        }

        // The class placeholder also receives the project name, and again only its first
        // occurrence is replaced.
        if (sb.indexOf(classReplace) >= 0) {
            sb.replace(sb.indexOf(classReplace), sb.indexOf(classReplace) + classReplace.length(), projectProper
                    .toString());
        }

        String majorReplace = "major=\"";
        String endReplace = "\"";
        String minorReplace = "minor=\"";
        String minorProperStr = getToolMinorVersion().trim();

        // The minor part is cut at its first dot. Bundle version "2.3.1" gives "3.1" from
        // getToolMinorVersion and then "3" here.
        if (minorProperStr.indexOf(".") > 0) {
            minorProperStr = minorProperStr.substring(0, minorProperStr.indexOf("."));
        }

        StringBuffer majorProper = new StringBuffer(getToolMajorVersion().trim());
        StringBuffer minorProper = new StringBuffer(minorProperStr);

        // Only the text between the first major=" and the next quote is replaced. For example,
        // major="0" becomes major="2".
        if (sb.indexOf(majorReplace) >= 0) {
            int iniPostion = sb.indexOf(majorReplace) + majorReplace.length();
            int finalPosition = sb.indexOf(endReplace, iniPostion);
            sb.replace(iniPostion, finalPosition, majorProper.toString());
        }

        // The same rule applies to the first minor=" value.
        if (sb.indexOf(minorReplace) >= 0) {
            int iniPostion = sb.indexOf(minorReplace) + minorReplace.length();
            int finalPosition = sb.indexOf(endReplace, iniPostion);
            sb.replace(iniPostion, finalPosition, minorProper.toString());
        }
        return sb.toString();
    }

    /**
     * Method to convert a File to a IFile.
     * @param file File to be converted to IFile.
     * @return <b><i>null</u></i>, if the input is <i><u>null</u></i>, or can't be converted to a IFile;<br/>
     *         <b><i>a valid IFile</u></i>, if it was possible to get a IFile from a File input.
     */
    public static IFile convertFile(File file) {
        if (file == null) {
            return null;
        }

        IFile convertedFile = null;
        try {
            // First try
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IPath location = Path.fromOSString(file.getAbsolutePath());
            // getFileForLocation gives null when the location is not inside a workspace project.
            // The fallback findFilesForLocation can map one location to several workspace files,
            // and the first one is used.
            convertedFile = workspace.getRoot().getFileForLocation(location);

            // Second try, if the first did not find
            if (convertedFile == null) {
                IFile[] findFilesForLocation = workspace.getRoot().findFilesForLocation(location);
                if (findFilesForLocation.length > 0) {
                    convertedFile = findFilesForLocation[0];
                }
            }
        } catch (IllegalStateException e) {
            Logger.getLogger().error("Error processing file " + file.getName());
        } catch (SecurityException e) {
            Logger.getLogger().error("Error processing file " + file.getName());
        }
        return convertedFile;
    }

    /**
     * This function fires up the DataClass Attribute Change Propagation at the parsing level through the GUI. This does
     * not affect the XML definition files inside JFlash Interface.
     * @param event event we want to propagate to ALL data objects created
     * @param dataObjects all data objects defined by our GUI in the current moment (Editors opened)
     */
    public static void propagateDataClassAttributeChanges(final ActionManagerEvent event,
            java.util.List<IDataObject> dataObjects) {
        // Keeps the "item" string arrays of every open editor's data object aligned with the
        // attributes of a data class. Slot i of an item array belongs to the attribute at index i,
        // so every add, change or removal of an attribute must touch the same slot in every array.
        String actionCommand = event.getActionCommand();

        IXMLElement root = XMLResourceManager.getInstance().getTree();

        if (actionCommand.equals(ACTION_MODIFY)) { // if user is modifying something in a datamodel definition
            IDataObject dataObject = (IDataObject)event.getData("data.object");
            IXMLElement elem = dataObject.getElement();
            if (elem.getName().equals("attribute") == false) {
                return;
            }
            // The data class is looked up two levels up from the attribute, through its direct
            // parent element.
            IXMLElement parent = DataUtils.findParentElement(root, elem);
            IXMLElement dataClass = DataUtils.findParentElement(root, parent);

            // The attribute's position among its siblings is the slot it owns in each item array.
            int index = parent.getElementIndex(elem);

            if (elem.getName().equals("attribute")) {
                String attributeType = elem.getAttributeByName("attribute_type").getValue();
                String dataClassType = dataClass.getAttributeByName("data_class_name").getValue();
                for (IDataObject data : dataObjects) {
                    String handlerParamType = data.getString("handler_parameter_type");
                    // Only data objects whose handler parameter type names this data class hold
                    // slots for its attributes.
                    if (handlerParamType.equals(dataClassType)) {
                        IDataObject[] dataArray = data.getDataArray("items");
                        if (dataArray != null) {
                            for (IDataObject d : dataArray) { // for each handler or function defined
                                String[] stringArray = d.getStringArray("item"); // for each parameter in the method
                                // A changed attribute resets its slot to the default value for the
                                // new attribute type. The array is then stored again with
                                // addString.
                                stringArray[index] = DataUtils.getValueForType(attributeType);
                                d.addString("item", stringArray);
                            }
                        }
                    }
                }
                return;
            }
        } else if (actionCommand.equals(ACTION_ADD)) { // if user is adding a new attribute to DataClass
            AbstractNode selNode = (AbstractNode)event.getData("node.selected");
            IXMLElement elem = (IXMLElement)selNode.getUserObject();
            if (elem.getName().equals("attribute") == false) {
                return;
            }
            IXMLElement parent = DataUtils.findParentElement(root, elem);
            IXMLElement dataClass = DataUtils.findParentElement(root, parent);
            if (dataClass.getName().equals("data_class")) {
                String dataClassType = dataClass.getAttributeByName("data_class_name").getValue();
                for (IDataObject data : dataObjects) {
                    String handlerParamType = data.getString("handler_parameter_type");
                    if (handlerParamType.equals(dataClassType)) {
                        IDataObject[] dataArray = data.getDataArray("items");
                        if (dataArray != null) {
                            for (IDataObject d : dataArray) { // for each handler or function defined
                                String[] stringArray = d.getStringArray("item"); // for each parameter in the method
                                // A new attribute is taken to be appended last, so an empty value
                                // is added at the end. For example, ["a","b"] becomes
                                // ["a","b",""].
                                String[] newStringArray = new String[stringArray.length + 1];
                                for (int j = 0; j < stringArray.length; j++) {
                                    newStringArray[j] = stringArray[j];
                                }
                                newStringArray[newStringArray.length - 1] = "";
                                d.addString("item", newStringArray);
                            }
                        }
                    }
                }
                return;
            }
        } else if (actionCommand.equals(ACTION_REMOVE)) {
            AbstractNode selNode = (AbstractNode)event.getData("node.selected");
            // The removed attribute's former position comes from the event and gives the slot to
            // drop.
            int index = (Integer)event.getData("node.index");
            int childCount = selNode.getParent().getChildCount();
            IXMLElement elem = (IXMLElement)selNode.getUserObject();
            if (elem.getName().equals("attribute") == false) {
                return;
            }
            IXMLElement dataClass = (IXMLElement)((AbstractNode)selNode.getParent()).getUserObject();
            if (dataClass.getName().equals("data_class")) {
                String dataClassType = dataClass.getAttributeByName("data_class_name").getValue();
                for (IDataObject data : dataObjects) {
                    String handlerParamType = data.getString("handler_parameter_type");
                    if (handlerParamType.equals(dataClassType)) {
                        IDataObject[] dataArray = data.getDataArray("items");
                        if (dataArray != null) {
                            for (IDataObject d : dataArray) { // for each handler or function defined
                                String[] stringArray = d.getStringArray("item"); // for each parameter in the method
                                // The slot is dropped only while the array still holds more
                                // entries than the data class has children. For example, 4 items
                                // and 3 remaining attributes with index 1 gives ["a","c","d"]. An
                                // array that is not longer than the child count ends the whole
                                // propagation at once.
                                if (stringArray.length > childCount) {
                                    java.util.List<String> stringList = new ArrayList<String>();
                                    for (int j = 0; j < stringArray.length; j++) {
                                        if (j != index) {
                                            stringList.add(stringArray[j]);
                                        }
                                    }
                                    String[] newStringArray = new String[stringList.size()];
                                    stringList.toArray(newStringArray);
                                    d.addString("item", newStringArray);
                                } else {
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Searches the node associated to the element specified by the parameter in the tree structure.
     * @param element element whose tree node we want to find
     * @return the desired tree node object
     */
    public static AbstractNode findNode(IXMLElement element) {
        XMLTreeModel<AbstractNode> treeModel = ResourceManager.getInstance().getTreeModel();
        return treeModel.getNode(element);
    }

    /**
     * Searches the parent node of the element passed as parameter.
     * @param element the element whose parent node we want to search
     * @return the parent node
     */
    public static AbstractNode findParentNode(IXMLElement element) {
        AbstractNode node = null;
        IXMLElement parentElement = findParentElement(element);
        // Climbs the ancestors until one has a tree node, and stops at the root, where
        // findParentElement returns null. The identity check ends the loop if the lookup returns
        // the element itself.
        while ((parentElement != null) && (parentElement != element)) {
            node = findNode(parentElement);
            if (node != null) {
                break;
            }
            parentElement = findParentElement(parentElement);
        }
        return node;
    }

    /**
     * Invokes the runnable passed as parameter in another UI thread.
     * @param runnable the Runnable code we want to invoke
     */
    public static void invokeLater(final Runnable runnable) {
        // The new thread only posts the runnable with asyncExec. The runnable itself later runs on
        // the UI thread, and the caller returns at once.
        Thread operationThread = new Thread() {
            public void run() {
                Display display = PlatformUI.getWorkbench().getDisplay();
                display.asyncExec(runnable);
            }
        };
        operationThread.start();
    }

    /**
     * Method that returns the major tool version.
     * @return tool's version.
     */
    public static String getToolMajorVersion() {
        String version = Activator.getDefault().getBundle().getHeaders().get("Bundle-Version").toString();
        if (version != null) {
            // "2.3.1" gives "2".
            return version.substring(0, version.indexOf("."));
        }
        return "";
    }

    /**
     * Method that returns the minor tool version.
     * @return tool's version.
     */
    public static String getToolMinorVersion() {
        String version = Activator.getDefault().getBundle().getHeaders().get("Bundle-Version").toString();
        if (version != null) {
            // "2.3.1" gives "3.1".
            return version.substring(version.indexOf(".") + 1, version.length());
        }
        return "";
    }

    /**
     * Method check if Flash or ExtensionManager configured path are correct. If necessary or are not correct will ask
     * user for the correct path.
     * @param preferenceName check for FlashPath or ExtensionManagerPath
     * @return String with FlashPath or ExtensionManagerPath.
     */
    public static String checkAdobePath(final String preferenceName) {

        String DefaultPath = null;
        File fAdobeExe = null;
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();

        // Any preference name other than the two handled here returns null.
        if (preferenceName.equals("AdobeExtensionManagerPath")) {
            DefaultPath = store.getString("AdobeExtensionManagerPath");

            if (DefaultPath != null) {
                fAdobeExe = new File(DefaultPath);
            }
            // An unset preference reads as an empty string, which names no existing file, so the
            // user is asked to browse.
            if (fAdobeExe == null || !fAdobeExe.exists()) {
                DefaultPath = browse(Utils.getResourceString("SET_PATH") + " '" + "Extension Manager"
                        + "'", ADOBE_EXEC);
                // Cancelling the dialog returns null and leaves the stored preference unchanged.
                if (DefaultPath == null) {
                    return null;
                }
                // putValue stores the path without firing property change events.
                store.putValue("AdobeExtensionManagerPath", DefaultPath);
            }
        } else if (preferenceName.equals("AdobeFlashPath")) {
            DefaultPath = store.getString("AdobeFlashPath");

            if (DefaultPath != null) {
                fAdobeExe = new File(DefaultPath);
            }

            if (fAdobeExe == null || !fAdobeExe.exists()) {
                DefaultPath = browse(Utils.getResourceString("SET_PATH") + " '" + "Flash" + "'", ADOBE_EXEC);
                if (DefaultPath == null) {
                    return null;
                }
                store.putValue("AdobeFlashPath", DefaultPath);
            }
        }

        return DefaultPath;
    }

    /**
     * Method opens a dialogue so the user can browse for the Adobe exe files.
     * @param text name for the dialogue.
     * @param filterExtension file extension filter of the dialogue.
     * @return path to the user selected exe.
     */
    private static String browse(String text, String filterExtension) {
        FileDialog fd = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.OPEN);

        fd.setText(text);
        // Browsing always starts at the C: drive root.
        fd.setFilterPath("C:/");
        String[] filterExt = { filterExtension };
        fd.setFilterExtensions(filterExt);
        // open returns null when the dialog is cancelled.
        return (fd.open());
    }

    /**
     * Check if the linked path folder has the class files. If not check sub-folders.
     * @param linkedPath folder to be checked.
     * @return Path with class files.
     */
    public static String checkMidletClasses(String linkedPath) {
        File classFolder = new File(linkedPath);
        File listFiles[] = (File[]) null;
        ArrayList<File> dirList = new ArrayList<File>();
        String folder = null;

        // A path that is not a directory, or a directory with no entries, gives null.
        if (classFolder.isDirectory()) {
            listFiles = classFolder.listFiles();
        }
        if (listFiles == null || listFiles.length == 0) {
            return null;
        }

        // Any plain file at the top level means the classes are there, and the path is returned
        // exactly as given.
        for (File file : listFiles) {
            if (file.isFile()) {
                return linkedPath;
            } else if (file.isDirectory()) {
                dirList.add(file);
            }
        }
        // A single subfolder is used without asking the user.
        if (dirList.size() == 1) {
            // Only one directory only, use the directory.
            return dirList.get(0).getAbsolutePath();
        }
        // User should choose one directory
        folder = SelectMidletDialog.browseMidletClasses(dirList);
        if (folder == null) {
            linkedPath = null;
        } else {
            // The dialog's answer is taken as a folder name relative to linkedPath.
            linkedPath = new File(linkedPath, folder).getAbsolutePath();
        }
        return linkedPath;
    }

    /**
     * Method check the list of Java Projects existing in the workspace
     * @return list of java Projects
     */
    public static ArrayList<IProject> getlistProject() {
        IProject[] projectArray = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        ArrayList<IProject> javaProjectList = new ArrayList<IProject>();
        for (IProject project : projectArray) {
            try {
                // isOpen is checked first because hasNature throws a CoreException for a closed
                // project. Only open projects with the Java nature are returned.
                if (project.isOpen() && project.hasNature("org.eclipse.jdt.core.javanature")) {
                    javaProjectList.add(project);
                }
            } catch (CoreException e) {
                Logger.getLogger().error(e);
                e.printStackTrace();
            }
        }
        return javaProjectList;
    }

    /**
     * Check if Flash process is running.
     * @return true if flash process is running, false otherwise.
     */
    public static boolean isFlashProcessRunning() {
        boolean isRunning = false;

        try {
            // TASKLIST is a Windows command, and /V lists details for every task. Any output line
            // containing "Flash.exe" counts as a running Flash process.
            Process processList = Runtime.getRuntime().exec("TASKLIST /V");
            BufferedReader bfResultList = new BufferedReader(new InputStreamReader(processList.getInputStream()));
            String process;
            while ((process = bfResultList.readLine()) != null) {
                if (process.contains(FLASH_EXEC)) {
                    isRunning = true;
                    break;
                }
            }
            bfResultList.close();
            // The child process is ended here because reading may stop at the first match.
            processList.destroy();
        } catch (Exception ex) {
            Logger.getLogger().error(ex);
            ex.printStackTrace();
        }

        return isRunning;
    }
}
