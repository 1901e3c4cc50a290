package com.sonyericsson.jflash.dc.plugin.utils;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.core.managers.CoreResourceManager;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.utils.CoreUtils;
import com.sonyericsson.jflash.dc.core.utils.ErrorsPropagator;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.actions.IActionListener;
import com.sonyericsson.jflash.dc.plugin.editors.AbstractEditorPart;
import com.sonyericsson.jflash.dc.plugin.editors.GenericEditorInput;
import com.sonyericsson.jflash.dc.plugin.managers.MarkerManager;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Mediator will update visual components of UI like icons, markers etc. . Class implements the functionality described
 * in Mediator pattern.
 * 
 */
public class GUIMediator implements IActionListener, IActionDefinitions, IXMLDefinitions
{

    /**
     * Action ID for Generate Files button.
     */
    private static final String GENERATE_ACTION_ID = "jflash.action.generatefiles";

    /**
     * Action ID for Injection Manager permission button.
     */
    private static final String PERMISSIONS_ACTION_ID = "jflash.action.managerpermissions";

    /**
     * Marker id for validation report.
     */
    public static final String MARKER_VALIDATION_REPORT = "validation.report";

    /**
     * Failed actions are ignored; the UI is only updated on success.
     */
    public void error(ActionManagerEvent event)
    {
    }

    /**
     * Updates all components of UI (called when Action was executed). This methods implements functionality of Action
     * Listener. Method will check what kind of action was executed and then will update: icons, editors and mark
     * document with problem report.
     */
    public void success(ActionManagerEvent event)
    {

        // get command id
        String actionCommand = event.getActionCommand();

        // Editors of the removed nodes are closed before the remaining open editors are updated,
        // so updateEditors only reaches editors that still have a node.
        if (actionCommand.equals(ACTION_REMOVE))
        {
            // node was removed
            // close all editors for node and its children
            closeEditors(event);
            updateEditors(event);
        }
        else if (actionCommand.equals(ACTION_MODIFY))
        {
            // update editor
            updateEditors(event);
        }
        else if (actionCommand.equals(ACTION_ADD))
        {
            // update editor
            updateEditors(event);
        }
        else if (actionCommand.equals(ACTION_SAVE))
        {
            // update tree
            Utils.refreshTree();
        }
        else if (actionCommand.equals(ACTION_VALIDATE))
        {
            // action was validation
            Utils.invokeLater(new Runnable()
            {
                // Runs later through Utils.invokeLater, not inside the action callback. The
                // captured event must therefore stay unchanged until then.
                public void run()
                {
                    // update generation action icon
                    updateGenerateIcon(event);

                    // update tree icons
                    updateTreeIcons(event);

                    // update document problems
                    updateProblemsView(event);

                    // update editors
                    updateEditors(event);
                }
            });

        }
        else if (actionCommand.equals(ACTION_FILE_CLOSE))
        {
            // file was closed
            Utils.invokeLater(new Runnable()
            {
                // When no tree is loaded, updateGenerateIcon disables generation whatever the
                // event carries.
                public void run()
                {
                    // update generation action icon
                    updateGenerateIcon(event);

                    // update document problems
                    updateProblemsView(event);

                }
            });

        }

    }

    /**
     * Update tree icons. Method will check priority of errors for each node in tree and will update tree icons for each
     * node in tree based on errors priority.
     * 
     * @param event
     *            {@link ActionManagerEvent} event
     */
    private void updateTreeIcons(ActionManagerEvent event)
    {
        // get action result
        Object resultObject = event.getData("action.result");
        // With no result, nothing is revalidated and the tree is not refreshed.
        ResultEvent resultEvent = (ResultEvent) resultObject;

        if (resultEvent == null)
        {
            return;
        }

        ErrorsPropagator propagator = new ErrorsPropagator();

        // perform new validation on nodes
        AbstractNode root = (AbstractNode) CoreResourceManager.getInstance().getTreeModel().getRoot();
        // Every node is revalidated first, so the propagator reads current errors rather than ones
        // from an earlier validation.
        List<AbstractNode> traverse = CoreUtils.traverse(root);
        for (AbstractNode node : traverse)
        {
            node.validate();
        }

        // copy all errors of nodes to its children
        Map<AbstractNode, EPriority> nodeErrors = propagator.getNodeErrors(root);
        propagator.setErrors(nodeErrors);

        // update view
        ResourceManager.getInstance().getTreeViewer().refresh();

    }

    /**
     * Updates Generate Files icon. Method will search if a result of data object validation exists and then will enable
     * or disable Generate files icon based on result priority.
     * 
     * @param event
     *            {@link ActionManagerEvent} event.
     */
    private void updateGenerateIcon(ActionManagerEvent event)
    {

        boolean canGenerate = true;

        // No loaded tree always disables generation, even without a result.
        if (ResourceManager.getInstance().getTree() == null)
        {
            // no data object exists - disable generation
            canGenerate = false;
        }
        else
        {
            // get action result
            Object resultObject = event.getData("action.result");
            ResultEvent resultEvent = (ResultEvent) resultObject;

            // A missing result leaves the actions in their current state, because this returns
            // before enableGenerateAction.
            if (resultEvent == null)
            {
                return;
            }

            Object reportsObject = resultEvent.getResult();

            // A non-list or empty result keeps generation enabled. Only ERROR and FATAL reports
            // block it; warnings do not.
            if ((reportsObject != null) && (reportsObject instanceof List<?>))
            {
                // Elements are assumed to be ValidationReport; the cast is not checked per
                // element.
                List<ValidationReport> reports = (List<ValidationReport>) reportsObject;
                if (!reports.isEmpty())
                {

                    if (DataUtils.hasErrorsOfPrio(reports, EPriority.ERROR))
                    {
                        // there is an error
                        canGenerate = false;
                    }
                    else if (DataUtils.hasErrorsOfPrio(reports, EPriority.FATAL))
                    {
                        // there is an error
                        canGenerate = false;
                    }
                }
            }
        }

        // enable generation
        enableGenerateAction(canGenerate);
    }

    /**
     * Enables/disables generate files action item.
     * 
     * @param enable
     *            <code>true</code> enables generating action, <code>false</code> disables generating action.
     */
    private void enableGenerateAction(boolean enable)
    {
        IContributionItem[] items = null;

        // get perspecive manager
        IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (activePage != null)
        {
            // loop active perspectices and find tree view
            for (final IViewReference reference : activePage.getViewReferences())
            {
                // Must match the view id registered in jFlashPerspective.
                if (reference.getId().equals("com.sonyericsson.jflash.dc.plugin.views.TreeView"))
                {
                    // tree view was found

                    items = reference.getView(true).getViewSite().getActionBars().getToolBarManager().getItems();

                    // find out "generate files" action and disable it

                    for (IContributionItem item : items)
                    {
                        // Every item that is not a separator must be an ActionContributionItem, or
                        // the cast throws.
                        if (!item.isSeparator())
                        {
                            if (((ActionContributionItem) item).getAction().getId().equals(PERMISSIONS_ACTION_ID))
                            {
                                if (enable)
                                {
                                    // enable action
                                    ((ActionContributionItem) item).getAction().setEnabled(true);
                                }
                                else
                                {
                                    // disable action
                                    ((ActionContributionItem) item).getAction().setEnabled(false);
                                }
                            }
                            if (((ActionContributionItem) item).getAction().getId().equals(GENERATE_ACTION_ID))
                            {
                                // generate files action found
                                if (enable)
                                {
                                    // enable action
                                    ((ActionContributionItem) item).getAction().setEnabled(true);
                                }
                                else
                                {
                                    // disable action
                                    ((ActionContributionItem) item).getAction().setEnabled(false);
                                }

                                // The loop stops at the generate action. The permissions action is
                                // only toggled if it comes earlier in the toolbar.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears all problem markers.
     */
    private void clearProblemMarkers()
    {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        try
        {
            // delete all "problem" related markers
            workspaceRoot.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
        }
        catch (CoreException ex)
        {
            Logger.getLogger().error("Error deleting problem markers", ex);
        }
    }

    /**
     * Close all editors for element that was removed from tree. Will traverse all children of node and will close their
     * editors if they are opened.
     * 
     * @param event
     *            {@link ActionManagerEvent} event.
     */
    private void closeEditors(ActionManagerEvent event)
    {
        // get selected node
        AbstractNode selectedNode = (AbstractNode) event.getData("node.selected");
        // get data object
        IDataObject data = (IDataObject) event.getData("data.object");

        // instantiate editor input - DummyInput - in order to generate editor id
        GenericEditorInput editorInput = new GenericEditorInput(selectedNode, data, 0, true);

        // get tree element
        IXMLElement root = ResourceManager.getInstance().getTree();
        IXMLElement nodeElement = (IXMLElement) selectedNode.getUserObject();

        IXMLElement[] path = DataUtils.getPath(root, nodeElement);

        // if node is still in tree then path is not empty - in such case don't close editors
        if (path.length > 0)
        {
            // function is called for moved elements - don't update anything
            return;
        }

        // close editor for node
        ResourceManager.getInstance().getEditorManager().closeEditor(editorInput, false);

        // Collects all descendants, not just direct children, so every nested editor is closed
        // too.
        List<AbstractNode> list = new ArrayList<AbstractNode>();

        // process all children of node and close their editors
        traverse(selectedNode, list);
        for (int i = 0; i < list.size(); i++)
        {
            // recreate input and close editor
            editorInput = new GenericEditorInput(list.get(i), data, 0, true);
            ResourceManager.getInstance().getEditorManager().closeEditor(editorInput, false);
        }

    }

    /**
     * Perform recursive traverse of JTree.
     * 
     * @param startElement
     *            Element after which traversing will be started
     * @param elements
     *            List in which elements will be stored
     */
    private static void traverse(AbstractNode startElement, List<AbstractNode> elements)
    {
        // Depth-first pre-order: each child is added before its own descendants. A null start node
        // or list adds nothing.
        if (startElement == null || elements == null)
            return;

        for (int i = 0; i < startElement.getChildCount(); i++)
        {
            elements.add((AbstractNode) startElement.getChildAt(i));
            traverse((AbstractNode) startElement.getChildAt(i), elements);
        }
    }

    /**
     * Updates all opened editors. Based on event will iterate all opened editors and will call update method for each
     * editor.
     * 
     * @param event
     *            {@link ActionManagerEvent} event.
     */
    private void updateEditors(ActionManagerEvent event)
    {
        // get active page
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        // loop all editors
        for (IEditorReference editorRef : page.getEditorReferences())
        {
            // getPart(false) does not restore editors that were never opened, so only instantiated
            // editors are updated.
            IWorkbenchPart part = editorRef.getPart(false);
            if (part instanceof AbstractEditorPart)
            {
                // update all editors
                ((AbstractEditorPart) part).updateEditor(event);
            }
        }

    }

    /**
     * Updates problems view. Method will print out the result of data validation in Problems View.
     * 
     * @param event
     *            {@link ActionManagerEvent} event.
     */
    private void updateProblemsView(ActionManagerEvent event)
    {
        // clear marker for each element
        clearProblemMarkers();

        // get action result
        Object resultObject = event.getData("action.result");
        ResultEvent resultEvent = (ResultEvent) resultObject;

        // With no result, workspace markers are already cleared but the marker manager keeps its
        // previous entries.
        if (resultEvent == null)
        {
            return;
        }

        Object reportsObject = resultEvent.getResult();
        MarkerManager markerManager = ResourceManager.getInstance().getMarkerManager();
        // Cleared even when there are no reports, so entries for old markers do not linger.
        markerManager.clear();

        if ((reportsObject != null) && (reportsObject instanceof List<?>))
        {
            List<ValidationReport> reports = (List<ValidationReport>) reportsObject;
            if (!reports.isEmpty())
            {

                // set marker on editor file

                IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
                // All markers go on the currently selected file, whichever element a report
                // concerns.
                IFile file = workspaceRoot.getFile(ResourceManager.getInstance().getSelectedFile());

                for (ValidationReport report : reports)
                {
                    // A marker that fails is logged and skipped, and the remaining reports are
                    // still marked.
                    try
                    {
                        IMarker marker = file.createMarker(IMarker.PROBLEM);
                        marker.setAttribute(IMarker.MESSAGE, report.getMessage());
                        // The priority's integer value is used directly as the marker severity.
                        marker.setAttribute(IMarker.SEVERITY, report.getPrio().getInt());
                        // IMarker.PROBLEM is used here as an attribute key that holds the report
                        // type.
                        marker.setAttribute(IMarker.PROBLEM, report.getType().toString());

                        markerManager.addMarker(marker, report);

                    }
                    catch (CoreException ex)
                    {
                        Logger.getLogger().error("Error creating marker for problem", ex);
                    }
                }
            }

        }

    }

}
