package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.core.managers.CoreResourceManager;
import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.ProjectNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.OpenFileCommand;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Action for opening a descriptor file.
 * 
 */
public class FileOpenAction extends AbstractAction {

    /**
     * Constructor.
     * 
     * @param name
     *            Name of action.
     */
    public FileOpenAction(String name) {
        super(name);
    }

    /**
     * Action for opening a file. 
     * 
     * @param event
     *            Event to be applied.
     *            
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        XMLTreeModel<AbstractNode> treeModel = null;
        AbstractNode rootNode;
        // Get repository root
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // Get URI of the file: a file of the workspace, else the file of that path.
        IFile selectedFile = workspaceRoot.getFile(ResourceManager.getInstance().getSelectedFile());
        URI fileURI = selectedFile.exists() ? selectedFile.getLocationURI()
                : ResourceManager.getInstance().getSelectedFile().toFile().toURI();
        File file = new File(fileURI);

        // Loading XML. Open descriptor file
        IXMLElement root = openDescriptorFile(file);
        // A null root means loading failed, and openDescriptorFile has already shown the error.
        if (root != null) {
            // Populate Tree with the project data from the XML file
            XMLResourceManager.getInstance().setTree(root);
            // Generating tree table
            rootNode = new ProjectNode(root);
            treeModel = new XMLTreeModel<AbstractNode>(rootNode);
            CoreResourceManager.getInstance().setTreeModel(treeModel);

            // Validation
            ResultEvent openFileResultEvent = validate(root);
            // A non-null result here comes only from a FATAL report and ends the open as a
            // failure.
            if (openFileResultEvent != null) {
                event.setData("action.result", openFileResultEvent);
                return;
            }

            // Set root node in RM
            ResourceManager.getInstance().setTree(rootNode);
            // open tree viewer
            openTreeViewer();
        } else {
            ResultEvent resultEvent = new ResultEvent(null, false);
            event.setData("action.result", resultEvent);
        }
    }

    /**
     * Validation of the root element.
     * 
     * @param root
     *            Root element to be validated.
     * 
     * @return Result event of action.
     */
    @SuppressWarnings("unchecked")
    private ResultEvent validate(IXMLElement root) {
        ResultEvent resultEvent;
        List<Object> resultObject;
        List<ValidationReport> resultList = null;
        List<ValidationReport> errors = new ArrayList<ValidationReport>();

        ActionManagerEvent validationEvent = new ActionManagerEvent(this, IActionDefinitions.ACTION_VALIDATE);
        validationEvent.setData("root.element", root);
        ResourceManager.getInstance().getActionManager().execute(IActionDefinitions.ACTION_VALIDATE, validationEvent);
        // processResults returns null when the validation action stored no ResultEvent.
        resultObject = processResults(validationEvent.getData("action.result"));
        if (resultObject != null) {
            // This unchecked cast assumes the validator returns ValidationReport elements; any
            // other element fails with a ClassCastException in the loop below.
            resultList = (List<ValidationReport>) (List<?>) resultObject;
            if (resultList != null && !resultList.isEmpty()) {
                errors.addAll(resultList);
            }
        }
        // if the file is not valid then an error message is shown
        if (errors.size() == 0) {
            return null;
        }

        // Only the first FATAL report is shown. Reports of other priorities never block loading.
        for (ValidationReport report : errors) {
            if (report.getPrio() == EPriority.FATAL) {
                String message = "File cannot be loaded. " + report.getMessage();
                Utils.showErrorMessage(message, null);
                resultEvent = new ResultEvent(null, false);
                return resultEvent;
            }
        }
        return null;
    }

    /**
     * Process the result of the Validation Action Manager execution.
     * 
     * @param result
     *            Parameter which holds the result of the validation.
     * 
     * @return List of result objects.
     */
    @SuppressWarnings("unchecked")
    private List<Object> processResults(Object result) {
        List<Object> resultList = null;
        // instanceof is false for null, so a missing result yields null.
        if (result instanceof ResultEvent) {
            ResultEvent outputObject = (ResultEvent) result;
            resultList = (List<Object>) (outputObject.getResult());
        }
        return resultList;
    }

    /**
     * Open Tree Viewer.
     */
    private void openTreeViewer() {
        ActionManagerEvent event = new ActionManagerEvent(this, IActionDefinitions.ACTION_OPEN_TREEVIEW);
        ResourceManager.getInstance().getActionManager().execute(IActionDefinitions.ACTION_OPEN_TREEVIEW, event);
    }

    /**
     * Open Descriptor File. Show an error when loading fails.
     * 
     * @param file
     *            Descriptor file to be opened.
     * 
     * @return Root element of the tree hierarchy.
     */
    private IXMLElement openDescriptorFile(File file) {
        IXMLElement root = null;

        ICommand openFileCommand = new OpenFileCommand(file);
        openFileCommand.execute();
        CommandResult result = openFileCommand.getResult();
        if (result.getResult() == ECommandResult.OK) {
            root = (IXMLElement) result.getResultObject();
            // The descriptor file is recorded only after a successful load.
            ResourceManager.getInstance().setDescriptorFile(file);
        } else {
        	String message = "XML file loading failed.";
        	Utils.showErrorMessage(message, null);
        }
        return root;
    }
}
