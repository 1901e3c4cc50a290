/*
 * Drives the plugin's workbench UI end to end for generating and packaging an extension. Each test
 * runs on the UI thread through ui. It registers a dialog answer with onDialog before running the
 * toolbar action that opens that dialog. Helpers build a descriptor project from the Coast.jxml
 * resource, build a Java project holding a deployed jar, write tool paths through the preference
 * page and fill in the generate wizard. Generation and packaging report back later, so the tests
 * poll in 100 ms steps, flushing events, until a message or file appears. They then inspect the
 * output folder and zip files on disk.
 */
package com.sonyericsson.jflash.dc.plugin;

import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.find;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.flush;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.message;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.onDialog;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.press;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.capuchin.extensiongenerator.IProgressListener;
import com.sonyericsson.capuchin.extensiongenerator.ProgressEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaModelMarker;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

/**
 * Generating an extension from a descriptor and packaging it, with the stand-ins of the
 * generator and of the Adobe programs.
 */
public class GenerateTest {

    /**
     * Both paths are built once, at class load, from the jflash.adobe system property. If that
     * property is unset, the strings start with "null".
     */
    static final String FLASH = System.getProperty("jflash.adobe") + "/Flash.exe";

    static final String EXTENSION_MANAGER = System.getProperty("jflash.adobe") + "/ExtensionManager.exe";

    /** Points the preferences at the Adobe stand-ins through the preference page. */
    static void setAdobePaths(final String extensionManager, final String flash) {
        // The answer is registered before the preference dialog is opened below, so it is ready
        // when the page appears.
        onDialog(shell -> {
            List<Text> paths = new ArrayList<Text>();
            // The first matching field is taken as the Extension Manager path and the second as
            // the Flash path, so this depends on the page's widget order. Fewer than two matches
            // throws IndexOutOfBoundsException.
            collectReadOnly(shell, paths);
            paths.get(0).setText(extensionManager);
            paths.get(1).setText(flash);
            press(shell, "Apply and Close");
        });
        PreferencesUtil.createPreferenceDialogOn(PluginStartTest.page().getWorkbenchWindow().getShell(),
                "com.sonyericsson.jflash.dc.plugin.preferences.DescriptorCreatorPreferences", null, null).open();
    }

    /** Collects the text fields of the file field editors: those beside a Browse... button. */
    static void collectReadOnly(Control control, List<Text> texts) {
        // Widgets with no children end the recursion.
        if (!(control instanceof org.eclipse.swt.widgets.Composite)) {
            return;
        }
        Control[] children = ((org.eclipse.swt.widgets.Composite) control).getChildren();
        for (int i = 0; i < children.length; i++) {
            // A Text counts only when its next sibling is a Button whose label contains "Browse".
            // The bounds check stops the last child from reading past the array.
            if (children[i] instanceof Text && i + 1 < children.length
                    && children[i + 1] instanceof org.eclipse.swt.widgets.Button
                    && ((org.eclipse.swt.widgets.Button) children[i + 1]).getText().contains("Browse")) {
                texts.add((Text) children[i]);
            }
            // Every child is searched as well, so fields are collected in depth-first widget
            // order.
            collectReadOnly(children[i], texts);
        }
    }

    /** Runs an action of the tree view's toolbar. */
    static void toolbar(String id) {
        // findView returns null when the view is not open, and the loop then throws
        // NullPointerException.
        IViewPart view = PluginStartTest.page().findView(PluginStartTest.TREE_VIEW);
        for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
            if (id.equals(item.getId())) {
                // The action's enablement can lag behind queued events. This waits up to 50 rounds
                // of flush plus 100 ms, about 5 seconds, before asserting it.
                for (int i = 0; i < 50 && !((ActionContributionItem) item).getAction().isEnabled(); i++) {
                    flush();
                    sleep();
                }
                assertTrue(id, ((ActionContributionItem) item).getAction().isEnabled());
                ((ActionContributionItem) item).getAction().run();
                return;
            }
        }
        // Reached only when no toolbar item has the given id.
        throw new AssertionError("no toolbar action " + id);
    }

    /** A Java project with its MIDlet jar deployed, as a J2ME project has it. */
    static IProject javaProject(String name) throws Exception {
        // The name must not already be used in the workspace, because create fails on an existing
        // project.
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        project.create(null);
        project.open(null);
        IProjectDescription description = project.getDescription();
        description.setNatureIds(new String[] {JavaCore.NATURE_ID});
        project.setDescription(description, null);
        project.getFolder("src").create(true, true, null);
        // The classpath is src plus the JRE container, with output into bin. The first test looks
        // for compiled classes under bin.
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
            JavaCore.newSourceEntry(project.getFullPath().append("src")),
            JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER"))},
            project.getFullPath().append("bin"), null);
        File deployed = new File(project.getLocation().toFile(), "deployed");
        deployed.mkdirs();
        // The jar holds a single entry, phone/Midlet.class, whose content is just three bytes.
        // Only the entry's name is checked later, inside the packaged MXP.
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(deployed, name + ".jar")));
        jar.putNextEntry(new ZipEntry("phone/Midlet.class"));
        jar.write(new byte[] {1, 2, 3});
        jar.close();
        return project;
    }

    /** Makes a project whose descriptor is the one of two classes, and opens it. */
    static IProject coast(String name) throws Exception {
        // The name sets both the project and its .jxml file name.
        IProject project = PluginStartTest.newProject(name);
        IFile jxml = project.getFolder("XML resources").getFile(name + ".jxml");
        // Replaces the descriptor's contents with Coast.jxml, read from the root of the test
        // classpath.
        jxml.setContents(WorkbenchTests.class.getResourceAsStream("/Coast.jxml"), true, false, null);
        DescriptorEditingTest.openInExplorer(project);
        return project;
    }

    /** Generates from the generate wizard, into the project folder, with the zip, linked to a Java project. */
    static List<String> generate(final String javaProject) {
        // setChecked alone sends no event, so a CHECK selection event is fired for the row named
        // after the Java project. This lets the wizard's listeners see the choice.
        return generate(wizard -> {
            Table projects = find(wizard, Table.class, null);
            for (TableItem item : projects.getItems()) {
                if (item.getText().equals(javaProject)) {
                    item.setChecked(true);
                    Event event = new Event();
                    event.item = item;
                    event.detail = SWT.CHECK;
                    projects.notifyListeners(SWT.Selection, event);
                }
            }
        });
    }

    /** Generates from the generate wizard with the choices that the user makes on its page. */
    static List<String> generate(final WorkbenchTests.DialogAnswer choices) {
        final List<String> messages = new ArrayList<String>();
        // The wizard answer applies the caller's choices, registers collection of the next "Info"
        // message into messages, then presses Finish.
        onDialog(wizard -> {
            choices.answer(wizard);
            message("Info", messages);
            press(wizard, "Finish");
        });
        // This action opens the wizard that the answer above handles.
        toolbar("jflash.action.generatefiles");
        // Waits up to 100 × 100 ms for the first Info message. If none arrives, the empty list is
        // returned and the caller's assertion fails.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            flush();
            sleep();
        }
        return messages;
    }

    /**
     * Answers the next native file dialog as a user does who closes it: records its title and
     * cancels it. The dialog is GTK's own, outside SWT's shells, so it is found among GTK's
     * windows.
     */
    static void cancelFileDialog(final List<String> titles) {
        // Display.getCurrent is non-null only on the UI thread, so this must be called there.
        final Display display = Display.getCurrent();
        // The first look happens 200 ms later, once the code that opens the dialog has started
        // running.
        display.timerExec(200, new Runnable() {
            public void run() {
                long dialog = 0;
                long windows = GTK.gtk_window_list_toplevels();
                // Walks GTK's top-level windows and keeps the last visible one whose GObject type
                // name is GtkFileChooserDialog.
                for (long item = windows; item != 0; item = OS.g_list_next(item)) {
                    long window = OS.g_list_data(item);
                    if (GTK.gtk_widget_get_visible(window) && "GtkFileChooserDialog".equals(
                            Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
                        dialog = window;
                    }
                }
                // The list returned by gtk_window_list_toplevels is freed by the caller.
                OS.g_list_free(windows);
                // While no such dialog is visible, the check reschedules itself every 100 ms with
                // no limit.
                if (dialog == 0) {
                    display.timerExec(100, this);
                    return;
                }
                // g_object_get writes a pointer to the title string into title[0]. The 0 after it
                // ends the call's argument list.
                long[] title = new long[1];
                OS.g_object_get(dialog, Converter.javaStringToCString("title"), title, 0);
                titles.add(Converter.cCharPtrToJavaString(title[0], true));
                // Emitting "response" with GTK_RESPONSE_CANCEL ends the dialog the way a user's
                // cancel does, so no file is chosen.
                OS.g_signal_emit_by_name(dialog, Converter.javaStringToCString("response"), GTK.GTK_RESPONSE_CANCEL);
            }
        });
    }

    /**
     * Wraps interruption in an unchecked exception so that lambdas without a throws clause can
     * call this.
     */
    static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A TreeSet keeps the names sorted, so toString gives a fixed order for the equality asserts.
     */
    static Set<String> entries(File zip) throws Exception {
        Set<String> names = new TreeSet<String>();
        ZipFile file = new ZipFile(zip);
        file.stream().forEach(entry -> names.add(entry.getName()));
        file.close();
        return names;
    }

    @Test
    public void generatesTheExtensionLinksItIntoAJavaProjectAndPackagesIt() throws Exception {
        // The steps share one workspace state and run in order: generate and link, build the Java
        // project, regenerate over a hand edit, package, then package with a broken build.xml.
        ui(() -> {
            setAdobePaths(EXTENSION_MANAGER, FLASH);
            assertEquals(FLASH, Activator.getDefault().getPreferenceStore().getString("AdobeFlashPath"));
            IProject project = coast("Coast");
            IProject phone = javaProject("Phone");
            // Comparing the list's toString checks in one assert that exactly one Info message
            // came and what it says.
            assertEquals("[Generating of extensions completed successfully]", generate("Phone").toString());

            File out = new File(project.getLocation().toFile(), Utils.getProjectOutputFolder());
            for (String file : new String[] {"Java/src/com/example/weather/WeatherService.java",
                "Java/src/com/example/weather/TideService.java",
                "Java/src/com/example/weather/datatypes/TideServiceReflection.java",
                "ActionScript/com/example/weather/TideService.as", "Common/CO_APITools.jar", "build.xml",
                "build.properties", "_copy_java_classes_here"}) {
                assertTrue(file, new File(out, file).exists());
            }
            // entries is called twice so the assertion message can show every entry when the check
            // fails.
            File zip = new File(project.getLocation().toFile(), "Coast_1.0.0_2.zip");
            assertTrue(entries(zip).toString(), entries(zip).contains("Java/src/com/example/weather/TideService.java"));

            // the Java project gets the sources and the kit, and builds
            IFile linked = phone.getFile("src/com/example/weather/WeatherService.java");
            // The sources are linked into Phone after the Info message, so the test polls for up
            // to about 10 seconds.
            for (int i = 0; i < 100 && !linked.exists(); i++) {
                flush();
                sleep();
            }
            assertTrue(phone.getFile("lib/CO_APITools.jar").exists());
            phone.build(IncrementalProjectBuilder.FULL_BUILD, null);
            IMarker[] problems = phone.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
                    IResource.DEPTH_INFINITE);
            // Warnings are allowed; only a problem of error severity fails, with the marker's
            // message as the assertion text.
            for (IMarker problem : problems) {
                assertTrue(problem.getAttribute(IMarker.MESSAGE, ""),
                        problem.getAttribute(IMarker.SEVERITY, 0) != IMarker.SEVERITY_ERROR);
            }
            assertTrue(phone.getFile("bin/com/example/weather/datatypes/WeatherServiceDataTypes.class").exists());

            // generating again with merge on keeps what the user wrote in the Java classes
            File java = new File(out, "Java/src/com/example/weather/TideService.java");
            // Appends a marker comment after "return v;". If that text were absent, replace would
            // change nothing and the check after regenerating would fail.
            Files.write(java.toPath(), new String(Files.readAllBytes(java.toPath()), "UTF-8")
                    .replace("return v;", "return v; // checked by hand").getBytes("UTF-8"));
            assertEquals("[Generating of extensions completed successfully]", generate("Phone").toString());
            assertTrue(new String(Files.readAllBytes(java.toPath()), "UTF-8").contains("// checked by hand"));

            // package: the MXP holds the SWC, the extension's files and the classes of the MIDlet's jar
            List<String> messages = new ArrayList<String>();
            // Registered before the action so that the packaging result is captured.
            message("Info", messages);
            toolbar("jflash.action.packageswc");
            for (int i = 0; i < 100 && messages.isEmpty(); i++) {
                flush();
                sleep();
            }
            assertEquals("[Packaging completed successfully.]", messages.toString());
            // Exactly these four entries are expected, and the MIDlet jar's class comes under
            // _copy_java_classes_here.
            assertEquals("[Coast.mxi, Coast.swc, Common/CO_APITools.jar, _copy_java_classes_here/phone/Midlet.class]",
                    entries(new File(out, "Coast.mxp")).toString());

            // with a build.xml that Ant cannot read packaging fails with its message
            Files.write(new File(out, "build.xml").toPath(), "<project".getBytes("UTF-8"));
            // messages still holds the earlier Info entry. The Error message therefore lands at
            // index 1, and the loop waits for two entries.
            message("Error", messages);
            toolbar("jflash.action.packageswc");
            for (int i = 0; i < 100 && messages.size() < 2; i++) {
                flush();
                sleep();
            }
            assertTrue(messages.get(1), messages.get(1).startsWith("Packaging failed."));
        });
    }

    @Test
    public void packagingAFolderOfTheUsersChoiceGivesItsBuildTheCurrentToolPaths() throws Exception {
        ui(() -> {
            setAdobePaths(EXTENSION_MANAGER, FLASH);
            coast("Harbour");
            // A fresh temporary folder acts as the user's chosen output folder.
            final File chosen = Files.createTempDirectory("harbour").toFile();
            List<String> messages = generate(wizard -> {
                // The radio buttons are changed without events, so a Selection event is sent for
                // the chosen one to reach the wizard's listeners.
                find(wizard, Button.class, "Generate into the project folder").setSelection(false);
                Button custom = find(wizard, Button.class, "Generate into a folder of your choice");
                custom.setSelection(true);
                custom.notifyListeners(SWT.Selection, new Event());
                List<Text> folder = new ArrayList<Text>();
                collectReadOnly(wizard, folder);
                // The first Text beside a Browse button in the wizard is taken as the folder
                // field.
                folder.get(0).setText(chosen.getPath());
            });
            File out = new File(chosen, Utils.getProjectOutputFolder());
            assertTrue(new File(out, "build.xml").exists());

            // Flash has moved since: the package is built with its new path
            File moved = new File(chosen, "Flash.exe");
            // Copies the tool to a new path and keeps its file attributes.
            Files.copy(new File(FLASH).toPath(), moved.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            setAdobePaths(EXTENSION_MANAGER, moved.getPath());
            // messages already holds the generation message, so the wait is for a second entry.
            message("Info", messages);
            toolbar("jflash.action.packageswc");
            for (int i = 0; i < 100 && messages.size() < 2; i++) {
                flush();
                sleep();
            }
            assertEquals("[Generating of extensions completed successfully, Packaging completed successfully.]",
                    messages.toString());
            // The property must name the moved path, ending in a newline. This shows that
            // packaging writes the current preference, not the path that was set at generation
            // time.
            assertTrue(new String(Files.readAllBytes(new File(out, "build.properties").toPath()), "UTF-8")
                    .contains("tool.auth.compiler=" + moved.getPath() + "\n"));
        });
    }

    @Test
    public void aFolderChoiceClosedWithoutSelectingChoosesNoFolder() throws Exception {
        ui(() -> {
            File deployed = Files.createTempDirectory("deployed").toFile();
            // A deployed folder with empty classes and jars subfolders makes checkMidletClasses
            // open an "MXP Generation" dialog. Select gives a non-null result; closing the dialog
            // gives null.
            new File(deployed, "classes").mkdir();
            new File(deployed, "jars").mkdir();
            onDialog("MXP Generation", dialog -> press(dialog, "Select"));
            assertNotNull(Utils.checkMidletClasses(deployed.getPath()));
            onDialog("MXP Generation", dialog -> dialog.close());
            assertNull(Utils.checkMidletClasses(deployed.getPath()));
        });
    }

    @Test
    public void cancellingStopsTheGenerator() throws Exception {
        // held opens when the generator reports its first progress; cancelled releases the
        // generator after the user has cancelled.
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch cancelled = new CountDownLatch(1);
        final List<String> ended = new ArrayList<String>();
        // holds the generator at its first step until the user has cancelled
        IProgressListener holder = new IProgressListener() {
            public void progressChanged(ProgressEvent event) {
                held.countDown();
                try {
                    // Blocks the generator's thread for up to 30 seconds. The await's result is
                    // ignored, so the thread goes on either way.
                    cancelled.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }

            public void notifyException(Exception exception) {
                // Records the simple name of the reported exception's cause; a null cause would
                // throw NullPointerException here.
                ended.add(exception.getCause().getClass().getSimpleName());
            }

            public void completed() {
                ended.add("completed");
            }
        };
        // The listener is added to the shared generator and removed in finally, so later tests are
        // not held.
        ResourceManager.getInstance().getExtensionGenerator().addProgressListener(holder);
        try {
            final List<String> messages = new ArrayList<String>();
            ui(() -> {
                setAdobePaths(EXTENSION_MANAGER, FLASH);
                IProject project = coast("Cancelled");
                onDialog(wizard -> {
                    // the user cancels while the generator runs
                    onDialog("Progress Information", new WorkbenchTests.DialogAnswer() {
                        public void answer(Shell progress) {
                            // Cancel is pressed only once the generator has reached the listener.
                            // Until then the answer retries every 100 ms on the UI thread.
                            if (held.getCount() == 0) {
                                press(progress, "Cancel");
                            } else {
                                progress.getDisplay().timerExec(100, () -> answer(progress));
                            }
                        }
                    });
                    message("Info", messages);
                    press(wizard, "Finish");
                    // Records whether the wizard survived the cancelled run, then closes it.
                    messages.add("wizard open: " + !wizard.isDisposed());
                    press(wizard, "Cancel");
                });
                toolbar("jflash.action.generatefiles");
                assertEquals("[Operation cancelled., wizard open: true]", messages.toString());
                // Releases the held generator so it can end after the cancel.
                cancelled.countDown();
                // Polls for up to about 10 seconds without flushing events, since the listener
                // records its result off the UI thread.
                for (int i = 0; i < 100 && ended.isEmpty(); i++) {
                    sleep();
                }
                // The generator must end through notifyException with an InterruptedException
                // cause, not through completed.
                assertEquals("[InterruptedException]", ended.toString());
                assertTrue(!new File(project.getLocation().toFile(), Utils.getProjectOutputFolder() + "/build.xml")
                        .exists());
            });
        } finally {
            // Counted down again so a failed assertion does not leave the generator waiting 30
            // seconds. A countDown at zero has no effect.
            cancelled.countDown();
            ResourceManager.getInstance().getExtensionGenerator().removeProgressListener(holder);
        }
    }

    @Test
    public void generatingWithNoAdobePathAsksForIt() throws Exception {
        ui(() -> {
            // Clears only the Extension Manager path, leaving the Flash path as earlier tests set
            // it.
            Activator.getDefault().getPreferenceStore().setValue("AdobeExtensionManagerPath", "");
            IProject project = coast("Unset");
            final List<String> titles = new ArrayList<String>();
            onDialog(wizard -> {
                // The timer is set before Finish, so it answers the file dialog that Finish opens.
                cancelFileDialog(titles);
                press(wizard, "Finish");
                titles.add("wizard open: " + !wizard.isDisposed());
                press(wizard, "Cancel");
            });
            toolbar("jflash.action.generatefiles");
            // the user closed the file dialog: nothing is generated and the wizard stayed open
            assertEquals("[Set the path of 'Extension Manager', wizard open: true]", titles.toString());
            assertTrue(!new File(project.getLocation().toFile(), Utils.getProjectOutputFolder()).exists());
        });
    }
}
