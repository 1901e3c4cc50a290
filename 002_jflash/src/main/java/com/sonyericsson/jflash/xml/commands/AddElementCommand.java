/*
 * Command that attaches the prepared element from its data object to that object's parent. A
 * missing parent or element gives an ERROR result and fires no listeners; success stores OK with
 * the element and then notifies listeners.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Command for add a xml element.
 */
public class AddElementCommand extends AbstractCommand {

    public AddElementCommand(final IDataObject data) {
        super(ICommandDefinitions.ADD_ELEMENT_COMMAND, data);
    }

    @Override
    public void execute() {
        IDataObject object = super.getData();
        IXMLElement parent = object.getParent();
        IXMLElement element = object.getElement();

        if (parent == null || element == null) {
            super.setResult(new CommandResult(ECommandResult.ERROR, null));
        } else {
            parent.addElement(element);
            super.setResult(new CommandResult(ECommandResult.OK, element));
            super.fireListeners();
        }

    }

}
