/*
 * Exercises the descriptor library end to end on a copy of example/Weather.jxml: converting it,
 * opening it with its test values, validating clean and erroneous copies, editing the tree through
 * commands, round-tripping a permissions file, and merging the descriptor into an existing Java
 * class. open() stores the tree and file in the XMLResourceManager singleton. SaveToFileCommand
 * takes no arguments, so a save refers to whatever descriptor that manager was last given. Editing
 * commands take IDataObject values, built either directly with DataObject or from an existing
 * element with DataController.
 */
package com.sonyericsson.jflash.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sonyericsson.jflash.xml.commands.AddNewElementCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.OpenFileCommand;
import com.sonyericsson.jflash.xml.commands.RemoveElementCommand;
import com.sonyericsson.jflash.xml.commands.SaveToFileCommand;
import com.sonyericsson.jflash.xml.commands.UpdateElementCommand;
import com.sonyericsson.jflash.xml.commands.ValidateAllCommand;
import com.sonyericsson.jflash.xml.commands.ValidateElementCommand;
import com.sonyericsson.jflash.xml.data.DataController;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElement;
import com.sonyericsson.jflash.xml.element.resolver.Merger;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.permission.commands.OpenPermissionFileCommand;
import com.sonyericsson.jflash.xml.permission.commands.SavePermissionFileCommand;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.utils.UtilsPermissions;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the descriptor library, through its classes as their callers join them.
 */
public class DescriptorJobsTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * A fresh copy of the example descriptor for each test, so any test may rewrite or save it.
     */
    private File descriptor;

    @Before
    public void copyExample() throws Exception {
        descriptor = new File(temporaryFolder.getRoot(), "Weather.jxml");
        // The example path is relative to the working directory, so the test runs from the module
        // folder.
        Files.copy(new File("example/Weather.jxml").toPath(), descriptor.toPath());
    }

    /**
     * Files are read and written as UTF-8, so non-ASCII test values survive the comparisons.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String content) throws Exception {
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens a descriptor as the plug-in does: OpenFileCommand, then the resource manager holds it. */
    private static IXMLElement open(File file) {
        ICommand open = new OpenFileCommand(file);
        open.execute();
        assertEquals(ECommandResult.OK, open.getResult().getResult());
        IXMLElement root = (IXMLElement) open.getResult().getResultObject();
        // save() and SaveToFileCommand take no tree or file, so they rely on the tree and file set
        // here by the last open.
        XMLResourceManager.getInstance().setTree(root);
        XMLResourceManager.getInstance().setDescriptorFile(file);
        return root;
    }

    /**
     * Follows the first child of each given name in turn. A missing step yields null, and the step
     * after it throws NullPointerException.
     */
    private static IXMLElement child(IXMLElement element, String... path) {
        for (String name : path) {
            element = element.getElementByName(name);
        }
        return element;
    }

    private static IXMLElement handlerParameter(IXMLElement method, int index) {
        // Index 2 is the third handler parameter of the method's handler. It is the one typed
        // Forecast, which the edit tests fill with items.
        return child(method, "method_handler", "handler_parameters").getElementsByName("handler_parameter")[index];
    }

    private static List<ValidationReport> validateAll(IXMLElement root) {
        // The second argument is passed as null. The result object is the list of reports, which
        // is empty when nothing is wrong.
        ICommand validate = new ValidateAllCommand(root, null);
        validate.execute();
        @SuppressWarnings("unchecked")
        List<ValidationReport> reports = (List<ValidationReport>) validate.getResult().getResultObject();
        return reports;
    }

    @Test
    public void converterWritesTheDescriptorAndItsTestValues() throws Exception {
        File out = new File(temporaryFolder.getRoot(), "out.jxml");
        // Main takes the input descriptor and the output path. It also writes the test values file
        // beside the output with the extension changed to .xml, here out.xml.
        Main.main(new String[] {descriptor.getPath(), out.getPath()});
        IXMLElement root = new XMLHandler().parse(out);
        assertEquals("WeatherService", child(root, "classes", "class").getAttributeByName("class_name").getValue());
        String testValues = read(new File(temporaryFolder.getRoot(), "out.xml"));
        assertTrue(testValues.contains("<class class_name=\"WeatherService\">"));
        assertTrue(testValues.contains("<event event_name=\"StormWarning\" interval=\"1000\">"));

        File missing = new File(temporaryFolder.getRoot(), "missing.jxml");
        File notWritten = new File(temporaryFolder.getRoot(), "never.jxml");
        // A missing input must not throw out of main, and it must leave the output unwritten.
        Main.main(new String[] {missing.getPath(), notWritten.getPath()});
        assertFalse(notWritten.exists());
    }

    @Test
    public void openingReadsTheElementTreeAndItsTestValues() throws Exception {
        IXMLElement root = open(descriptor);
        IXMLElement clazz = child(root, "classes", "class");
        IXMLElement method = child(clazz, "methods", "method");
        assertEquals("getForecast", method.getAttributeByName("method_name").getValue());
        assertEquals(3, child(method, "parameters").getElementsCount());
        IXMLElement event = child(clazz, "events", "event");
        assertNotNull(event.getElementByName("add_listener"));
        assertNotNull(event.getElementByName("remove_listener"));
        IXMLElement dataClass = child(root, "data_classes", "data_class");
        assertEquals(2, child(dataClass, "attributes").getElementsCount());
        // No Weather.xml exists yet in the temporary folder, so opening reads no test values and
        // the event has no interval.
        assertNull(event.getAttributeByName("interval"));

        // test values written on save are read back on open
        IXMLElement forecast = handlerParameter(method, 2);
        // Builds one Forecast test value, an item holding two values. The ampersand and non-ASCII
        // letters check escaping and encoding through save and reopen.
        IDataObject item = new DataObject(root, forecast, "item");
        item.addString("item", new String[] {"Lund & Malmö", "21"});
        IDataObject data = new DataController().getData(root, method);
        // The items go on the third handler parameter of the editor data, matching
        // handlerParameter(method, 2).
        data.getDataArray("handler_parameter")[2].addDataArray("items", new IDataObject[] {item});
        new UpdateElementCommand(data).execute();
        // The save writes Weather.xml beside the descriptor, with an interval of 1000 for the
        // event. The reopen wraps those values back into the tree.
        new SaveToFileCommand().execute();
        IXMLElement reopened = open(descriptor);
        IXMLElement reopenedMethod = child(reopened, "classes", "class", "methods", "method");
        IXMLElement values = child(handlerParameter(reopenedMethod, 2), "items", "item");
        assertEquals("Lund & Malmö", values.getElementAt(0).getValue());
        assertEquals("21", values.getElementAt(1).getValue());
        assertEquals("1000", child(reopened, "classes", "class", "events", "event").getAttributeByName("interval")
                .getValue());

        // a new project's test values file is empty
        write(new File(temporaryFolder.getRoot(), "Weather.xml"), "");
        // An empty Weather.xml, as a new project has, must still open, because the test values
        // reader skips a zero-length file.
        assertNotNull(open(descriptor));
    }

    @Test
    public void malformedDescriptorFailsToOpenWithItsLine() throws Exception {
        write(descriptor, "<?xml version=\"1.0\"?>\n<project>\n<classes>\n</project>\n");
        ICommand open = new OpenFileCommand(descriptor);
        open.execute();
        // OpenFileCommand reports the failure as an ERROR result, while XMLHandler.parse throws it
        // together with the line number.
        assertEquals(ECommandResult.ERROR, open.getResult().getResult());
        try {
            new XMLHandler().parse(descriptor);
            fail("malformed descriptor opened");
        } catch (XMLParseException expected) {
            assertEquals(4, expected.getLineNumber());
        }
    }

    @Test
    public void cleanDescriptorValidatesWithoutReports() throws Exception {
        assertEquals(new ArrayList<ValidationReport>(), validateAll(open(descriptor)));
        // The bundled template, once given a project name and a class name, must also validate
        // without reports. InputStream.readAllBytes reads the whole resource.
        String template = new String(XMLHandler.class.getResourceAsStream("Template.jxml").readAllBytes(),
                StandardCharsets.UTF_8);
        write(descriptor, template.replace("new_project", "Tides").replace("new_class", "Tides"));
        assertEquals(new ArrayList<ValidationReport>(), validateAll(open(descriptor)));
    }

    @Test
    public void faultyDescriptorGivesReportsOnTheFaultyElements() throws Exception {
        // Each replacement plants one error: a package segment starting with a digit, a
        // non-integer version, a second attribute named city, the ActionScript keyword function as
        // a data class name, and an empty event name.
        String faulty = read(descriptor)
                .replace("package=\"com.example.weather\"", "package=\"com.1example\"")
                .replace("version=\"2\"", "version=\"two\"")
                .replace("attribute_name=\"degrees\"", "attribute_name=\"city\"")
                .replace("data_class_name=\"Forecast\"", "data_class_name=\"function\"")
                .replace("event_name=\"StormWarning\"", "event_name=\"\"");
        // the remove listener loses its owner parameter and its handler its status parameter
        int removeListener = faulty.indexOf("<remove_listener>");
        // Only the text from the first <remove_listener> onward is edited. This way replaceFirst
        // removes the remove listener's status handler parameter and owner parameter and leaves
        // earlier ones alone.
        String head = faulty.substring(0, removeListener);
        String tail = faulty.substring(removeListener)
                .replaceFirst("(?s)<handler_parameter handler_parameter_name=\"status\".*?</handler_parameter>", "")
                .replaceFirst("(?s)<parameter parameter_name=\"owner\".*?</parameter>", "");
        write(descriptor, head + tail);
        IXMLElement root = open(descriptor);
        List<String> found = new ArrayList<String>();
        for (ValidationReport report : validateAll(root)) {
            // Every report is expected at ERROR priority. Each is recorded as element name, colon,
            // message, so the texts below can be matched.
            assertEquals(EPriority.ERROR, report.getPrio());
            found.add(report.getElement().getName() + ": " + report.getMessage());
        }
        String all = found.toString();
        assertTrue(all, all.contains("project: Attribute 'package=com.1example' has incorrect value"));
        assertTrue(all, all.contains("project: Attribute 'version=two' must be integer"));
        assertTrue(all, all.contains("attribute: Attribute ' attribute_name =city' in element of type ' attribute ' must be unique"));
        assertTrue(all, all.contains("data_class: Attribute 'data_class_name = function' has incorrect value. It cannot be Java or ActionScript keyword"));
        assertTrue(all, all.contains("event: Attribute 'event_name = ' has incorrect value. It must conform Java naming rules"));
        assertTrue(all, all.contains("parameters: No owner parameter defined under element parameters"));
        assertTrue(all, all.contains("parameters: No callback parameter defined under element parameters"));
        assertTrue(all, all.contains("handler_parameters: No status parameter defined under element handler_parameters"));
        // There are nine reports in all: the eight texts above plus one more that is not matched
        // by text.
        assertEquals(all, 9, found.size());

        // one element, with the values of its editor
        IXMLElement method = child(root, "classes", "class", "methods", "method");
        IDataObject data = new DataController().getData(root, method);
        // The editor value class, a keyword, overrides the tree's method name for this check only.
        data.addString("method_name", "class");
        ICommand validateElement = new ValidateElementCommand(root, data);
        validateElement.execute();
        @SuppressWarnings("unchecked")
        List<ValidationReport> reports = (List<ValidationReport>) validateElement.getResult().getResultObject();
        // Validating one element reports only on that element, the same instance as in the tree,
        // even though the tree still holds the errors above.
        assertEquals(1, reports.size());
        assertSame(method, reports.get(0).getElement());
    }

    @Test
    public void commandsEditTheTreeAndPropagateDataClassChanges() throws Exception {
        IXMLElement root = open(descriptor);
        IXMLElement method = child(root, "classes", "class", "methods", "method");
        IXMLElement forecast = handlerParameter(method, 2);
        // Builds one test value for the Forecast parameter by hand: an item with one value per
        // data class attribute, Lund for the first and 21 for the second.
        IXMLElement items = new XMLElement("items", null);
        IXMLElement item = new XMLElement("item", null);
        for (String value : new String[] {"Lund", "21"}) {
            IXMLElement valueElement = new XMLElement("value", null);
            valueElement.setValue(value);
            item.addElement(valueElement);
        }
        items.addElement(item);
        forecast.addElement(items);
        IXMLElement dataClass = child(root, "data_classes", "data_class");

        // add an attribute: each test value of a Forecast gets a value for it
        IDataObject attributeData = new DataObject(root, dataClass, "attribute");
        attributeData.addString("attribute_name", "wind");
        attributeData.addString("attribute_type", "Boolean");
        ICommand add = new AddNewElementCommand(attributeData);
        add.execute();
        // Adding an attribute appends it at index 2 and gives the existing item a third value.
        IXMLElement wind = (IXMLElement) add.getResult().getResultObject();
        assertEquals(3, item.getElementsCount());
        assertSame(wind, child(dataClass, "attributes").getElementAt(2));

        // change the type of an attribute: its test values get the new type's default
        IDataObject degrees = new DataController().getData(root, child(dataClass, "attributes").getElementAt(1));
        degrees.addString("attribute_type", "String");
        new UpdateElementCommand(degrees).execute();
        assertEquals("test string", item.getElementAt(1).getValue());

        // rename the data class: the parameters of its type follow, the history keeps the old name
        IDataObject renamed = new DataController().getData(root, dataClass);
        renamed.addString("data_class_name", "Outlook");
        UpdateElementCommand update = new UpdateElementCommand(renamed);
        update.execute();
        assertEquals("Outlook", forecast.getAttributeByName("handler_parameter_type").getValue());
        // The update result is the change history. Its first change holds the old and new class
        // names.
        ElementChangeHistory history = (ElementChangeHistory) update.getResult().getResultObject();
        assertEquals("Forecast", history.getChanges().get(0).getOldValue());
        assertEquals("Outlook", history.getChanges().get(0).getNewValue());

        // remove the attribute: its test values go too
        ICommand remove = new RemoveElementCommand(new DataController().getData(root, wind));
        remove.execute();
        // Removing the attribute drops its value from the item, leaving two values again.
        assertEquals(2, item.getElementsCount());
        assertEquals(2, child(dataClass, "attributes").getElementsCount());

        CommandResult saved = save();
        assertEquals(ECommandResult.OK, saved.getResult());
        String written = read(descriptor);
        IXMLElement reopened = open(descriptor);
        assertEquals("Outlook", handlerParameter(child(reopened, "classes", "class", "methods", "method"), 2)
                .getAttributeByName("handler_parameter_type").getValue());
        save();
        // Saving a just-reopened tree must write the same text again, so a save followed by an
        // open loses and adds nothing.
        assertEquals(written, read(descriptor));

        // a method added to its class goes into the class's methods, in order
        IDataObject alerts = new DataObject(reopened, child(reopened, "classes", "class"), "method");
        alerts.addString("method_name", "getAlerts");
        ICommand addMethod = new AddNewElementCommand(alerts);
        addMethod.execute();
        assertSame(addMethod.getResult().getResultObject(),
                child(reopened, "classes", "class", "methods").getElementAt(0));
    }

    private static CommandResult save() {
        // Saves the tree and file last given to the resource manager by open.
        ICommand save = new SaveToFileCommand();
        save.execute();
        return save.getResult();
    }

    @Test
    public void permissionsFileRoundTrip() throws Exception {
        // Writes WeatherPermissions.xml holding no permission, which opens as an empty list.
        UtilsPermissions.createEmptyPermissionFile(temporaryFolder.getRoot().getPath(), "Weather");
        String file = new File(temporaryFolder.getRoot(), "WeatherPermissions.xml").getPath();
        ICommand open = new OpenPermissionFileCommand(file);
        open.execute();
        assertEquals(new ArrayList<PermissionElement>(), open.getResult().getResultObject());

        ArrayList<PermissionElement> permissions = new ArrayList<PermissionElement>();
        for (String name : new String[] {"HTTP", "Files & <dirs>"}) {
            PermissionElement permission = new PermissionElement();
            permission.setNamePermission(name);
            // Each permission string ends in the length of its name, giving Connector.4 and
            // Connector.14, so the two differ.
            permission.setStringPermission("javax.microedition.io.Connector." + name.length());
            // Quotes, an ampersand and angle brackets in the names and descriptions test escaping
            // on write and parsing back.
            permission.setDescriptionPermission("\"" + name + "\" access");
            permission.setChecked(name.equals("HTTP"));
            permissions.add(permission);
        }
        new SavePermissionFileCommand(file, permissions).execute();
        open = new OpenPermissionFileCommand(file);
        open.execute();
        @SuppressWarnings("unchecked")
        List<PermissionElement> read = (List<PermissionElement>) open.getResult().getResultObject();
        // PermissionElement.equals compares only the name and the permission string, so checked
        // and the description are asserted separately below.
        assertEquals(permissions, read);
        assertTrue(read.get(0).getChecked());
        assertFalse(read.get(1).getChecked());
        assertEquals("\"Files & <dirs>\" access", read.get(1).getDescriptionPermission());

        // A truncated file is not well formed, so it opens as an ERROR result.
        write(new File(file), "<permissions><permission");
        open = new OpenPermissionFileCommand(file);
        open.execute();
        assertEquals(ECommandResult.ERROR, open.getResult().getResult());
    }

    @Test
    public void mergeInsertsWhatTheClassLacksAndKeepsWhatItHas() throws Exception {
        IXMLElement root = open(descriptor);
        // This method is added directly to the methods element, so the class in the descriptor
        // gains getTides while the Java file below lacks it.
        IDataObject tides = new DataObject(root, child(root, "classes", "class", "methods"), "method");
        tides.addString("method_name", "getTides");
        new AddNewElementCommand(tides).execute();
        File java = temporaryFolder.newFile("WeatherService.java");
        // The existing class has getForecast and addStormWarningListener with bodies of its own.
        // It lacks removeStormWarningListener and getTides.
        write(java, "package com.example.weather;\n\npublic class WeatherService {\n\n"
                + "\tpublic static Vector getForecast(final String city) {\n\t\treturn cached(city);\n\t}\n\n"
                + "\tpublic static void addStormWarningListener() {\n\t\twatch();\n\t}\n}\n");
        // merge returns true here. Existing methods keep their bodies and appear once, and the
        // missing ones are inserted as stubs that log their call through the console logger.
        assertTrue(new Merger(java).merge(root));
        String merged = read(java);
        assertTrue(merged, merged.contains("\t\treturn cached(city);\n"));
        assertTrue(merged, merged.contains("\t\twatch();\n"));
        assertEquals(merged, merged.indexOf("getForecast("), merged.lastIndexOf("getForecast("));
        assertEquals(merged, merged.indexOf("addStormWarningListener("), merged.lastIndexOf("addStormWarningListener("));
        assertTrue(merged, merged.contains("\tpublic static void removeStormWarningListener(){\n"
                + "\t\tFactory.getConsoleLogger().addLog(\n\t\t\tLogger.INFO,\n"
                + "\t\t\t\"WeatherService.removeStormWarningListener() called (parameters set by init method)\"\n"));
        assertTrue(merged, merged.contains("\tpublic static Vector getTides(){\n"));
        // The inserted stubs go before the class's closing brace, which stays last in the file.
        assertTrue(merged, merged.endsWith("\t}\n\n}\n"));
    }
}
