/*
 * Runs a one-page Eclipse wizard whose finish step checks that the output folder is writable,
 * optionally bumps the project version, loads parameters into the shared extension generator, and
 * then runs this object inside a ProgressMonitorDialog. run registers an inner ProgressListener,
 * starts generation and polls until a listener callback sets generatingFinished or the user
 * cancels. The callbacks write success, generatingException and generatingFinished. These flags
 * are shared with the polling loop and with performFinish, which reads them after the dialog
 * returns. A failed or cancelled run undoes the version bump with updateProjectVersion(false). On
 * completion the listener can zip the output and link it into the chosen Java projects.
 */
package com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate;

import com.sonyericsson.capuchin.extensiongenerator.IExtensionGenerator;
import com.sonyericsson.capuchin.extensiongenerator.IProgressListener;
import com.sonyericsson.capuchin.extensiongenerator.ProgressEvent;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.DataController;
import com.sonyericsson.jflash.xml.data.DataModelException;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;
import com.sonyericsson.jflash.xml.writer.TestValuesXMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class launches the extension generator and provides a wizard to choose the destination
 * path for the generated extension files.
 *
 */
public class WizardGenerate extends Wizard implements IWizard, IRunnableWithProgress, IWizardGenerateStrings {
    /**
     * Total work units given to the monitor; each progress event adds this divided by the event's
     * maximum value.
     */
    private static final int PROGRESSBAR_MAX = 1000;
    private static final String ZIP_EXTENSION = ".zip";
    private static final String UNDERSCORE_CHAR = "_";
    private static final String PATH_SEPARATOR = ".";
    private WizardGeneratePage page;
    /**
     * Copied from the page in performFinish and read only by the listener when generation
     * completes.
     */
    private boolean createZip;
    private final String toolMinorVersionID = Utils.getToolMinorVersion();
    private final String toolMajorVersionID = Utils.getToolMajorVersion();
    /**
     * Return codes of setPathsParameters; performFinish skips generation entirely on PATH_NULL.
     */
    private final int PATH_NULL = 0;
    private final int PATH_VALID = 1;
    /**
     * Fetched from ResourceManager in performFinish; run and the listener use it without a null
     * check, so performFinish must set it before the dialog calls run.
     */
    private IExtensionGenerator eg;
    /**
     * Set at the start of run; the listener reports progress and task names through it.
     */
    private IProgressMonitor monitor;
    /**
     * With exactly one project, performFinish passes its location as linkedProjectName; on
     * completion every project in the list is linked to the output.
     */
    private List<IProject> javaProjects;
    /**
     * Set by the listener callbacks or by performFinish's catch blocks; it decides the dialog
     * shown and whether the version bump is rolled back.
     */
    private volatile boolean success = false;
    private volatile Exception generatingException;
    /**
     * Reset to false at each run; the loop in run ends only once completed or notifyException sets
     * it true.
     */
    private volatile boolean generatingFinished;
    IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();

    /**
     * getExtensionGenerator then setMerge and the parameter envolved in the generation of the
     * extension files.
     */
    public boolean performFinish() {
        // The output folder is the page's base path plus the project output folder; a folder that
        // does not exist yet passes checkPermission.
        File folder = new File(page.getBasePath() + File.separator + Utils.getProjectOutputFolder());
        if (!checkPermission(folder)) {
            success = false;
            Utils.showErrorMessage("Can not generate files on destination folder. "
                    + "Please check if there is an application locking the folder.", null);
        } else {
            // The version is bumped before generation, so each failure path below calls
            // updateProjectVersion(false) to step it back by one.
            final boolean updateVersion = page.getVersionChange();
            if (updateVersion) {
                updateProjectVersion(true);
            }
            createZip = page.getZipCreationStatus();
            javaProjects = page.getChosenJavaProjectList();
            eg = ResourceManager.getInstance().getExtensionGenerator();
            eg.setMerge(page.getMergeCheckButton());
            eg.setUpdate(updateVersion);

            // The workspace file selected in ResourceManager is resolved to a filesystem URI; its
            // path feeds isFileInDirectory and its full string becomes descriptorFileName.
            URI fileURI = ResourcesPlugin.getWorkspace().getRoot().getFile(
                    ResourceManager.getInstance().getSelectedFile()).getLocationURI();
            String xmlFilePath = fileURI.getPath();
            // Only the side effect matters here: the test values file is written when the matching
            // xml is missing or empty.
            isFileInDirectory(xmlFilePath);
            eg.setParameter("toolMajorVersion", toolMajorVersionID);
            eg.setParameter("toolMinorVersion", toolMinorVersionID);
            // With zero or several projects, both linking parameters are removed so values left in
            // the shared generator by an earlier call do not carry over; generatedFolderName is
            // set again below.
            if (javaProjects.size() == 1) {
                eg.setParameter("linkedProjectName", javaProjects.get(0).getLocation().toOSString());
            } else {
                eg.unsetParameter("generatedFolderName");
                eg.unsetParameter("linkedProjectName");
            }
            eg.setParameter("descriptorFileName", fileURI.toString());
            String outputDir = page.getBasePath();
            eg.setParameter("projectDir", Utils.getWorkspacePath());
            outputDir = outputDir + File.separator + Utils.getProjectOutputFolder();
            outputDir.replace('\\', '/');
            eg.setParameter("outputDir", outputDir);
            eg.setParameter("generatedFolderName", outputDir + File.separator);
            eg.setParameter("swcCompilationMode",
                    Activator.getDefault().getPreferenceStore().getString("SWCCompilationMode"));
            // Tool paths are checked last; if either is missing, nothing is generated and any
            // version bump is undone.
            int resultSetPathsParameters = setPathsParameters();
            if (resultSetPathsParameters == PATH_NULL) {
                success = false;
                if (updateVersion) {
                    updateProjectVersion(false);
                }
            } else {
                // The dialog is parented on the first shell of the workbench display.
                Shell shell = PlatformUI.getWorkbench().getDisplay().getShells()[0];
                try {
                    ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
                    // fork and cancelable are both true, so run executes outside the UI thread and
                    // the dialog's Cancel button sets the monitor's cancel flag polled by run.
                    progressDialog.run(true, true, this);
                    if (success) {

                        generateMessageDialog("Generating of extensions completed successfully");

                    } else {
                        // A failure reported through notifyException leaves the stored exception
                        // here, and the message of its cause is shown.
                        Throwable cause = generatingException.getCause();
                        generateMessageDialogError(cause.getMessage(), generatingException);
                    }
                } catch (InvocationTargetException ex) {
                    // An exception thrown out of run arrives wrapped; a FileNotFoundException
                    // cause adds its message and a hint that another application may hold the
                    // file.
                    generatingException = ex;
                    success = false;
                    String message = null;
                    Throwable cause = generatingException.getCause();
                    if (cause instanceof FileNotFoundException) {
                        message = new StringBuilder("Generating of extensions failed.").append("\n\n").append(
                                generatingException.getCause().getMessage()).append(
                                "\nIt may be edited by some other application")
                                .toString();
                    } else {
                        message = "Generating of extensions failed.";
                    }
                    generateMessageDialogError(message, generatingException);
                } catch (InterruptedException e) {
                    // Cancellation surfaces as the InterruptedException thrown by run; the
                    // generator is told to stop before the user is informed.
                    eg.stopGenerating(true);

                    Utils.showInfoMessage("Operation cancelled.");
                    success = false;
                }
                try {
                    // The whole workspace is refreshed so files written directly to disk by the
                    // generator show up in Eclipse.
                    ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
                } catch (CoreException e) {
                    e.printStackTrace();
                }
                // Every unsuccessful outcome above, whether failure or cancellation, rolls the
                // bumped version back.
                if (!success && updateVersion) {
                    updateProjectVersion(false);
                }
            }
        }
        return success;
    }

    /**
     * sets path variables
     *
     * @return PATH_VALID if both Adobe paths are set, PATH_NULL otherwise
     */
    private int setPathsParameters() {
        // Each path is looked up by its preference key and a null result stops at once, so when
        // the first lookup fails flashPath is left unset.
        String validPath = Utils.checkAdobePath("AdobeExtensionManagerPath");

        if (validPath == null) {
            return PATH_NULL;
        } else {
            eg.setParameter("extensionPath", validPath);
        }

        validPath = Utils.checkAdobePath("AdobeFlashPath");

        if (validPath == null) {
            return PATH_NULL;
        } else {
            eg.setParameter("flashPath", validPath);
        }

        return PATH_VALID;
    }

    public void addPages() {
        // The single page holds every choice that performFinish reads, so it must be added before
        // finish is possible.
        page = new WizardGeneratePage();
        super.addPage(page);

    }

    /**
     * Create a zip package in the base folder called: projectName_major.minor_version.zip
     */
    private void zipPackageCreation() {

        // The archive name is the project name, the tool major.minor version and the data version
        // joined by underscores, e.g. project demo, tool 2.1, version 5 gives demo_2.1_5.zip in
        // the base path.
        StringBuffer zipFileName = new StringBuffer(DataUtils.getProjectName() + "_");
        String outputDir = page.getBasePath() + File.separator;
        outputDir.replace('\\', '/');

        StringBuffer fileName = new StringBuffer(outputDir);
        zipFileName.append(toolMajorVersionID + PATH_SEPARATOR + toolMinorVersionID);

        zipFileName.append("_" + DataUtils.getVersion());
        zipFileName.append(ZIP_EXTENSION);
        fileName.append(zipFileName);

        String filePath = fileName.toString();
        File zipFile = new File(filePath);

        // An older archive with the same name is deleted first, so the generator writes into an
        // empty target.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        if (filePath != null) {
            eg.createTemplatesPackage(filePath);
        }
    }

    /**
     * Writes the test values file if the matching xml file is missing or empty.
     *
     * @param name
     * @return always false
     */
    private boolean isFileInDirectory(String name) {
        // Everything from the last dot onward is dropped and .xml appended, e.g. /w/p/app.desc is
        // checked as /w/p/app.xml.
        int lastOccuranceOfDirSeparator = name.lastIndexOf(PATH_SEPARATOR);
        String directoryName = name.substring(0, lastOccuranceOfDirSeparator);
        File xmlFile = new File(directoryName + ".xml");
        if (!xmlFile.exists() || xmlFile.length() == 0) {
            try {
                // The test values come from the first class element under classes in the XML tree
                // held by XMLResourceManager, and are written to the file given by name.
                IXMLElement classElement = XMLResourceManager.getInstance().getTree().getElementByName("classes")
                        .getElementByName("class");
                TestValuesXMLWriter testValuesWriter = new TestValuesXMLWriter();
                testValuesWriter.writeToFile(classElement, new File(name));
            } catch (IOException e) {
                Utils.showInfoMessage("Error Generating Files.");
                e.printStackTrace();
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see
     * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor
     * )
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

        // A new listener is created for each run and registered before generation starts, so the
        // first events already reach this run's monitor.
        IProgressListener progressListener = new ProgressListener();
        generatingFinished = false;
        this.monitor = monitor;
        this.monitor.beginTask("Generating extensions", PROGRESSBAR_MAX);

        /*
         * addProgressListener()
         */
        eg.addProgressListener(progressListener);
        /*
         * generateExtensionFiles()
         */
        eg.generateExtensionFiles();

        // Completion is signalled only through the listener, so this loop checks the monitor's
        // cancel flag each pass; on cancel the listener is removed before InterruptedException
        // propagates to performFinish.
        do {
            if (this.monitor.isCanceled()) {
                eg.removeProgressListener(progressListener);
                throw new InterruptedException();
            }

        } while (!generatingFinished);
        this.monitor.done();
        // Removing the listener keeps later generator events from reaching this wizard's monitor.
        eg.removeProgressListener(progressListener);
    }

    /* (non-Javadoc)
     * @see com.sonyericsson.capuchin.extensiongenerator.IProgressListener
     */
    private class ProgressListener implements IProgressListener {
        /*
         * (non-Javadoc)
         * @see
         * com.sonyericsson.capuchin.extensiongenerator.IProgressListener#progressChanged(com.sonyericsson
         * .capuchin.extensiongenerator.ProgressEvent)
         */
        public void progressChanged(ProgressEvent event) {

            // The generator's message becomes the task name shown in the dialog.
            monitor.setTaskName(event.getMessage());
            // Integer division: with a maximum of 3 each event adds 333 units, so the bar reaches
            // 999 of 1000 after three events.
            int progress = PROGRESSBAR_MAX / event.getMaxProgressValue();
            monitor.worked(progress);
        }

        /*
         * (non-Javadoc)
         * @see com.sonyericsson.capuchin.extensiongenerator.IProgressListener
         */
        public void notifyException(Exception ex) {
            // The exception is stored before generatingFinished is raised, so performFinish can
            // read it once run returns.
            generatingException = ex;
            success = false;
            generatingFinished = true;

        }

        /*
         * (non-Javadoc)
         * @see com.sonyericsson.capuchin.extensiongenerator.IProgressListener
         */
        public void completed() {

            // Success is flagged before the optional zip and link steps; neither of them changes
            // it.
            success = true;
            generatingFinished = true;
            if (createZip) {
                zipPackageCreation();
            }
            // Without a project list nothing is linked; otherwise the output folder, ending in a
            // separator, goes to WizardLinker with the chosen projects.
            if (javaProjects == null) {
                return;
            }
            String outputDir = page.getBasePath();
            outputDir = outputDir + File.separator + Utils.getProjectOutputFolder() + File.separator;
            outputDir.replace('\\', '/');
            WizardLinker.linkFiles(javaProjects, new StringBuffer(outputDir));

        }
    }

    /**
     * Shows a message generated when the process finish
     *
     * @param message
     */
    private void generateMessageDialog(final String message) {

        // The dialog is queued on the display thread and this call returns immediately, whichever
        // thread calls it.
        getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                Utils.showInfoMessage(message);
            }
        });
    }

    /**
     * Shows an error message generated when the process fails
     *
     * @param cause text to show
     * @param message exception passed to the error dialog
     */
    private void generateMessageDialogError(final String cause, final Exception message) {

        // Like generateMessageDialog, the error dialog is queued on the display thread so the
        // caller is not blocked.
        getShell().getDisplay().asyncExec(new Runnable() {
            public void run() {
                Utils.showErrorMessage(cause, message);
            }
        });
    }

    /**
     * Updates the project version in the xml file, validates and saves it. Called with false to
     * roll the version back when the generation fails.
     *
     * @param update if true, the version will be upgraded; if false, downgraded.
     */
    private void updateProjectVersion(boolean update) {

        // The data object is built over ResourceManager's tree for both arguments; a
        // DataModelException is only logged.
        DataController dc = new DataController();
        IDataObject data = null;
        try {
            data = dc.getData(ResourceManager.getInstance().getTree(), ResourceManager.getInstance().getTree());
        } catch (DataModelException e) {
            Logger.getLogger().error("DataModelException", e);
        }

        // The stored version is parsed as an integer and moved by one, e.g. 7 becomes 8 on update
        // and returns to 7 on rollback.
        int version = Integer.valueOf(DataUtils.getVersion());

        if (update) {
            version = Integer.valueOf(DataUtils.getVersion()) + 1;

        } else {
            version = Integer.valueOf(DataUtils.getVersion()) - 1;
        }

        // Only the version field of the data object is changed before the validate, modify and
        // save steps.
        data.addString("version", String.valueOf(version));

        // Validate element
        ActionManagerEvent validateElementEvent = new ActionManagerEvent(this,
                "action.data.validate.element");
        validateElementEvent.setData("data.object", data);
        ResourceManager.getInstance().getActionManager().execute("action.data.validate.element",
                validateElementEvent);

        IResultEvent validateElementResultEvent = (IResultEvent) validateElementEvent.getData("action.result");
        // A missing result counts as a pass; fatal reports abort without saving, and errors abort
        // unless the user picks the first button, Yes, at index 0.
        if (validateElementResultEvent != null && !validateElementResultEvent.isSucceeded()) {
            List<ValidationReport> reports = (List<ValidationReport>) validateElementResultEvent.getResult();
            if (DataUtils.hasErrorsOfPrio(reports, EPriority.FATAL)) {
                Utils.showErrorMessage("Element has fatal errors and cannot be saved.\nCorrect values.", null);
                return;
            } else if (DataUtils.hasErrorsOfPrio(reports, EPriority.ERROR)) {
                // To run the program with errors
                int confirmResult =
                        Utils.showConfirmationDialog("Element has errors.\nDo you want to save changes?",
                                new String[] { "Yes", "No" }, 0);
                if (confirmResult != 0) {
                    return;
                }
            }
        }

        // Modify
        ActionManagerEvent modifyEvent = new ActionManagerEvent(this, "action.modify");

        modifyEvent.setData("data.object", data);
        // Each action returns its outcome through the event's action.result entry; a failed modify
        // returns early, so nothing is saved.
        ResourceManager.getInstance().getActionManager().execute("action.modify", modifyEvent);
        IResultEvent modifyResultEvent = (IResultEvent) modifyEvent.getData("action.result");
        if (modifyResultEvent != null && !modifyResultEvent.isSucceeded()) {
            Logger.getLogger().error("Failed to modify data. File could not be saved.");
            Utils.showErrorMessage("Failed to modify data. File could not be saved.", null);
            return;
        }
        // Save
        ActionManagerEvent saveEvent = new ActionManagerEvent(this, "action.save");
        saveEvent.setData("data.object", data);
        ResourceManager.getInstance().getActionManager().execute("action.save", saveEvent);
        IResultEvent saveResultEvent = (IResultEvent) saveEvent.getData("action.result");
        // A failed save is logged and shown, yet the project validation below still runs.
        if (saveResultEvent != null && !saveResultEvent.isSucceeded()) {
            Logger.getLogger().error("Failed to save data to the file");
            Utils.showErrorMessage("Failed to save data to the file", null);
        }

        // Validate project
        ActionManagerEvent validateProjectEvent = new ActionManagerEvent(this, "action.data.validate");
        // Project validation receives a new DataObject carrying only the root, parent, element and
        // element type copied from the edited object.
        IDataObject validateData = new DataObject(data.getRoot(), data.getParent(), data.getElement());
        validateData.setElementType(data.getElementType());
        validateProjectEvent.setData("data.object", validateData);
        ResourceManager.getInstance().getActionManager().execute("action.data.validate",
                validateProjectEvent);

    }

    private boolean checkPermission(File baseFile) {
        // A null or nonexistent file counts as writable; an existing one that cannot be written
        // fails at once.
        boolean isOK = true;
        if (baseFile != null && baseFile.exists()) {
            if (!baseFile.canWrite()) {
                isOK = false;
            } else {
                if (baseFile.isDirectory()) {
                    // renaming a folder to itself fails while another application locks it
                    if (baseFile.renameTo(baseFile) || !baseFile.exists()) {
                        // Each child is checked recursively and the walk stops at the first
                        // failure, so one read-only or locked file anywhere in the tree fails the
                        // whole folder.
                        File[] childFiles = baseFile.listFiles();
                        for (File file : childFiles) {
                            isOK = checkPermission(file);
                            if (!isOK) {
                                return isOK;
                            }
                        }
                    } else {
                        isOK = false;
                    }
                }
            }
        }
        return isOK;
    }
}
