/*
 * Drives descriptor editing in the plug-in through its widgets. A project's descriptor is opened
 * by a synthetic double-click in the Project Explorer, and elements are added and removed with the
 * tree view's context menu and keys. The results are checked both in the element tree held by the
 * resource manager singleton and in the descriptor file saved on disk. Each test body is passed to
 * ui, and steps that show a prompt are preceded by an answer call giving the text and button that
 * step is to receive.
 */
package com.sonyericsson.jflash.dc.plugin;

import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.answer;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.flush;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.Test;

/**
 * Editing a descriptor in the plug-in, the way a user does it.
 */
public class DescriptorEditingTest {

    public static TreeViewer tree() {
        return ResourceManager.getInstance().getTreeViewer();
    }

    /**
     * Walks from the root element of the descriptor now open in the plug-in. With no names it
     * returns that root, which the tests use to read project_name.
     */
    public static IXMLElement element(String... path) {
        IXMLElement element = ResourceManager.getInstance().getTree();
        for (String name : path) {
            element = element.getElementByName(name);
        }
        return element;
    }

    /**
     * Returns null once the element's node is gone, which the removal test relies on.
     */
    public static AbstractNode node(IXMLElement element) {
        return ResourceManager.getInstance().getTreeModel().getNode(element);
    }

    public static void select(IXMLElement element) {
        tree().expandAll();
        tree().setSelection(new StructuredSelection(node(element)), true);
    }

    /** Picks an item of the tree's context menu. */
    public static void menu(IXMLElement element, String label) {
        select(element);
        Menu menu = tree().getTree().getMenu();
        // Items are searched only after SWT.Show has been sent, as happens when the menu opens, so
        // any listeners that build items on show have run.
        menu.notifyListeners(SWT.Show, new Event());
        for (MenuItem item : menu.getItems()) {
            // Labels are compared exactly, including the mnemonic ampersand, so callers pass
            // "&Delete" rather than "Delete".
            if (label.equals(item.getText())) {
                item.notifyListeners(SWT.Selection, new Event());
                flush();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Presses a key in the tree. */
    public static void key(IXMLElement element, int keyCode) {
        select(element);
        Event event = new Event();
        event.keyCode = keyCode;
        // Only keyCode is set, and the event goes straight to the tree widget after the element
        // was selected. The key therefore acts on that selection, as Insert on a method adds a
        // parameter to it.
        tree().getTree().notifyListeners(SWT.KeyDown, event);
        flush();
    }

    public static String descriptor() throws Exception {
        // Reads the saved file as UTF-8 text, so the tests check what reached disk and not only
        // the tree in memory.
        return new String(Files.readAllBytes(ResourceManager.getInstance().getDescriptorFile().toPath()), "UTF-8");
    }

    /** Opens a new project's descriptor by double-clicking it in the Project Explorer. */
    public static void openInExplorer(IProject project) {
        // Assumes a new project keeps its descriptor in the XML resources folder, named after the
        // project with the .jxml extension.
        IFile file = project.getFolder("XML resources").getFile(project.getName() + ".jxml");
        CommonNavigator explorer = (CommonNavigator) PluginStartTest.page().findView(
            "org.eclipse.ui.navigator.ProjectExplorer");
        explorer.getCommonViewer().setSelection(new StructuredSelection(file), true);
        Tree tree = explorer.getCommonViewer().getTree();
        Event event = new Event();
        event.item = tree.getSelection()[0];
        // DefaultSelection carrying the selected item is the event SWT sends for a double-click,
        // so the explorer opens the file as it would for a user.
        tree.notifyListeners(SWT.DefaultSelection, event);
        flush();
    }

    @Test
    public void doubleClickInTheExplorerOpensTheDescriptorInTheTreeView() throws Exception {
        ui(() -> {
            openInExplorer(PluginStartTest.newProject("Opened"));
            assertEquals("Opened", element().getAttributeByName("project_name").getValue());
            assertTrue(tree().getTree().getItem(0).getText().startsWith("Project: Opened"));
            tree().expandAll();
            // The first item two levels below the project item is labelled with the project name.
            assertEquals("Opened", tree().getTree().getItem(0).getItem(0).getItem(0).getText());
            assertNotNull(PluginStartTest.page().getActiveEditor());
        });
    }

    @Test
    public void aWorkspaceChangeSeenWhileNoDescriptorIsOpenLeavesTheNextOneOpen() throws Exception {
        ui(() -> {
            IProject project = PluginStartTest.newProject("Reopened");
            // Closing through the action manager leaves no descriptor open while the new file
            // changes the workspace, and the project must still open afterwards.
            ResourceManager.getInstance().getActionManager().execute("action.file.close",
                new ActionManagerEvent(tree(), "action.file.close"));
            project.getFile("notes.txt").create(new ByteArrayInputStream(new byte[0]), true, null);
            openInExplorer(project);
            assertEquals("Reopened", element().getAttributeByName("project_name").getValue());
        });
    }

    /** Opens a new project with a method getForecast and a data class Forecast with an attribute degrees. */
    public static IXMLElement openWithMethod(String name) throws Exception {
        openInExplorer(PluginStartTest.newProject(name));
        IXMLElement methods = element("classes", "class", "methods");
        // Answers are queued for the method name, the data class name, and then the attribute name
        // that Insert on the data class prompts for.
        answer("getForecast", "OK", null);
        menu(methods, "&Add Method");
        answer("Forecast", "OK", null);
        menu(element("data_classes"), "&Add Data Class");
        answer("degrees", "OK", null);
        key(element("data_classes", "data_class"), SWT.INSERT);
        return methods.getElementByName("method");
    }

    @Test
    public void removesElementsAfterTheConfirmation() throws Exception {
        ui(() -> {
            IXMLElement method = openWithMethod("Removed");
            IXMLElement attribute = element("data_classes", "data_class", "attributes", "attribute");
            // Cancel at the confirmation leaves the attribute in place; only OK removes it.
            answer(null, "Cancel", null);
            menu(attribute, "&Delete");
            assertNotNull(node(attribute));
            answer(null, "OK", null);
            menu(attribute, "&Delete");
            assertNull(node(attribute));
            answer(null, "OK", null);
            // The Delete key asks for the same confirmation as the menu item.
            key(method, SWT.DEL);
            assertNull(node(method));
            assertEquals(0, element("classes", "class", "methods").getElementsCount());
            String saved = descriptor();
            // Neither name is left in the saved file, so each removal was written to disk.
            assertTrue(saved, !saved.contains("getForecast") && !saved.contains("degrees"));
        });
    }

    @Test
    public void addsElementsFromTheMenuAndWithTheInsertKey() throws Exception {
        ui(() -> {
            openInExplorer(PluginStartTest.newProject("Weather"));
            IXMLElement clazz = element("classes", "class");
            answer("getForecast", "OK", null);
            menu(clazz.getElementByName("methods"), "&Add Method");
            IXMLElement method = clazz.getElementByName("methods").getElementByName("method");
            assertEquals("getForecast", method.getAttributeByName("method_name").getValue());
            // Adding a method also opens it in the method editor, which becomes the active editor.
            assertEquals("com.sonyericsson.dc.editors.MethodEditor",
                PluginStartTest.page().getActiveEditor().getEditorSite().getId());

            answer("city", "OK", null);
            key(method, SWT.INSERT);
            // One Insert gives three parameters, because the new method already had two before
            // city was added.
            assertEquals(3, method.getElementByName("parameters").getElementsCount());

            answer("Storm", "OK", null);
            menu(clazz.getElementByName("events"), "&Add Event");
            IXMLElement event = clazz.getElementByName("events").getElementByName("event");
            assertNotNull(event.getElementByName("add_listener"));
            assertNotNull(event.getElementByName("remove_listener"));

            answer("Forecast", "OK", null);
            menu(element("data_classes"), "&Add Data Class");
            answer("degrees", "OK", null);
            key(element("data_classes", "data_class"), SWT.INSERT);

            // a reserved word and an empty name are refused
            List<String> refused = new ArrayList<String>();
            answer("class", "OK", refused);
            key(clazz.getElementByName("methods"), SWT.INSERT);
            answer("", "OK", refused);
            menu(clazz.getElementByName("methods"), "&Add Method");
            // Each refusal is recorded in the list passed to answer as "New Method: false", and
            // neither name is added, so one method remains.
            assertEquals("[New Method: false, New Method: false]", refused.toString());
            assertEquals(1, clazz.getElementByName("methods").getElementsCount());

            String saved = descriptor();
            // method_handler_name removeStorm is only checked here in the saved text; it is built
            // from the event name Storm.
            for (String name : new String[] {"method_name=\"getForecast\"", "parameter_name=\"city\"",
                "event_name=\"Storm\"", "method_handler_name=\"removeStorm\"", "data_class_name=\"Forecast\"",
                "attribute_name=\"degrees\""}) {
                assertTrue(name, saved.contains(name));
            }

            // an element that cannot be saved is not reported as added (a folder is where the file is written)
            new File(ResourceManager.getInstance().getDescriptorFile().getPath() + ".temp", "locked").mkdirs();
            // The add action is run directly with the data it reads from the event: the selected
            // node, the child type and its description.
            ActionManagerEvent add = new ActionManagerEvent(tree(), "action.add");
            add.setData("node.selected", node(clazz.getElementByName("methods")));
            add.setData("child.type", "method");
            add.setData("child.description", "Method");
            answer("getTides", "OK", null);
            ResourceManager.getInstance().getActionManager().execute("action.add", add);
            // The outcome is read back from the same event under action.result. It must report
            // failure, and the saved text must be unchanged.
            assertFalse(((ResultEvent) add.getData("action.result")).isSucceeded());
            assertEquals(saved, descriptor());
        });
    }
}
