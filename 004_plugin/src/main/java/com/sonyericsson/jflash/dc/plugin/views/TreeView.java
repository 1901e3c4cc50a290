package com.sonyericsson.jflash.dc.plugin.views;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.dc.plugin.views.providers.TreeViewContentProvider;
import com.sonyericsson.jflash.dc.plugin.views.providers.TreeViewLabelProvider;
import com.sonyericsson.jflash.dc.plugin.views.providers.TreeViewMenuProvider;
import com.sonyericsson.jflash.log.Logger;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.part.ViewPart;

/**
 * JFlash's Data Composer Tree View
 * 
 */
public class TreeView extends ViewPart {

    private TreeViewer viewer;

    private static final String GENERATE_ACTION_ID = "jflash.action.generatefiles";
    private static final String PERMISSIONS_ACTION_ID = "jflash.action.managerpermissions";

    /**
     * This is a callback that will allow us to create the viewer and
     * initialize it.
     */
    public void createPartControl(Composite parent) {
        // Clears the problem markers when the tree is initialised
        try {
            // Only markers of exactly the PROBLEM type are removed (includeSubtypes is false),
            // across every resource under the workspace root.
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            workspace.getRoot().deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_INFINITE);
        }
        catch (CoreException ex) {
            // A failure is only logged, so the view is still built with any old problem markers
            // left in place.
            Logger.getLogger().error("Error cleaning markers for problems", ex);
        }

        // SWT.SINGLE limits the tree to one selected item, which is why the listeners only ever
        // read the first selected element.
        viewer = new TreeViewer(parent, SWT.SINGLE);

        // Send the viewer pointer to the resource manager
        ResourceManager.getInstance().setTreeViewer(viewer);

        viewer.setContentProvider(new TreeViewContentProvider());
        viewer.setLabelProvider(new TreeViewLabelProvider());
        // JFace requires a content provider before setInput, so the providers must be set first.
        viewer.setInput(ResourceManager.getInstance().getTreeModel());

        // Add a listener waiting for selection changes to the viewer
        viewer.addSelectionChangedListener(TreeViewMenuProvider.getInstance());

        // Add a listener waiting for double clicks to open the editor view of
        // the node.
        viewer.addDoubleClickListener(TreeViewListener.getInstance());

        // Gets the instance for the key listener of the tree
        viewer.getTree().addKeyListener(TreeViewKeyListener.getInstance());

        // Add a listener based on the right MenuListener object waiting for
        // right click
        // events on the selected item.
        MenuManager menuMgr = new MenuManager();
        // The menu is emptied before every show, so menuAboutToShow rebuilds it for the current
        // selection instead of piling up items.
        menuMgr.setRemoveAllWhenShown(true);
        // The same singleton is the selection listener and the menu listener, so the menu is built
        // from the node recorded on the last selection change.
        menuMgr.addMenuListener(TreeViewMenuProvider.getInstance());

        // Register the context menu with the site
        getSite().registerContextMenu(menuMgr, viewer);

        Control control = viewer.getControl();
        Menu menu = menuMgr.createContextMenu(control);
        control.setMenu(menu);

        // The toolbar is only read inside the deferred runnable, not during this call.
        setGenerateIconState();
    }

    /**
     * Set the focus on the tree view.
     */
    public void setFocus() {
        // Relies on createPartControl having already created the viewer.
        viewer.getControl().setFocus();
    }

    /**
     * Disable the Generate and permissions buttons while no tree model is loaded.
     */
    private void setGenerateIconState() {

        // With a model already loaded the buttons are left as they are; nothing here enables them
        // again.
        if (ResourceManager.getInstance().getTreeModel() != null) {
            return;
        }
        Utils.invokeLater(new Runnable() {

            IContributionItem[] items = null;

            public void run() {
                items = getViewSite().getActionBars().getToolBarManager().getItems();
                // Every non-separator toolbar item must be an ActionContributionItem, or the casts
                // below throw ClassCastException.
                for (IContributionItem item : items) {
                    if (!item.isSeparator()) {

                        if (((ActionContributionItem) item).getAction().getId().equals(PERMISSIONS_ACTION_ID)) {
                            ((ActionContributionItem) item).getAction().setEnabled(false);
                        }

                        if (((ActionContributionItem) item).getAction().getId().equals(GENERATE_ACTION_ID)) {
                            ((ActionContributionItem) item).getAction().setEnabled(false);
                            // The loop stops at the generate action, so the permissions action is
                            // only disabled when it comes before generate in the toolbar order.
                            break;
                        }
                    }
                }
            }

        });
    }
}
