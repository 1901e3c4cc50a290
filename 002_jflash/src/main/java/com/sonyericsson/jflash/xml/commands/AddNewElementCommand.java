/*
 * Command that has XMLElementCreator build an element of the data object's type under the given
 * parent and root. A null element from the creator means ERROR, otherwise OK with the element;
 * unlike AddElementCommand, listeners are fired in both cases.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.element.XMLElementCreator;

/**
 * Command for create and add a new element.
 */
public class AddNewElementCommand extends AbstractCommand {

    public AddNewElementCommand(final IDataObject data) {
        super(ICommandDefinitions.ADD_NEW_ELEMENT_COMMAND, data);
    }

    @Override
    public void execute() {
        IDataObject object = super.getData();
        IXMLElement root = object.getRoot();
        IXMLElement parent = object.getParent();
        String type = object.getElementType();

        IXMLElement element = XMLElementCreator.addElement(root, parent, type, object);
        CommandResult result = new CommandResult(element == null ? ECommandResult.ERROR : ECommandResult.OK, element);
        super.setResult(result);
        super.fireListeners();

    }
}
