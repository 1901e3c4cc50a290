/*
 * Adds a node to the shared XML tree model for a child element placed under a parent element. The
 * input data object supplies the tree model, the parent element and the child element. execute
 * asks the model to build and attach the node, wraps the outcome in a CommandResult, stores that
 * result and then notifies listeners.
 */
package com.sonyericsson.jflash.dc.core.commands;

import com.sonyericsson.jflash.dc.core.tree.XMLTreeModel;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.core.tree.node.INodeDefinitions;
import com.sonyericsson.jflash.xml.commands.AbstractCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommandDefinitions;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Command for adding new Nodes to the tree.
 * 
 */
public class AddNewNodeCommand extends AbstractCommand {
    /**
     * Constructor.
     * 
     * @param inputData
     */
    public AddNewNodeCommand(IDataObject inputData) {
        super(ICommandDefinitions.ADD_NEW_NODE_COMMAND, inputData);
    }

    /**
     * {@inheritDoc}
     */
    public void execute() {
        // The model must be stored under KEY_XML_TREE_MODEL in the input data, and the cast to the
        // generic type is unchecked.
        XMLTreeModel<AbstractNode> treeModel = (XMLTreeModel<AbstractNode>) super.getData().getObject(
                INodeDefinitions.KEY_XML_TREE_MODEL);
        IXMLElement parent = super.getData().getParent();
        IXMLElement element = super.getData().getElement();

        AbstractNode newNode = treeModel.addNode(parent, element);
        CommandResult result;

        // addNode returns null when the parent element has no node in the tree or no node could be
        // created, so null maps to ERROR; on OK the new node travels with the result.
        result = new CommandResult((newNode == null) ? ECommandResult.ERROR : ECommandResult.OK, newNode);

        super.setResult(result);
        // The result is set before listeners fire, so they can read it when notified.
        super.fireListeners();
    }
}
