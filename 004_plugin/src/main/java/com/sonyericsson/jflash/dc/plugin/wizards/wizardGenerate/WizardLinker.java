package com.sonyericsson.jflash.dc.plugin.wizards.wizardGenerate;

import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class WizardLinker {

	/**
	 * Static-only helper; not instantiated.
	 */
	private WizardLinker() {

	}

	private static final String JAVA_DIR = "Java";
	private static final String SRC_DIR = "src";
	private static final String PATH_SEPARATOR = File.separator;

	/**
	 * Directories found by the last scan of the stub tree. The list is filled as a side effect of
	 * getFilesFromDir and cleared at the start of each linkFiles call.
	 */
	private static List<File> dirs = new ArrayList<File>();

	private static final String CAPUCHIN_LIBRARY_NAME = "Capuchin Library";
	private static final String LIB_DIR = "lib";
	private static final String CO_APITOOLS_JAR_NAME = "CO_APITools.jar";
	private static final String COMMON_DIR = "Common";

	/**
	 * Link java stubs files to each of the given java projects.
	 * 
	 * @param javaProjects
	 *            : list of java projects.
	 * @param rootPath
	 *            : path of stub files
	 */
	public static void linkFiles(List<IProject> javaProjects,
			StringBuffer rootPath) {
		// The root dir
		String pathToJavaStub = rootPath + JAVA_DIR + PATH_SEPARATOR + SRC_DIR
				+ PATH_SEPARATOR;
		// rootPath must end with a separator, since "Java" is appended directly: "/out/" gives
		// "/out/Java/src/". If that folder is absent, nothing is linked.
		File packageDir = new File(pathToJavaStub);
		if (!packageDir.exists()) {
			return;
		}
		dirs.clear();
		List<File> fileList = new ArrayList<File>();
		fileList = getFilesFromDir(packageDir, fileList);
		// The path where to find lib
		String pathToLib = rootPath + COMMON_DIR + PATH_SEPARATOR;
		File libFileName = new File(pathToLib + CO_APITOOLS_JAR_NAME);
		for (IProject project : javaProjects) {
			try {
				createResourcesFolder(project, LIB_DIR);
				// The lib folder must be created before we can link to it
				// When we have created it, we can link the Jar inside the lib
				// folder
				linkFile(project, LIB_DIR, libFileName);
				// Before linking we have to create the folder
				if (dirs != null && dirs.size() > 0) {
					// getFilesFromDir adds a directory before descending into it, so parent
					// folders are created before their children.
					for (File file : dirs) {
						// Path relative to src; the +1 skips the separator. "/out/Java/src/a/b"
						// gives "a/b".
						String segment = file.getAbsolutePath().substring(
								packageDir.getAbsolutePath().length() + 1);
						createResourcesFolder(project, SRC_DIR + PATH_SEPARATOR
								+ segment);
					}
				}
				for (File fileName : fileList) {
					String segment = fileName.getAbsolutePath().substring(
							packageDir.getAbsolutePath().length() + 1);
					// Drops the file name to keep its folder, e.g. "a/b/C.java" gives "a/b".
					segment = segment.substring(0, segment
							.lastIndexOf(PATH_SEPARATOR));
					linkFile(project, SRC_DIR + PATH_SEPARATOR + segment,
							fileName);
				}
				// Finaly, let's add this lib in the libraries
				addLibraries(project, libFileName);
			} catch (CoreException ex) {
				// A failure on one project is logged, and the remaining projects are still
				// processed.
				Logger.getLogger().error(ex);
			}
		}
	}

	/**
	 * Add lib in the classpath of the project.
	 * 
	 * @param project
	 * @param libFileName
	 */
	private static void addLibraries(final IProject project, File libFileName) {
		boolean libraryExists = false;
		try {
			IJavaProject jProject = JavaCore.create(project);
			IPath capuchinLibPath = new Path(libFileName.getAbsolutePath());
			IClasspathEntry[] rawClasspath = jProject.getRawClasspath();
			// The classpath variable is set workspace-wide on every call, pointing at the current
			// jar. The project entry that refers to it is added only once.
			JavaCore.setClasspathVariable(CAPUCHIN_LIBRARY_NAME,
					capuchinLibPath, null);
			// check if the library is already linked in this project :
			for (int i = 0; i < rawClasspath.length; i++) {
				if (rawClasspath[i].getPath().toString().equals(
						CAPUCHIN_LIBRARY_NAME)) {
					libraryExists = true;
					break;
				}
			}
			if (!libraryExists) {
				// Here we add the libary in the path.
				IClasspathEntry[] newRawClasspath = new IClasspathEntry[rawClasspath.length + 1];
				for (int i = 0; i < rawClasspath.length; i++) {
					newRawClasspath[i] = rawClasspath[i];
				}
				newRawClasspath[newRawClasspath.length - 1] = JavaCore
						.newVariableEntry(new Path(CAPUCHIN_LIBRARY_NAME),
								null, null);
				jProject.setRawClasspath(newRawClasspath, null);
			} else {
				jProject.setRawClasspath(rawClasspath, null);
			}
		} catch (JavaModelException ex) {
			Logger.getLogger().error(ex);
			Utils.invokeLater(new Runnable() {

				public void run() {
					Utils.showErrorMessage(
							"Error while linking library to project: "
									+ project.getName(), null);
				}
			});
		}
	}

	/**
	 * Create a link to the path of the file in the given resource folder
	 * 
	 * @param project
	 * @param folderName
	 * @param file
	 * @throws CoreException
	 */
	private static void linkFile(IProject project, String folderName, File file)
			throws CoreException {
		if (!file.exists()) {
			return;
		}
		IPath path = new Path(file.getAbsolutePath());
		IFolder folder = project.getFolder(folderName);
		if (file.isFile()) {
			IFile iFile = folder.getFile(path.lastSegment());
			if (!iFile.exists()) {
				// An existing file link is deleted and recreated so that it points to the current
				// location.
				iFile.createLink(path, IResource.FORCE, null);
			} else {
				iFile.delete(true, null);
				iFile.createLink(path, IResource.FORCE, null);
			}
		} else if (file.isDirectory()) {
			IFolder iFolder = folder.getFolder(path.lastSegment());
			if (!iFolder.exists()) {
				iFolder.delete(true, null);
				iFolder.createLink(path, IResource.FORCE, null);
			}
		}
	}

	/**
	 * Create a folder in the project if it does not exists, otherwise
	 * refresh the project and clear the markers of the folder.
	 * 
	 * @param project
	 * @param filePath
	 */
	private static void createResourcesFolder(IProject project, String filePath)
			throws CoreException {
		IFolder projectFolder = project.getFolder(filePath);
		// The lib folder must be created on the project before to be able to
		// link to the jar inside
		if (!projectFolder.exists()) {
			// force=true and local=true create the folder on disk as well as in the workspace.
			projectFolder.create(true, true, null);
		} else {
			// An existing folder is refreshed from disk and its markers are cleared, down to every
			// depth.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			projectFolder.deleteMarkers(null, true, IResource.DEPTH_INFINITE);
		}
	}

	private static List<File> getFilesFromDir(File packageDir, List<File> list) {
		for (File f : packageDir.listFiles()) {
			if (f.isDirectory()) {
				dirs.add(f);
				getFilesFromDir(f, list);
			} else {
				list.add(f);
			}
		}
		return list;
	}
}
