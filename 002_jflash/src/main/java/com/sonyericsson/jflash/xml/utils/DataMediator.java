/*
 * Acts only after a command has succeeded. A data_class_name change on an updated data_class
 * starts a rename propagation. An updated, added or removed attribute starts its own propagator.
 * Each propagator command is built from the event's result object, and sometimes its index, and
 * executed at once from inside this listener.
 */
package com.sonyericsson.jflash.xml.utils;

import com.sonyericsson.jflash.xml.commands.CommandEvent;
import com.sonyericsson.jflash.xml.commands.DataClassNamePropagatorCommand;
import com.sonyericsson.jflash.xml.commands.DataClassOnAddAttributePropagatorCommand;
import com.sonyericsson.jflash.xml.commands.DataClassOnRemoveAttributePropagatorCommand;
import com.sonyericsson.jflash.xml.commands.DataClassOnUpdateAttributePropagatorCommand;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ElementChangeHistory;
import com.sonyericsson.jflash.xml.commands.ICommandDefinitions;
import com.sonyericsson.jflash.xml.commands.ICommandListener;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;

/**
 * Listens to the commands performed on the data model and propagates the changes of a
 * data class (its name and its attributes) to the parameters whose type it is.
 */
public class DataMediator implements ICommandListener {

    /**
     * {@inheritDoc}
     */
    @Override
    public void commandPerformed(final CommandEvent event) {
        // Failed commands and events with no result are ignored, so nothing is propagated for a
        // change that did not happen.
        if (event.getResult() == null || event.getResult().getResult() != ECommandResult.OK) {
            return;
        }
        String commandName = event.getCommandName();
        Object resultObject = event.getResult().getResultObject();
        // An update carries an ElementChangeHistory that lists the changed attributes with their
        // old and new values.
        if (commandName.equals(ICommandDefinitions.UPDATE_ELEMENT_COMMAND) && resultObject != null) {
            ElementChangeHistory history = (ElementChangeHistory) resultObject;
            IXMLElement element = history.getElement();
            if (element.getName().equals("data_class")) {
                for (ElementChangeHistory.Change change : history.getChanges()) {
                    IAttribute attribute = change.getAttribute();
                    // Only changes to data_class_name start a rename; one propagator runs per such
                    // change and gets its old and new value.
                    if (attribute != null && attribute.getName().equals("data_class_name")) {
                        new DataClassNamePropagatorCommand(element, change.getOldValue(), change.getNewValue())
                                .execute();
                    }
                }
            } else if (element.getName().equals("attribute")) {
                // For an updated attribute, the propagator gets the element together with the
                // event index.
                new DataClassOnUpdateAttributePropagatorCommand(element, event.getIndex()).execute();
            }
        } else if (commandName.equals(ICommandDefinitions.ADD_NEW_ELEMENT_COMMAND)
                && ((IXMLElement) resultObject).getName().equals("attribute")) {
            // For an add, the result object is the added element itself.
            new DataClassOnAddAttributePropagatorCommand((IXMLElement) resultObject).execute();
        } else if (commandName.equals(ICommandDefinitions.REMOVE_ELEMENT_COMMAND)
                && ((IXMLElement) resultObject).getName().equals("attributes")) {
            // For a remove, the check is on an element named attributes, not attribute; that
            // element and the event index go to the propagator.
            new DataClassOnRemoveAttributePropagatorCommand((IXMLElement) resultObject, event.getIndex()).execute();
        }
    }
}
