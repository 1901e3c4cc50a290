/*
 * Drives the running workbench from the UI thread, through WorkbenchTests.ui, to check that the
 * plug-in comes up with its perspective and views and that its new-project wizard makes descriptor
 * projects. newProject opens the registered wizard without blocking, fills its first page,
 * finishes it and flushes pending UI work before it returns the workspace project. The tests then
 * open the made .jxml file and read what ResourceManager loaded from it. Nothing here deletes a
 * project, so each test uses project names of its own.
 */
package com.sonyericsson.jflash.dc.plugin;

import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.wizards.wizardProject.WizardProject;

import java.util.function.Consumer;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * The plug-in starts in the workbench, and a new descriptor project opens in its tree view.
 */
public class PluginStartTest {

    static final String TREE_VIEW = "com.sonyericsson.jflash.dc.plugin.views.TreeView";

    /**
     * Only valid on the UI thread: off it getActiveWorkbenchWindow gives null and this throws a
     * NullPointerException.
     */
    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * Depth-first, pre-order search: the control itself, then each child in getChildren order,
     * returning the first Text met, or null when there is none. newProject types the project name
     * into whichever Text comes first in this order.
     */
    static Text firstText(Control control) {
        if (control instanceof Text) {
            return (Text) control;
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                Text text = firstText(child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Makes a descriptor project with the new-project wizard of File > New, as its Finish does. */
    static IProject newProject(final String name) throws Exception {
        return newProject(name, null);
    }

    /** Makes a descriptor project, choosing its contents on the wizard's page first when they are given. */
    static IProject newProject(final String name, Consumer<Composite> contents) throws Exception {
        WizardProject wizard = (WizardProject) PlatformUI.getWorkbench().getNewWizardRegistry()
                .findWizard("com.sonyericsson.jflash.dc.plugin.wizards.wizardProject.WizardProject").createWizard();
        wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
        WizardDialog dialog = new WizardDialog(page().getWorkbenchWindow().getShell(), wizard);
        // A non-blocking open returns at once and leaves the test in charge of the UI thread, so
        // it can fill the page itself; a blocking open would run its own event loop until the
        // dialog closed.
        dialog.setBlockOnOpen(false);
        dialog.open();
        // Precondition: the first page holds a Text; otherwise firstText gives null and this line
        // throws.
        firstText(wizard.getPages()[0].getControl()).setText(name);
        if (contents != null) {
            contents.accept((Composite) wizard.getPages()[0].getControl());
        }
        assertTrue(wizard.canFinish());
        assertTrue(wizard.performFinish());
        dialog.close();
        // Lets work that the finish posted to the UI thread run before the project is looked up.
        WorkbenchTests.flush();
        return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
    }

    @Test
    public void pluginStartsWithThePerspectiveAndItsViews() throws Exception {
        ui(() -> {
            assertSame(Activator.getDefault(), ResourceManager.getInstance().getPlugin());
            assertEquals("jFlashApi.perspective", page().getPerspective().getId());
            for (String view : new String[] {TREE_VIEW, "org.eclipse.ui.navigator.ProjectExplorer",
                "org.eclipse.ui.views.ProblemView", "org.eclipse.ui.console.ConsoleView"}) {
                // The view id is also the failure message; findViewReference gives null for a view
                // that is not in the page.
                assertNotNull(view, page().findViewReference(view));
            }
        });
    }

    @Test
    public void newProjectHasItsDescriptorFilesAndOpensInTheTreeView() throws Exception {
        ui(() -> {
            IProject project = newProject("Tides");
            IFolder resources = project.getFolder("XML resources");
            for (String file : new String[] {"Tides.jxml", "Tides.xml", "TidesPermissions.xml"}) {
                assertTrue(file, resources.getFile(file).exists());
            }
            // Opening the .jxml file is what loads it into ResourceManager; the flush lets the
            // editor and tree view finish that before they are read.
            IDE.openEditor(page(), resources.getFile("Tides.jxml"));
            WorkbenchTests.flush();
            assertEquals("Tides", ResourceManager.getInstance().getTree().getAttributeByName("project_name").getValue());
            TreeItem[] items = ResourceManager.getInstance().getTreeViewer().getTree().getItems();
            assertTrue(items[0].getText(), items[0].getText().startsWith("Project: Tides"));
        });
    }

    /** Ticks a radio button or check box of the wizard's page as a click does. */
    private static void tick(Composite page, String label) {
        Button button = WorkbenchTests.find(page, Button.class, label);
        button.setSelection(true);
        // In SWT, setSelection alone sends no Selection event, so one is sent by hand for the
        // page's listeners to react as they do to a click.
        button.notifyListeners(SWT.Selection, new Event());
    }

    @Test
    public void newProjectFromAnExistingDescriptorCopiesItIntoTheResourcesFolder() throws Exception {
        ui(() -> {
            // The first project supplies a descriptor file on disk; getLocation gives its
            // file-system path, the form the wizard's text field takes.
            IPath bakery = newProject("Bakery").getFolder("XML resources").getFile("Bakery.jxml").getLocation();
            IFolder resources = newProject("Shop", page -> {
                tick(page, "Create from an existing descriptor");
                WorkbenchTests.find(WorkbenchTests.find(page, Group.class, null), Text.class, null)
                        .setText(bakery.toOSString());
                tick(page, "Copy the descriptor into the project");
            }).getFolder("XML resources");
            for (String file : new String[] {"Bakery.jxml", "Bakery.xml"}) {
                assertTrue(file, resources.getFile(file).exists());
                // The copy option gives plain files inside Shop rather than links to the Bakery
                // files.
                assertFalse(file, resources.getFile(file).isLinked());
            }
            IDE.openEditor(page(), resources.getFile("Bakery.jxml"));
            WorkbenchTests.flush();
            // The loaded descriptor is the copy inside Shop, yet its project_name is still Bakery
            // because the contents were copied unchanged.
            assertEquals(resources.getFile("Bakery.jxml").getLocation().toFile(),
                ResourceManager.getInstance().getDescriptorFile());
            assertEquals("Bakery", ResourceManager.getInstance().getTree().getAttributeByName("project_name").getValue());
        });
    }
}
