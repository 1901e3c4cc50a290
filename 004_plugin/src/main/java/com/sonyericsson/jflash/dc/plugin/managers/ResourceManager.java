package com.sonyericsson.jflash.dc.plugin.managers;

import com.sonyericsson.capuchin.extensiongenerator.ExtensionGenerator;
import com.sonyericsson.capuchin.extensiongenerator.IExtensionGenerator;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.managers.CoreResourceManager;
import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.dc.plugin.actions.ActionManager;
import com.sonyericsson.jflash.dc.plugin.editors.GenericEditorInput;
import com.sonyericsson.jflash.dc.plugin.utils.GUIMediator;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.dc.plugin.views.providers.TreeViewContentProvider;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class holds the shared resources and managers of the plugin. The class
 * uses the singleton pattern.
 */
public class ResourceManager {

    /**
     * XML resources string.
     */
    private static final String XML_RESOURCES = "XML resources";

    /**
     * Name of the file, in the plugin state location, that keeps the last selected descriptor
     * path.
     */
    private static final String STOREFILE = "storefile";

    /**
     * Double click listener class.
     */
    private class JXMLDoubleClickListener implements IDoubleClickListener {
        /**
         * Default constructor.
         */
        public JXMLDoubleClickListener() {
        }

        /**
         * Method called when a xml file has been double-clicked.
         *
         * @param event
         *            The double-click event.
         */
        public void doubleClick(final DoubleClickEvent event) {
            TreeSelection selection = (TreeSelection) event.getSelection();
            Object firstElement = selection.getFirstElement();
            if (firstElement instanceof IFile) {
                IFile iFile = (IFile) firstElement;

                // Only .jxml files are handled; other double-clicks fall through to the view's
                // default behaviour.
                if (!iFile.getName().endsWith(".jxml")) {
                    return;
                }
                File currentFile = getInstance().getDescriptorFile();
                IFile convertedFile = Utils.convertFile(currentFile);
                // The tree view is opened before the early return, so a double-click on the file
                // that is already open still brings the tree view up.
                ActionManagerEvent openTreeViewEvent = new ActionManagerEvent(this, "action.treeview.open");
                getInstance().getActionManager().execute("action.treeview.open", openTreeViewEvent);

                boolean opened = false;
                IEditorReference[] editorReferences = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                        .getEditorReferences();
                for (IEditorReference editorRef : editorReferences) {
                    String editorName = editorRef.getName();
                    if (editorName.equals(iFile.getName())) {
                        opened = true;
                    }
                }

                // The following stop the creation of an editor whereas
                // there is already one opened for the same file.
                if (currentFile != null && convertedFile != null && convertedFile.equals(iFile) && opened) {
                    return;
                }
                // The old descriptor must be closed before the new path is set and the open action
                // runs.
                if (currentFile != null) {
                    // Close the current file.
                    ActionManagerEvent closeFileEvent = new ActionManagerEvent(this, "action.file.close");
                    getInstance().getActionManager().execute("action.file.close", closeFileEvent);
                }
                // Set the selected file.
                getInstance().setSelectedFile(iFile.getFullPath());
                // Reads the file.
                ActionManagerEvent openFileEvent = new ActionManagerEvent(this, "action.file.open");
                getInstance().getActionManager().execute("action.file.open", openFileEvent);
                // Open the XML editor for the file.
                try {
                    // This editor gets a FileEditorInput, while the project close handler above
                    // closes only GenericEditorInput editors.
                    ResourceManager.this.editorManager.openEditor(new FileEditorInput(iFile),
                            "com.sonyericsson.jflash.dc.plugin.editors.jxmlEditors.XMLEditor");
                } catch (PartInitException ex) {
                    Logger.getLogger().error("Error creating editor input for file " + iFile, ex);
                }
            }
        }
    }

    /**
     * Instance of this class. The class uses the singleton pattern.
     */
    private static ResourceManager instance = null;

    /**
     * Icon manager used to set icons for the elements of the tree.
     */
    private IconManager iconManager;

    /**
     * The tree viewer.
     */
    private TreeViewer treeViewer = null;

    /**
     * The mediator of actions.
     */
    private GUIMediator mediator = new GUIMediator();

    /**
     * Current perspective ID.
     */
    private String perspectiveID = "jFlashApi.perspective";

    /**
     * Manager of actions.
     */
    private ActionManager actionManager = new ActionManager();

    /**
     * Editor manager.
     */
    private EditorManager editorManager = EditorManager.getInstance();

    /**
     * Instance of the abstract UI plugin.
     */
    private AbstractUIPlugin plugin = null;

    /**
     * The {@link MessageConsole} console.
     */
    private MessageConsole console;

    /**
     * The selected file.
     */
    private IPath filePath;

    /**
     * Extension generator.
     */
    private IExtensionGenerator extgen = new ExtensionGenerator();

    /**
     * The Marker Manager.
     */
    private MarkerManager markerManager;

    /**
     * Default constructor.
     */
    private ResourceManager() {
        // Only the mediator and action manager present at construction are linked. setMediator and
        // setActionManager do not link their new values.
        this.actionManager.addActionListener(this.mediator);
        this.iconManager = new IconManager();
        this.markerManager = new MarkerManager();
        registerListeners();
    }

    /**
     * Method that return one instance of this class, generating a new instance
     * or returning an existing.
     *
     * @return The instance of the class.
     */
    public synchronized static ResourceManager getInstance() {
        // Lazy creation under the class lock, so only one instance and one set of workspace
        // listeners is ever made.
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Returns the tree viewer.
     *
     * @return The tree viewer.
     */
    public TreeViewer getTreeViewer() {
        return this.treeViewer;
    }

    /**
     * Sets the tree viewer.
     *
     * @param treeViewer
     *            The tree viewer.
     */
    public void setTreeViewer(final TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
    }

    /**
     * Returns the icon manager.
     *
     * @return The icon manager.
     */
    public IconManager getIconManager() {
        return this.iconManager;
    }

    /**
     * Sets the icon manager.
     *
     * @param iconManager
     *            The icon manager.
     */
    public void setIconManager(final IconManager iconManager) {
        this.iconManager = iconManager;
    }

    /**
     * Returns the root element of the xml tree.
     *
     * @return The root element of the xml tree.
     */
    public IXMLElement getTree() {
        return XMLResourceManager.getInstance().getTree();
    }

    /**
     * Gets the XML model in the core resource manager
     *
     * @return the stored tree model
     */
    public XMLTreeModel<AbstractNode> getTreeModel() {
        return CoreResourceManager.getInstance().getTreeModel();
    }

    /**
     * Sets the tree.
     *
     * @param root
     *            The new tree.
     */
    public void setTree(final AbstractNode root) {
        IXMLElement rootElement = null;
        // A null root and a root with no user object both end in the clearing branch below.
        if (root != null) {
            rootElement = (IXMLElement) root.getUserObject();
        }
        XMLResourceManager.getInstance().setTree(rootElement);
        if (rootElement != null) {
            XMLTreeModel<AbstractNode> treeModel = new XMLTreeModel<AbstractNode>(root);
            if (treeModel != null) {
                CoreResourceManager.getInstance().setTreeModel(treeModel);
                if (this.treeViewer != null) {
                    IContentProvider contentProvider = this.treeViewer.getContentProvider();
                    // A content provider is added only when the viewer has none, so an existing
                    // one is kept.
                    if (contentProvider == null) {
                        contentProvider = new TreeViewContentProvider();
                        this.treeViewer.setContentProvider(contentProvider);
                    }
                    try {
                        this.treeViewer.setInput(treeModel);
                    } catch (SWTException ex) {
                        Logger.getLogger().warn("Cannot set input for tree viewer", ex);
                    }
                }
            }
        } else {
           CoreResourceManager.getInstance().setTreeModel(null);
           // Here the viewer is reset only when Utils reports the tree view open, not on a null
           // check of the field.
           if (Utils.isTreeViewerOpen()) {
        	   this.treeViewer.setInput(null);
        	   this.treeViewer.refresh();
           }
        }
    }

    /**
     * Returns the action mediator.
     *
     * @return The actions mediator.
     */
    public GUIMediator getMediator() {
        return this.mediator;
    }

    /**
     * Sets the action mediator.
     *
     * @param mediator
     *            The mediator.
     */
    public void setMediator(final GUIMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * Returns the management of actions.
     *
     * @return The actions manager.
     */
    public ActionManager getActionManager() {
        return this.actionManager;
    }

    /**
     * Sets the management of actions.
     *
     * @param actionManager
     *            The actionManager.
     */
    public void setActionManager(final ActionManager actionManager) {
        // The close task in the resource listener reads this field when it runs, so it uses
        // whichever action manager is set at that time.
        this.actionManager = actionManager;
    }

    /**
     * Returns the ID of the current perspective.
     *
     * @return The perspective ID.
     */
    public String getPerspectiveID() {
        return this.perspectiveID;
    }

    /**
     * Returns the editor manager.
     *
     * @return The editor manager.
     */
    public EditorManager getEditorManager() {
        return this.editorManager;
    }

    /**
     * Sets the editor manager.
     *
     * @param editorManager
     *            The editor manager.
     */
    public void setEditorManager(final EditorManager editorManager) {
        this.editorManager = editorManager;
    }

    /**
     * Returns the instance of the plugin of this application.
     *
     * @return The instance of the plugin of this application.
     */
    public AbstractUIPlugin getPlugin() {
        return this.plugin;
    }

    /**
     * Changes the instance of the plugin of this application.
     *
     * @param plugin
     *            The plugin to be set.
     */
    public void setPlugin(final AbstractUIPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns the message console instance.
     *
     * @return The message console.
     */
    public MessageConsole getConsole() {
        return this.console;
    }

    /**
     * Sets the message console.
     *
     * @param console
     *            The console.
     */
    public void setConsole(final MessageConsole console) {
        this.console = console;
    }

    /**
     * Sets the path of the file being edited and stores it.
     *
     * @param selectedFile
     *            The path of the file.
     */
    public void setSelectedFile(final IPath selectedFile) {
        this.filePath = selectedFile;
        storeSelectedFile();
    }

    /**
     * Gets the path of the file currently opened by the user.
     *
     * @return The file path.
     */
    public IPath getSelectedFile() {
        String fileEdited = null;
        // The stored path is read from disk only while nothing is held in memory. On a read error
        // it is logged and null is returned.
        if (this.filePath == null) {
            String storeFilePath = Activator.getDefault().getStateLocation().toOSString() + File.separator
                    + STOREFILE;

            try {
                File file = new File(storeFilePath);
                if (file.exists()) {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    try {
                        // reading only the first line;
                        fileEdited = br.readLine();
                    } finally {
                        br.close();
                    }
                    this.filePath = Path.fromPortableString(fileEdited);
                }
           } catch (FileNotFoundException ex) {
                Logger.getLogger().error(ex);
            } catch (IOException ex) {
                Logger.getLogger().error(ex);
            }
        }
        return this.filePath;
    }

    /**
     * Stores in a file the file edited by the user to reopen it in case
     * JFlash-DC restart.
     */
    private void storeSelectedFile() {
        String folderPath = Activator.getDefault().getStateLocation().toOSString();
        File file = new File(folderPath + File.separator + STOREFILE );
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // PrintWriter truncates the file, so it always holds only the latest path.
            PrintWriter pw = new PrintWriter(file);
            // filePath must not be null here, because toPortableString() on null throws outside
            // the caught exceptions. Portable form uses '/' separators, so a stored path can be
            // read back on any OS.
            pw.write(this.filePath.toPortableString(), 0,
                    this.filePath.toPortableString().length());
            pw.close();

        } catch (FileNotFoundException ex) {
            Logger.getLogger().error(ex);
        } catch (IOException ex) {
            Logger.getLogger().error(ex);
        }
    }

    /**
     * Sets the project Descriptor file.
     *
     * @param file
     *            The file to be set.
     */
    public void setDescriptorFile(final File file) {
        XMLResourceManager.getInstance().setDescriptorFile(file);
    }

    /**
     * Return the Descriptor file.
     *
     * @return The Descriptor file.
     */
    public File getDescriptorFile() {
        return XMLResourceManager.getInstance().getDescriptorFile();
    }

    /**
     * Returns the extension generator.
     * @return the extension generator.
     */
    public IExtensionGenerator getExtensionGenerator() {
        return this.extgen;
    }

    /**
     * Tasks to be performed to register the listener that will receive events
     * on the files opened in the reference view.
     */
    private void registerListenerViews() {
        Display display = PlatformUI.getWorkbench().getDisplay();

        display.asyncExec(new Runnable() {
            public void run() {
                try {
                    IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    IViewReference[] viewReferences = activePage.getViewReferences();
                    for (IViewReference viewRef : viewReferences) {
                        addDoubleClickListener(viewRef);
                    }
                    // explorers that are created later get the listener when they open
                    activePage.addPartListener(new IPartListener2() {
                        public void partOpened(IWorkbenchPartReference partRef) {
                            if (partRef instanceof IViewReference) {
                                addDoubleClickListener((IViewReference) partRef);
                            }
                        }
                    });
                } catch (NullPointerException ex) {
                    Logger.getLogger().error("Error registering listener", ex);
                }
            }
        });
    }

    /**
     * Adds the listener that opens a double-clicked descriptor to an explorer view.
     *
     * @param viewRef
     *            reference to the view, which is left alone when it is no explorer
     */
    private void addDoubleClickListener(IViewReference viewRef) {
        String viewId = viewRef.getId();
        // Only the Package Explorer and the Project Explorer get the listener; other views are
        // left alone.
        if (viewId.equals("org.eclipse.jdt.ui.PackageExplorer")
                || viewId.equals("org.eclipse.ui.navigator.ProjectExplorer")) {
            // With getView(false) a view that was never created gives null, and neither branch
            // below matches, so no listener is added. The part listener in registerListenerViews
            // adds it when the view opens.
            IViewPart viewPart = viewRef.getView(false);
            if (viewPart instanceof IPackagesViewPart) {
                IPackagesViewPart packagesViewPart = (IPackagesViewPart) viewPart;
                packagesViewPart.getTreeViewer().addDoubleClickListener(new JXMLDoubleClickListener());
            } else if (viewPart instanceof CommonNavigator) {
                CommonNavigator navigator = (CommonNavigator) viewPart;
                navigator.getCommonViewer().addDoubleClickListener(new JXMLDoubleClickListener());
            }
        }
    }

    /**
     * Registers listener to receive events on views.
     */
    public void registerListenerView() {
        // Every call adds another part listener and a new double-click listener to each open
        // explorer. The constructor already does this once, so each extra call adds one more
        // handler per explorer.
        Thread operationThread = new Thread() {
            @Override
            public void run() {
                registerListenerViews();
            }
        };
        operationThread.start();
    }

    /**
     * Registers a listener to receive events on the modifications on the
     * workspace.
     */
    private void registerListeners() {
        // Registration is posted to the display thread and does not run in the constructor, so
        // getInstance() returns before any listener exists. registerListenerViews posts again, so
        // explorer listeners come one UI turn later still.
        Thread operationThread = new Thread() {
            @Override
            public void run() {
                Display display = PlatformUI.getWorkbench().getDisplay();
                display.asyncExec(new Runnable() {
                    public void run() {
                        registerListenerViews();

                        ResourcesPlugin.getWorkspace().addResourceChangeListener(new IResourceChangeListener() {
                            public void resourceChanged(final IResourceChangeEvent event) {
                                boolean closeEditors = false;
                                boolean closeTreeView = false;
                                Object source = event.getSource();
                                IResource resource = event.getResource();
                                // the descriptor that this change is about: a close that runs later closes only that one
                                final File descriptorFile = ResourceManager.this.getDescriptorFile();

                                // checks the close or deletion of the project
                                String nameProject = null;
                                // Closing or deleting any project always closes the generic
                                // editors of that project, whatever descriptor is loaded. The tree
                                // view is closed only when the loaded descriptor belongs to that
                                // project.
                                if ((event.getType() == IResourceChangeEvent.PRE_CLOSE || event.getType() == IResourceChangeEvent.PRE_DELETE)
                                        && resource instanceof IProject) {
                                    IProject deletedProject = (IProject) resource;
                                    nameProject = deletedProject.getName();
                                    IFile file = Utils.convertFile(descriptorFile);
                                    closeEditors = true;
                                    if (deletedProject != null && file != null) {
                                        IProject project = file.getProject();
                                        if (deletedProject.equals(project)) {
                                            closeTreeView = true;
                                        }
                                    }
                                } else if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
                                    IResourceDelta delta = event.getDelta();
                                    IFile file = Utils.convertFile(descriptorFile);
                                    if (file != null) {
                                        IPath path = file.getFullPath();
                                        IProject iProject = file.getProject();

                                        IResourceDelta[] affectedProjects = delta.getAffectedChildren();
                                        for (IResourceDelta project : affectedProjects) {
                                            // The top-level children of a workspace delta are
                                            // projects, which makes this cast hold.
                                            IProject proj = (IProject) project.getResource();

                                            if (proj.equals(iProject)) {
                                                IFolder xmlResFolder = proj.getFolder(XML_RESOURCES);
                                                IFile jxmlFile = xmlResFolder.getFile(path.lastSegment());
                                                boolean exists = jxmlFile.exists();

                                                if (!exists) {
                                                    closeTreeView = true;
                                                }
                                            }
                                        }
                                    } else {
                                        // A descriptor that cannot be turned into a workspace
                                        // file, including no descriptor at all, also closes the
                                        // tree view on every change.
                                        closeTreeView = true;
                                    }
                                }

                                if (closeTreeView) {
                                    final ActionManagerEvent fileCloseEvent = new ActionManagerEvent(source,
                                            "action.file.close");
                                    Utils.invokeLater(new Runnable() {
                                        public void run() {
                                            // Compares by reference, so the close runs only if the
                                            // very same descriptor File object is still loaded
                                            // when this deferred task runs. If another descriptor
                                            // was opened meanwhile, or the same path was set again
                                            // as a new File object, the close is skipped.
                                            if (descriptorFile == ResourceManager.this.getDescriptorFile()) {
                                                ResourceManager.this.actionManager.execute("action.file.close",
                                                        fileCloseEvent);
                                            }

                                        }
                                    });
                                }

                                if (closeEditors) {
                                    final String closedProjectName = nameProject;
                                    Utils.invokeLater(new Runnable() {
                                        public void run() {
                                            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                                                    .getActivePage();
                                            IEditorReference[] editorReferences = page.getEditorReferences();
                                            // The catch wraps the whole loop, so a failure on one
                                            // editor leaves the remaining editors open.
                                            try {
                                                for (IEditorReference reference : editorReferences) {
                                                    IEditorInput editorInput = reference.getEditorInput();
                                                    if (editorInput instanceof GenericEditorInput) {
                                                        GenericEditorInput genericEditorInput = (GenericEditorInput) editorInput;
                                                        IDataObject data = genericEditorInput.getDataObject();
                                                        String editorProjectName = data.getRoot()
                                                                .getAttributeByName("project_name").getValue();

                                                        // closedProjectName is not null here, because
                                                        // closeEditors is set only in the branch that also
                                                        // sets nameProject. Editors are matched by their
                                                        // "project_name" root attribute, not by file
                                                        // location.
                                                        if (closedProjectName.equals(editorProjectName)) {
                                                            getInstance().getEditorManager().closeEditor(editorInput,
                                                                    false);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                Logger.getLogger().error("Cannot close an editor.", ex);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        };
        operationThread.start();
    }

    /**
     * Returns the marker manager.
     *
     * @return the {@link MarkerManager}.
     */
    public MarkerManager getMarkerManager() {
        return this.markerManager;
    }

    /**
     * @return the opened file
     */
    public String getProjectFileName() {
        String projectFileName = "Unknown";
        // Uses the field directly, not getSelectedFile(), so a path stored on disk is not read
        // here. For "/proj/XML resources/a.jxml" the result is "a.jxml"; with no path set it stays
        // "Unknown".
        if (this.filePath != null) {
            projectFileName = this.filePath.lastSegment();
        }
        return projectFileName;
    }
}
