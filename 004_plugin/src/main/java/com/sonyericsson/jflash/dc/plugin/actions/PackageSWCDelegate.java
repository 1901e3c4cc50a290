/*
 * Builds an MXP package by running the "mxp" target of a generated Ant build.xml on a background
 * thread. run first reads the workspace .history properties to find the output folder and an
 * optional linked project. It then checks the Adobe tool paths and that Flash is not running,
 * rewrites the tool paths in build.properties, and asks for a folder if build.xml is absent. If a
 * project is linked, it unzips that project's jar into the copy folder, refreshes the workspace,
 * and hands the command to Task, which reports the outcome on the UI thread through safeAsyncExec.
 * The fields carry state between these steps; run never resets outputDir, so it keeps its value
 * across runs unless .history or the fallback replaces it.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.capuchin.extensiongenerator.IHistory;
import com.sonyericsson.capuchin.extensiongenerator.utils.Unzipper;
import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.dc.plugin.actions.components.ProgressFileLogger;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.commands.CallAntScriptCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.apache.tools.ant.Project;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;

/**
 * PackageSWCDelegate perform the final steps of the packagingFlash automation from SEMC API.
 */
public class PackageSWCDelegate implements IViewActionDelegate, IHistory {
    private static final String BUILD_XML = "build.xml";
    private static final String BUILD_PROP = "build.properties";
    private static final String DEPLOYED_FOLDER = "deployed";
    private static final String COPY_JAVA_CLASSES_FOLDER = "_copy_java_classes_here";
    
    /**
     * Keys that start the tool path lines in build.properties; syncBuildProperties replaces
     * everything after a key up to the end of that line.
     */
    private final String H_ADOBE_EXTENSION_MANAGER_PATH = "extension.manager=";
    private final String H_ADOBE_FLASH_PATH = "tool.auth.compiler=";

    /**
     * Supplies the shell for the directory dialog that run opens when build.xml is missing.
     */
    private IViewPart parentView;
    /**
     * Task copies this field when it is constructed, so run must assign it before creating the
     * Task.
     */
    private CallAntScriptCommand command;
    /**
     * linkedProject and generatedFilesPath are only set together, from .history; both must be
     * non-null for the jar copy to happen.
     */
    private String linkedProject = null;
    private String generatedFilesPath = null;
    private String outputDir = null;

    /**
     * The path separator.
     */
    private static final String PATH_SEPARATOR = File.separator;

    /**
     * The parentView is used for providing the selected path in case the folder does not exists.
     */
    public void init(final IViewPart parent) {
        parentView = parent;
    }

    /**
     * Starts the run process by checking all the parameters. After this checking, the build.xml is called for
     * Packaging ins executed.
     */
    @Override
    public void run(IAction action) {
        // Cleared so that a .history without both keys cannot reuse values from an earlier run;
        // outputDir is deliberately not cleared here.
        linkedProject = null;
        generatedFilesPath = null;
        File jarFile = null;
        String path = null;
        String workspacePath = Utils.getWorkspacePath();

        // history is empty for first time
        readProperties(workspacePath);

        // Fallback when .history gives no generated_folder_path; for example, workspace "/ws" with
        // output folder "out" gives "/ws/out" on a "/" separator system.
        if (outputDir == null || outputDir.equals("")) {
            outputDir = workspacePath + PATH_SEPARATOR + Utils.getProjectOutputFolder();
        }
        
        // A null path from either check ends the run before any file is written.
        String emExecutable = Utils.checkAdobePath("AdobeExtensionManagerPath");
        if (emExecutable == null) {
            return;
        }
        String flashExecutable = Utils.checkAdobePath("AdobeFlashPath");
        if (flashExecutable == null) {
            return;
        }
        // Checked before build.properties is rewritten, so nothing changes on disk while Flash is
        // open.
        if (Utils.isFlashProcessRunning()) {
            Utils.showInfoMessage("The Flash is running. Please close it before gerenate MXP file!");
            return;
        }
        // Runs before build.xml is located, so it always edits build.properties under outputDir,
        // even if the user picks another folder below.
        syncBuildProperties(new File(flashExecutable), new File(emExecutable));

        File buildXMLFile = null;
        try {
            buildXMLFile = new File(outputDir + PATH_SEPARATOR + BUILD_XML);
        } catch (Exception e) {
            Logger.getLogger().error("Exception", e); 
            e.printStackTrace();
        }

        // Answer 0 is "Yes"; a cancelled or empty selection ends the run. The chosen folder only
        // redirects buildXMLFile and does not change outputDir or .history.
        if (!buildXMLFile.exists()) {
            int result = Utils
                    .showConfirmationDialog("Generated files structure was not found.\nDo you want to set it?",
                            new String[] { "Yes", "No" }, 0);
            if (result == 0) {
                DirectoryDialog destinationDialog = new DirectoryDialog(parentView.getViewSite().getShell(), SWT.OPEN);
                destinationDialog.setFilterPath(workspacePath);
                destinationDialog.setText("Choose Generated Files's folder");
                path = destinationDialog.open();
                if (path == null || path.equals("")) {
                    return;
                }
                buildXMLFile = new File(path + PATH_SEPARATOR + BUILD_XML);
            } else {
                return;
            }

        }
        // read the history again
        readProperties(workspacePath);

        // if project was linked prior we'll make a code copy
        if (linkedProject != null && generatedFilesPath != null) {
            // The jar is expected at <folder>/<last segment of linkedProject>.jar, for example
            // "/ws/Demo" gives "/ws/Demo/deployed/Demo.jar" unless checkMidletClasses returns
            // another folder. With no separator in the path, lastIndexOf gives -1, so the whole
            // name is used.
            String midletClassPath = linkedProject + PATH_SEPARATOR + DEPLOYED_FOLDER;
            // verify the Midlet classes
            midletClassPath = Utils.checkMidletClasses(midletClassPath);
            if (midletClassPath == null) {
                return;
            }
            
            if (midletClassPath != null) { 
                jarFile = new File(midletClassPath + PATH_SEPARATOR
                        + linkedProject.substring(linkedProject.lastIndexOf(PATH_SEPARATOR) + 1) + ".jar");
            }
            if (!jarFile.exists()) {
                Utils.showInfoMessage("The midlet file " + jarFile.getAbsolutePath() + " does not exist");
                return;
            }
            // The folder name is appended without a separator, so "/gen/" gives
            // "/gen/_copy_java_classes_here" while "/gen" gives "/gen_copy_java_classes_here".
            copyJavaClasses(jarFile.getAbsolutePath(), generatedFilesPath + COPY_JAVA_CLASSES_FOLDER);
        }

        // refresh the whole workspace
        try {
            // Makes the workspace see files written directly to disk above (the rewritten
            // properties and the extracted classes) before the build starts; a refresh failure is
            // only printed.
            ResourcesPlugin.getWorkspace().getRoot().refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (CoreException e) {
            e.printStackTrace();
        }

        // Build progress is logged at Ant debug level through ProgressFileLogger, which is
        // attached before the Task thread starts executing the command.
        command = new CallAntScriptCommand(buildXMLFile, "mxp", false);
        // log the ant script build progress
        ProgressFileLogger fileLogger = new ProgressFileLogger(Project.MSG_DEBUG);
        command.addProgressMonitor(fileLogger);

        // The Ant build runs off the calling thread, so run returns at once; the user only learns
        // the result from the message that Task posts.
        Thread taskThread = new Thread(new Task());
        taskThread.start();
    }

    /**
     * Make a copy of the java classes. Use standard zip utils for doing this.
     * 
     * @param what
     *            - the location of jar file
     * @param where
     *            - where the files will be copied
     */
    private void copyJavaClasses(String what, String where) {

        // Extracts every jar entry through Unzipper into the target folder. I/O errors are logged
        // and swallowed, so run goes on to the build even if the copy failed.
        try {
            ZipFile z = new ZipFile(what);
            new Unzipper(z, where).extract();
            z.close();

        } catch (IOException e) {
            Logger.getLogger().error(e); 
            e.printStackTrace();
        }

    }

    /**
     * Reads history values, which are stored in the .history file of the workspace.
     * 
     * @param workspacePath
     *            the workspace path
     */
    private void readProperties(String workspacePath) {

        // Parses .history as a Java properties file. If the file does not exist, all fields keep
        // their previous values.
        Properties property = new Properties();
        File fileProperties = new File(workspacePath + PATH_SEPARATOR + ".history");

        if (fileProperties.exists()) {
            try {
                FileInputStream history = new FileInputStream(fileProperties);
                try {
                    property.load(history);
                } finally {
                    history.close();
                }

                // For example, a .history with only generated_folder_path sets outputDir but
                // leaves linkedProject null, so no jar copy takes place.
                if (property.containsKey("linked_project") && property.containsKey("generated_folder_path")) {
                    linkedProject = property.get("linked_project").toString();
                    generatedFilesPath = property.get("generated_folder_path").toString();
                }
                if (property.containsKey("generated_folder_path")) {
                    outputDir = property.get("generated_folder_path").toString();
                }
            } catch (FileNotFoundException e1) {
                Logger.getLogger().error(e1); 
                e1.printStackTrace();
            } catch (IOException e) {  
                Logger.getLogger().error(e); 
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner class which makes the call for ant script.
     * 
     */
    class Task implements Runnable {
        /** The command of this run. */
        private final CallAntScriptCommand command = PackageSWCDelegate.this.command;

        /**
         * The execution of the build ant script.
         */
        public void run() {

            // start the command
            command.execute();
            // execute has returned by this point on the worker thread; both messages are posted to
            // the UI thread, because SWT dialogs cannot be opened from this thread.
            CommandResult result = command.getResult();
            // notify the user about the packaging error or success
            if (result.getResult() == ECommandResult.OK) {
                Display display = PlatformUI.getWorkbench().getDisplay(); 
                safeAsyncExec(display, new Runnable() {
                    public void run() {
                    	Utils.showInfoMessage("Packaging completed successfully.");
                	}
                });
                
            } else {
                Display display = PlatformUI.getWorkbench().getDisplay();
                safeAsyncExec(display, new Runnable() {
                    public void run() {
                        Utils.showErrorMessage("Packaging failed.\nFor more information, please check the log file: "
                                + Activator.getDefault().getStateLocation().toOSString() + PATH_SEPARATOR + "logs.txt",
                    			null);
                    }
                });
            } 
        }
    }

    /**
     * Helper when using the ant command which needs async execution.
     * 
     * @param display
     *            the display
     * @param r
     *            runnable
     */
    public static void safeAsyncExec(Display display, Runnable r) {
        // Display.getCurrent is non-null only on a UI thread, where the runnable runs immediately.
        // Otherwise asyncExec queues it on the display's UI thread and returns without waiting.
        if (Display.getCurrent() != null) {
            // same thread
            r.run();
        } else {
            display.asyncExec(r);
        }
    }
    

    /**
     * Selection changes are ignored.
     */
    @Override
    public void selectionChanged(final IAction action, final ISelection selection) {
    }
    
    /**
     * Doubles each backslash so the paths survive properties escaping, for example C:\F\f.exe
     * becomes C:\\F\\f.exe. It reads the file as lines joined with "\n" and replaces each key's
     * line only when the escaped path is missing. Then it truncates the file and writes the
     * content back from offset 0. For content "tool.auth.compiler=old\nx=1\n", begin is 0 and end
     * is 22, so the result is the key, the new path, and "\nx=1\n".
     */
    private void syncBuildProperties(File flashExecutable, File emExecutable) {
    	  String flash = flashExecutable.getAbsolutePath();
          flash = flash.replaceAll("\\\\", "\\\\\\\\");
          String em = emExecutable.getAbsolutePath();
          em = em.replaceAll("\\\\", "\\\\\\\\");
        	try {
				RandomAccessFile file = new RandomAccessFile(outputDir + PATH_SEPARATOR + BUILD_PROP, "rw");
				String content = "", read = "";
				while ((read = file.readLine()) != null) {
					content += read + "\n";
				}
				if (!content.contains(flash) && content.toString() != "") {
					int begin = content.indexOf(H_ADOBE_FLASH_PATH);
					int end = content.indexOf("\n", begin);
					content = content.substring(0, begin) + H_ADOBE_FLASH_PATH + flash + content.substring(end);
				}
				if (!content.contains(em) && content.toString() != "") {
					int begin = content.indexOf(H_ADOBE_EXTENSION_MANAGER_PATH);
					int end = content.indexOf("\n", begin);
					content = content.substring(0, begin) + H_ADOBE_EXTENSION_MANAGER_PATH + em + content.substring(end);
				}
				// setLength comes before the write so that a shorter new content does not leave
				// old bytes at the end of the file.
				file.setLength(content.length());
				file.seek(0);
				file.write(content.getBytes());
				file.close();
			} catch (FileNotFoundException e) {
				Logger.getLogger().error("FileNotFoundException", e); 
				e.printStackTrace();
			} catch (IOException e) {
				Logger.getLogger().error("IOException", e); 
				e.printStackTrace();
			}
    }
}
