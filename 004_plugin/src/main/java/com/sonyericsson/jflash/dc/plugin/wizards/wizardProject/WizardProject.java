package com.sonyericsson.jflash.dc.plugin.wizards.wizardProject;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.actions.ActionManager;
import com.sonyericsson.jflash.dc.plugin.actions.IActionDefinitions;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.XMLParseException;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.ui.IPackagesViewPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * Wizard creating a new project with an "XML resources" folder, either empty
 * or filled with a copy of or a link to an existing JXML file.
 */

public class WizardProject extends Wizard implements INewWizard, IActionDefinitions {
    private WizardProjectPage page;
    private ISelection selection;
    /** Package Explorer View ID */
    private final String PACKAGE_EXPLORER_VIEW = "org.eclipse.jdt.ui.PackageExplorer";
    /** Project Explorer View ID */
    private final String PROJECT_EXPLORER_VIEW = "org.eclipse.ui.navigator.ProjectExplorer";
    
    public static final String XML_RESOURCE_FOLDER = "XML resources";

    /**
     * Constructor for NewWizard.
     */
    public WizardProject() {
        super();
        setNeedsProgressMonitor(true);
    }

    /**
     * Adding the page to the wizard.
     */
    @Override
    public void addPages() {
        // Uses the selection stored by init, which the workbench calls before addPages.
        page = new WizardProjectPage(selection);
        addPage(page);
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard.
     * 
     * @return <code>true</code> if the wizard has finished successfully,
     *         <code>false</code> otherwise
     */
    @Override
    public boolean performFinish() {
        // Check if validation is not successfully and clear file name field.
        if (!validatePath()) {
            // Clearing the field forces the user to choose the file again before retrying.
            page.setFileText("");
            return false;
        }

        // Runs only after validation, so an invalid file never leaves a half-built project behind.
        IProject project = createProject(page.getProjectName());
        if (project == null) {
            return false;
        }
        // The project must be built before focusProjectName, so that its tree item exists to be
        // selected.
        buildProjectTree(project);

        doFinish();
        executeOpeningActions();
        focusProjectName();

        return true;
    }

    /**
     * Checks that the chosen file can be parsed as a JXML file. Always valid
     * when no file is used.
     * 
     * @return <code>true</code> if the file is valid
     */
    private boolean validatePath() {
        boolean isFileValid = true;

        // With the no-file option nothing is parsed and the result is always true.
        if (!page.getNoFileRButtonFlag()) {
            IXMLElement root = null;
            XMLHandler handler = new XMLHandler();

            IPath path = new Path(page.getOriginalFilePath());
            File jxmlFile = path.toFile();
            try {
                root = handler.parse(jxmlFile);
            } catch (XMLParseException e) {
                // A parse failure is treated the same as a null root: the file is reported as
                // invalid.
                Logger.getLogger().error(e);
                root = null;
            }
            if (root == null) {
                isFileValid = false;
                Utils.showErrorMessage("File: " + path.toString()
                        + " is not correct JXML file", null);
            }

            if (!isFileValid) {
                return isFileValid;
            }
        }
        return isFileValid;
    }

    private void executeOpeningActions() {
        ActionManager actionManager = ResourceManager.getInstance()
                .getActionManager();
        
        Boolean showP = page.getOpenPerspective();
        if(showP){
            actionManager.execute("action.show_perspective", new ActionManagerEvent(this,"action.show_perspective"));
        }
    }
    
  
    private void linkFile(IProject project, String folderName, IPath path) throws CoreException{
            IFile newFile = project.getFolder(folderName).getFile(path.lastSegment());
            newFile.createLink(path, IResource.NONE, null);
    }
    
    private void copyFile(IProject project, String folderName, IPath path) {
        // getLocation() resolves the folder to its file system path, because the copy works on
        // plain files rather than workspace resources.
        String destinantionFolder = project.getFolder(folderName).getLocation().toOSString();
        String itemName = path.lastSegment().toString();
        String source = path.toOSString();
        try {
            // IOException is logged and not rethrown, so a failed copy does not stop the remaining
            // steps or the wizard from finishing.
            copy(destinantionFolder + File.separator + itemName, source);
        } catch (IOException e) {
            Logger.getLogger().error(e);
        }
    }

    /**
     * Create project in current workspace and open it
     * 
     * @param projectName name of the project
     * @return created project
     */
    private IProject createProject(String projectName) {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject(projectName);
        IProgressMonitor progressMonitor = new NullProgressMonitor();
        try {
            // Throws CoreException when a project of this name already exists. The caller then
            // gets null and the wizard stays open.
            project.create(progressMonitor);
            project.open(progressMonitor); 
        }
        catch (CoreException e) {
            Logger.getLogger(). error(e);
            return null;
        }
        
        return project;
    }
    
    /**
     * Creates folder with resources in project
     * @param project current project
     * @param filePath name of the folder
     * @throws CoreException
     */
    void createResourcesFolder(IProject project, String filePath) throws CoreException{
        IFolder folder = project.getFolder(filePath);
            // force is true, so differences between the workspace and the file system do not stop
            // creation.
            folder.create(true, true, null);
    }

    /**
     * Schedules an empty task on the UI thread.
     */

    private void doFinish() {
        this.getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Get selection (from resource viewer) and select current project by name
     */
    private void focusProjectName() {
        String projectName = page.getProjectName();
        IViewReference[] viewRefs = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage()
                .getViewReferences();
        IViewReference[] references = viewRefs;
        int length = viewRefs.length;
        int i = 0;
        while (i < length) {
            IViewReference viewRef = references[i];
            String viewId = viewRef.getId();
            if (viewId.equals(PACKAGE_EXPLORER_VIEW)
                    || viewId.equals(PROJECT_EXPLORER_VIEW)) {
                // false means the view is not restored, so a view that was never created yields
                // null and matches neither branch below.
                IViewPart viewPart = viewRef.getView(false);
                if (viewPart instanceof IPackagesViewPart) {

                    Tree tree = ((IPackagesViewPart) viewPart).getTreeViewer().getTree();
                    setSelection(tree, projectName);
                } else if (viewPart instanceof CommonNavigator) {
                    Tree tree = ((CommonNavigator) viewPart).getCommonViewer().getTree();
                    
                    setSelection(tree, projectName);
                }

                // Only the first explorer view found is handled, even when no selection could be
                // set in it.
                break;
            }

            i++;
        }
    }

    /**
     * Set selection in tree element
     * @param tree Package or Project explorer tree
     * @param projectName select the item with current name
     */
    private void setSelection(Tree tree, String projectName) {
        TreeItem[] treeItems = null;
        treeItems = tree.getItems();
        // Only top-level items are compared, by their exact label, and the first match wins.
        for (int j = 0; j < treeItems.length; j++) {
            if (treeItems[j].getText().equals(projectName)) {
                tree.setSelection(treeItems[j]);
                break;
            }
        }

    }

    void copy(String dst, String src) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Nested finally blocks ensure the input is closed even if opening the output fails.
            // An existing destination file is overwritten.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[1024];
                int len;
                // Copies 1024 bytes at a time until read reports end of stream.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * We will accept the selection in the workbench to see if we can initialize
     * from it.
     * 
     * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
     */
    @Override
    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    /**
     * Creates the resources folder of the project, copies or links the chosen
     * files into it or creates an empty JXML file, and refreshes the project.
     * 
     * @param project project to fill
     */
    private void buildProjectTree(IProject project) {
        try {
            createResourcesFolder(project, XML_RESOURCE_FOLDER);
            IPath path = new Path(page.getOriginalFilePath());
            // Derives the companion file by swapping only a trailing ".jxml", so
            // "C:/data/menu.jxml" becomes "C:/data/menu.xml". Any other path is left unchanged.
            String testFilePath = page.getOriginalFilePath().replaceFirst("\\.jxml$", ".xml");
            IPath pathTest = new Path(testFilePath);
            // Copying or linking happens only when the project is not to be left clear. Both the
            // JXML file and its companion are handled.
            if (!page.clearProject()) {
                if (page.getCopyResourceFile()) {
                    copyFile(project, XML_RESOURCE_FOLDER, path);
                    copyFile(project, XML_RESOURCE_FOLDER, pathTest);
                } else {
                    // A CoreException here aborts the rest of buildProjectTree, so the second
                    // link, the empty JXML and the refresh are all skipped. The exception is only
                    // logged.
                    linkFile(project, XML_RESOURCE_FOLDER, path);
                    linkFile(project, XML_RESOURCE_FOLDER, pathTest);
                }
            }
            if (page.getNoFileRButtonFlag()) {
                Utils.createEmptyJXML(project);
            }

            // The copies are written with java.io, outside the workspace API, so this refresh is
            // what makes them visible as workspace resources.
            project.refreshLocal(IFile.DEPTH_INFINITE, null);
        } catch (CoreException ex) {
            Logger.getLogger().error(ex);
        }        
    }
    
    public void setPageComplete(boolean complete){
        
    }

}
