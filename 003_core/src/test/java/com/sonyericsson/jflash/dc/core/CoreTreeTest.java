/*
 * Tests the tree model built over a parsed descriptor: the shape and labels of its nodes, adding
 * an element and its node through the two commands, and how validation reports reach parent nodes.
 * Before each test the example descriptor is parsed again and both resource manager singletons get
 * the new element tree and model, so edits made by one test do not carry into the next. The
 * helpers walk elements by name, print a subtree as text, add an element with its node, run a full
 * validation and propagate its reports.
 */
package com.sonyericsson.jflash.dc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.jflash.dc.core.commands.AddNewNodeCommand;
import com.sonyericsson.jflash.dc.core.managers.CoreResourceManager;
import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.AddListenerNode;
import com.sonyericsson.jflash.dc.core.tree.node.AttributeNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassNode;
import com.sonyericsson.jflash.dc.core.tree.node.ClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassNode;
import com.sonyericsson.jflash.dc.core.tree.node.DataClassesNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventNode;
import com.sonyericsson.jflash.dc.core.tree.node.EventsNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodNode;
import com.sonyericsson.jflash.dc.core.tree.node.MethodsNode;
import com.sonyericsson.jflash.dc.core.tree.node.ParameterNode;
import com.sonyericsson.jflash.dc.core.tree.node.ProjectNode;
import com.sonyericsson.jflash.dc.core.tree.node.RemoveListenerNode;
import com.sonyericsson.jflash.dc.core.utils.CoreUtils;
import com.sonyericsson.jflash.dc.core.utils.ErrorsPropagator;
import com.sonyericsson.jflash.xml.XMLHandler;
import com.sonyericsson.jflash.xml.commands.AddNewElementCommand;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.ValidateAllCommand;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.Test;

/**
 * The tree model of a descriptor, as the plug-in builds and uses it.
 */
public class CoreTreeTest {

    private IXMLElement root;

    private XMLTreeModel<AbstractNode> model;

    /** Opens the example descriptor and builds its tree as FileOpenAction does. */
    @Before
    public void openExample() {
        // The path is relative to the working directory, so the test expects to run from the core
        // module's folder, with 002_jflash as a sibling folder.
        root = new XMLHandler().parse(new File("../002_jflash/example/Weather.jxml"));
        XMLResourceManager.getInstance().setTree(root);
        model = new XMLTreeModel<AbstractNode>(new ProjectNode(root));
        CoreResourceManager.getInstance().setTreeModel(model);
    }

    /**
     * Prints a node as its class's simple name and its label, followed by its children's
     * descriptions in brackets, comma separated as List.toString gives them, only when it has
     * children. For example, a parameter leaf prints as ParameterNode(owner : Object) with no
     * brackets.
     */
    private static String describe(TreeNode node) {
        StringBuilder text = new StringBuilder(node.getClass().getSimpleName() + "(" + node + ")");
        if (node.getChildCount() > 0) {
            List<String> children = new ArrayList<String>();
            for (int i = 0; i < node.getChildCount(); i++) {
                children.add(describe(node.getChildAt(i)));
            }
            text.append(children);
        }
        return text.toString();
    }

    /**
     * Follows one child by name for each argument, starting at the root. With no arguments it
     * returns the root itself.
     */
    private IXMLElement element(String... path) {
        IXMLElement element = root;
        for (String name : path) {
            element = element.getElementByName(name);
        }
        return element;
    }

    @Test
    public void buildsTheNodesOfADescriptorWithTheirLabels() {
        assertEquals("ProjectNode(Project: Weather)["
                + "ClassesNode(Classes)[ClassNode(WeatherService)["
                + "MethodsNode(Methods)[MethodNode(getForecast)[ParameterNode(owner : Object), "
                + "ParameterNode(handlerFunction : Function), ParameterNode(city : String)]], "
                + "EventsNode(Events)[EventNode(StormWarning)["
                + "AddListenerNode(add listener)[ParameterNode(owner : Object), ParameterNode(handlerFunction : Function)], "
                + "RemoveListenerNode(remove listener)[ParameterNode(owner : Object), "
                + "ParameterNode(handlerFunction : Function)]]]]], "
                + "DataClassesNode(Data classes)[DataClassNode(Forecast)["
                + "AttributeNode(city : String), AttributeNode(degrees : Number)]]]",
            describe((TreeNode) model.getRoot()));
        assertTrue(model.getNode(element("classes", "class")) instanceof ClassNode);
    }

    /** Adds an element and its node as the plug-in does, and checks that the node is found for it. */
    private AbstractNode add(IXMLElement parent, String type, String name) {
        // The name goes under the key made of the type plus "_name", so a method's name is stored
        // under method_name and a parameter's under parameter_name, which is read back further
        // down.
        IDataObject data = new DataObject(root, parent, type);
        data.addString(type + "_name", name);
        ICommand addElement = new AddNewElementCommand(data);
        addElement.execute();
        // The node command needs the created element, so the element command must run first. Its
        // result is stored back in the data object, together with the model under the key passed
        // to the node command.
        data.setElement((IXMLElement) addElement.getResult().getResultObject());
        data.addObject("key.xml.tree.model", model);
        ICommand addNode = new AddNewNodeCommand(data);
        addNode.execute();
        AbstractNode node = (AbstractNode) addNode.getResult().getResultObject();
        // The same instance is required, not just an equal node: the model's lookup must return
        // the node that was just inserted.
        assertSame(node, model.getNode(data.getElement()));
        return node;
    }

    @Test
    public void addsTheNodeOfANewElementInOrderAndFindsIt() {
        IXMLElement methods = element("classes", "class", "methods");
        for (String name : new String[] {"watchTides", "checkAlerts"}) {
            assertTrue(add(methods, "method", name) instanceof MethodNode);
        }
        // Children are kept sorted by name, not in the order they were added: checkAlerts, added
        // last, comes first, and each new method already has the owner and handlerFunction
        // parameters.
        assertEquals("MethodsNode(Methods)[MethodNode(checkAlerts)[ParameterNode(owner : Object), "
                + "ParameterNode(handlerFunction : Function)], MethodNode(getForecast)[ParameterNode(owner : Object), "
                + "ParameterNode(handlerFunction : Function), ParameterNode(city : String)], "
                + "MethodNode(watchTides)[ParameterNode(owner : Object), ParameterNode(handlerFunction : Function)]]",
            describe(model.getNode(methods)));

        // new parameters come after owner and handlerFunction, by name, and the method stays valid
        IXMLElement method = (IXMLElement) add(methods, "method", "pickApples").getUserObject();
        add(method, "parameter", "basket");
        add(method, "parameter", "apple");
        List<String> names = new ArrayList<String>();
        for (IXMLElement parameter : method.getElementByName("parameters").getElements()) {
            names.add(parameter.getAttributeByName("parameter_name").getValue());
        }
        // basket was added before apple, yet apple comes first in the element list itself, not
        // only in the tree.
        assertEquals("[owner, handlerFunction, apple, basket]", names.toString());
        // A new parameter has no type yet, so its label ends with nothing after the colon.
        assertEquals("MethodNode(pickApples)[ParameterNode(owner : Object), ParameterNode(handlerFunction : Function), "
                + "ParameterNode(apple : ), ParameterNode(basket : )]", describe(model.getNode(method)));
        assertEquals("[]", validateAll().toString());
    }

    /**
     * The reports are installed first, then every node reached by traverse is validated, and only
     * then does the propagator build a priority for each node and apply it with setErrors.
     */
    private Map<AbstractNode, EPriority> propagate(List<ValidationReport> reports) {
        XMLResourceManager.getInstance().setValidationReports(reports);
        AbstractNode rootNode = (AbstractNode) model.getRoot();
        for (AbstractNode node : CoreUtils.traverse(rootNode)) {
            node.validate();
        }
        ErrorsPropagator propagator = new ErrorsPropagator();
        Map<AbstractNode, EPriority> nodeErrors = propagator.getNodeErrors(rootNode);
        propagator.setErrors(nodeErrors);
        return nodeErrors;
    }

    @Test
    public void carriesValidationResultsUpTheTree() {
        Map<AbstractNode, EPriority> clean = propagate(validateAll());
        // There are twenty entries, one per node of the example tree: project, classes, class,
        // methods, the method and its 3 parameters, events, event, both listener nodes with 2
        // parameters each, data classes, the data class and its 2 attributes. With no reports
        // every priority is null.
        assertEquals(20, clean.size());
        for (EPriority priority : clean.values()) {
            assertNull(priority);
        }

        // an error on an attribute, a warning below the add listener, a warning and an error on one method
        element("data_classes", "data_class", "attributes").getElementAt(1).getAttributeByName("attribute_name")
                .setValue("function");
        // Renaming the second attribute, degrees, to function is what makes this full validation
        // report the attribute error. The two warnings and the method error are appended to the
        // returned list by hand.
        List<ValidationReport> reports = validateAll();
        IXMLElement event = element("classes", "class", "events", "event");
        IXMLElement addParameters = event.getElementByName("add_listener").getElementByName("parameters");
        reports.add(new ValidationReport(EType.element, addParameters, null, EPriority.WARNING, "warning"));
        IXMLElement method = element("classes", "class", "methods", "method");
        reports.add(new ValidationReport(EType.element, method, null, EPriority.WARNING, "warning"));
        reports.add(new ValidationReport(EType.element, method, null, EPriority.ERROR, "error"));
        Map<AbstractNode, EPriority> found = propagate(reports);

        // A priority climbs to each ancestor: the attribute error marks its data class, the data
        // classes node and the project root.
        assertEquals(EPriority.ERROR, found.get(model.getNode(element("data_classes", "data_class"))));
        assertEquals(EPriority.ERROR, found.get(model.getNode(element("data_classes"))));
        assertEquals(EPriority.ERROR, found.get(model.getRoot()));
        // The warning on the add listener's parameters element shows on the add listener node and
        // on the events node, while the sibling remove listener stays null.
        assertEquals(EPriority.WARNING, found.get(model.getNode(event.getElementByName("add_listener"))));
        assertEquals(EPriority.WARNING, found.get(model.getNode(element("classes", "class", "events"))));
        assertNull(found.get(model.getNode(event.getElementByName("remove_listener"))));
        // With a warning and an error on the same method, ERROR wins, and the class above it is
        // ERROR even though its events branch is only WARNING.
        assertEquals(EPriority.ERROR, found.get(model.getNode(method)));
        assertEquals(EPriority.ERROR, found.get(model.getNode(element("classes", "class"))));
        // The classes node is not checked in the map; its hasErrors is checked instead.
        assertTrue(model.getNode(element("classes")).hasErrors());
    }

    @SuppressWarnings("unchecked")
    private List<ValidationReport> validateAll() {
        // Validates the whole tree from the root. The result object is a list of reports, hence
        // the unchecked cast.
        ICommand validate = new ValidateAllCommand(root, null);
        validate.execute();
        return (List<ValidationReport>) validate.getResult().getResultObject();
    }
}
