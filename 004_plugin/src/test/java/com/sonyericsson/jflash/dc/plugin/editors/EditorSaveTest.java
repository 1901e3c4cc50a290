/*
 * Edits descriptor elements in their element editors inside the running workbench and checks what
 * saving does: the descriptor text on disk, the tree node labels and error flags, the problem
 * markers of the selected descriptor file and the test-values .xml file. Each test body runs on
 * the UI thread via ui. A dialog that a step opens is answered by a handler registered with answer
 * or onDialog before that step, which polls for the new shell while the dialog's own event loop
 * runs. A flush after each save lets the validation and refresh work queued on the UI thread
 * finish before anything is checked.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.descriptor;
import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.element;
import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.key;
import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.menu;
import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.node;
import static com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest.openWithMethod;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.answer;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.find;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.flush;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.onDialog;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.press;
import static com.sonyericsson.jflash.dc.plugin.WorkbenchTests.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.jflash.dc.plugin.DescriptorEditingTest;
import com.sonyericsson.jflash.dc.plugin.editors.components.TableEditor;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * Editing an element in its editor, saving it, and the validation that follows.
 */
public class EditorSaveTest {

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Types into a field of the active element editor and saves it as Ctrl+S does. */
    static AbstractEditorPart typeAndSave(String field, String value) {
        // Setting the text of an SWT Text sends a Modify event, which is what the assertion
        // expects to have dirtied the editor. saveEditor with confirm false saves without asking.
        // The editor is returned so a caller can see that a refused save left it dirty.
        // Precondition: the active editor is an AbstractEditorPart whose component under field is
        // a Text, else a ClassCastException follows.
        AbstractEditorPart editor = (AbstractEditorPart) page().getActiveEditor();
        ((Text) editor.components.get(field)).setText(value);
        assertTrue(editor.isDirty());
        page().saveEditor(editor, false);
        flush();
        return editor;
    }

    static IMarker[] markers() throws Exception {
        // Only markers of exactly the PROBLEM type, subtypes excluded, on the selected descriptor
        // file itself, so a task marker is never counted.
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(ResourceManager.getInstance().getSelectedFile());
        return file.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
    }

    @Test
    public void editsAnElementInItsEditorAndSavesIt() throws Exception {
        ui(() -> {
            IXMLElement method = openWithMethod("Edited");
            IXMLElement clazz = element("classes", "class");
            key(clazz, SWT.F2);
            assertTrue(page().getActiveEditor() instanceof ClassEditor);
            typeAndSave("class_description", "Forecasts of the weather.");
            assertTrue(descriptor().contains("<![CDATA[Forecasts of the weather.]]>"));

            menu(method, "&Modify");
            assertTrue(page().getActiveEditor() instanceof MethodEditor);
            typeAndSave("method_name", "getOutlook");
            assertTrue(descriptor().contains("method_name=\"getOutlook\""));
            // The tree node's label follows the saved method name.
            assertEquals("getOutlook", node(method).toString());

            // an element with errors is saved only when the user says so
            List<String> asked = new ArrayList<String>();
            // Registered before the save because the question dialog is modal: the save waits
            // until it closes, and the handler's timer fires inside the dialog's event loop. The
            // name function is refused as a keyword, so saving asks once, and No keeps the edit
            // unsaved and the editor dirty.
            answer(null, "No", asked);
            AbstractEditorPart editor = typeAndSave("method_name", "function");
            assertEquals(1, asked.size());
            assertTrue(editor.isDirty());
            assertFalse(descriptor().contains("function"));
        });
    }

    @Test
    public void aParameterEditorIsCleanAfterSaveAndDirtyWithAnUnsavedChange() throws Exception {
        ui(() -> {
            IXMLElement method = openWithMethod("Typed");
            // Answers the name dialog that Add Parameter opens, typing accuracy and pressing OK.
            answer("accuracy", "OK", null);
            menu(method, "&Add Parameter");
            AbstractEditorPart editor = (AbstractEditorPart) page().getActiveEditor();
            assertTrue(editor instanceof ParameterEditor);
            Combo type = (Combo) editor.components.get("parameter_type");
            type.select(type.indexOf("String"));
            assertTrue(editor.isDirty());
            page().saveEditor(editor, false);
            flush();
            assertTrue(descriptor().contains("parameter_name=\"accuracy\" parameter_type=\"String\""));
            // Saving clears the dirty flag of the new parameter editor.
            assertFalse(editor.isDirty());

            // a new data class is offered as a type, and the saved editor stays clean
            answer("Crate", "OK", null);
            menu(element("data_classes"), "&Add Data Class");
            // Adding the Crate data class refreshes the type choices of the open editor while its
            // selection stays String and it stays clean. The expected order lists the three basic
            // types first, then the data classes, with Crate before Forecast.
            assertEquals("[String, Number, Boolean, Crate, Forecast]", Arrays.toString(type.getItems()));
            assertEquals("String", type.getText());
            assertFalse(editor.isDirty());

            type.select(type.indexOf("Number"));
            flush();
            assertTrue(editor.isDirty());
        });
    }

    @Test
    public void validationMarksTheDescriptorAndTheTreeUntilTheFaultIsMended() throws Exception {
        ui(() -> {
            IXMLElement method = openWithMethod("Validated");
            IMarker task = ResourcesPlugin.getWorkspace().getRoot().getFile(
                    ResourceManager.getInstance().getSelectedFile()).createMarker(IMarker.TASK);
            assertEquals(0, markers().length);
            menu(method, "&Modify");
            // Yes saves the method despite its errors, which is what lets the validation marker
            // appear.
            answer(null, "Yes", null);
            typeAndSave("method_name", "function");
            IMarker[] markers = markers();
            // Worked case: the keyword method name gives exactly one error marker, whose message
            // states the keyword rule, and flags both the method node and its class node as having
            // errors.
            assertEquals(1, markers.length);
            assertTrue(markers[0].getAttribute(IMarker.MESSAGE, ""), markers[0].getAttribute(IMarker.MESSAGE, "")
                    .contains("It cannot be Java or ActionScript keyword"));
            assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
            assertTrue(node(method).hasErrors());
            assertTrue(node(element("classes", "class")).hasErrors());

            // double-clicking the marker opens the element's editor
            page().closeAllEditors(false);
            flush();
            IDE.openEditor(page(), markers[0]);
            flush();
            assertTrue(page().getActiveEditor() instanceof MethodEditor);

            typeAndSave("method_name", "getOutlook");
            // Saving a valid name removes the problem marker and the error flags on both nodes,
            // while the task marker is kept.
            assertEquals(0, markers().length);
            assertFalse(node(method).hasErrors());
            assertFalse(node(element("classes", "class")).hasErrors());
            assertTrue(task.exists());
        });
    }

    @Test
    public void testValuesEditedInTheParameterDialogAreSavedAndReadBack() throws Exception {
        ui(() -> {
            IXMLElement method = openWithMethod("Tested");
            menu(method, "&Modify");
            AbstractEditorPart editor = (AbstractEditorPart) page().getActiveEditor();
            // a new handler parameter whose test value is changed in its test values table
            onDialog(parameters -> {
                find(parameters, Text.class, null).setText("level");
                Table values = find(parameters, Table.class, null);
                // Table.setSelection sends no event, so a Selection event is sent by hand for the
                // dialog's listeners to learn of the row.
                values.setSelection(0);
                values.notifyListeners(SWT.Selection, new Event());
                onDialog(value -> {
                    find(value, Text.class, null).setText("storm");
                    press(value, "OK");
                });
                // The Modify button sits in the table's parent composite, so the search starts
                // there.
                press(values.getParent(), "Modify");
                press(parameters, "OK");
            });
            // Pressing Add opens the parameters dialog, which the handlers registered above
            // answer.
            press((TableEditor) editor.components.get("handler_parameter"), "Add");
            flush();
            page().saveEditor(editor, false);
            flush();
            // The test values lie beside the descriptor, at the same path with every .jxml
            // replaced by .xml; for example a.jxml gives a.xml.
            File testValues = new File(ResourceManager.getInstance().getDescriptorFile().getPath()
                    .replace(".jxml", ".xml"));
            assertTrue(new String(Files.readAllBytes(testValues.toPath()), "UTF-8")
                    .contains("<value refers_to=\"level\"><![CDATA[storm]]></value>"));

            // the descriptor opened again has the test value
            page().closeAllEditors(false);
            // Reopening the project reads the descriptor back from disk, so the checks below see
            // what was saved rather than the editor's state.
            DescriptorEditingTest.openInExplorer(ResourcesPlugin.getWorkspace().getRoot().getProject("Tested"));
            IXMLElement level = element("classes", "class", "methods", "method", "method_handler",
                    "handler_parameters").getElementsByName("handler_parameter")[2];
            assertEquals("level", level.getAttributeByName("handler_parameter_name").getValue());
            // The first child of the first element under items holds the value typed in the value
            // dialog.
            assertEquals("storm", level.getElementByName("items").getElementAt(0).getElementAt(0).getValue());
        });
    }
}
