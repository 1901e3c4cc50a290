/*
 * Base for named commands that carry a data object, hold a result that subclasses set, and report
 * to listeners. The constructor registers the mediator from the XMLResourceManager singleton as
 * the first listener. Subclasses call setResult and then fireListeners, so that each listener gets
 * an event holding the name, the stored result and the index.
 */
package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract command
 */
public abstract class AbstractCommand implements ICommand, ICommandDefinitions {
    /**
     * Kept in insertion order with the mediator first; removeAllListeners also drops the mediator.
     */
    private List<ICommandListener> listeners;

    private String commandName;

    private IDataObject data;

    /**
     * Stays null until a subclass calls setResult.
     */
    private CommandResult result;

    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;

    /**
     * Creates a command with the given name and data; the mediator is
     * registered as the first listener.
     */
    public AbstractCommand(final String name, final IDataObject data) {
        commandName = name;
        this.data = data;
        listeners = new ArrayList<ICommandListener>();
        ICommandListener listener = XMLResourceManager.getInstance().getMediator();
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return commandName;
    }

    protected IDataObject getData() {
        return data;
    }

    protected void setResult(final CommandResult result) {
        this.result = result;
    }

    @Override
    public CommandResult getResult() {
        return result;
    }

    public void addListener(final ICommandListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final ICommandListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    protected void fireListeners() {
        // Result and index are read when this runs, so setResult must come first.
        final CommandEvent event = new CommandEvent(commandName, getResult(), getIndex());
        // Adding or removing listeners from inside a callback would throw
        // ConcurrentModificationException from this iterator.
        for (ICommandListener listener : listeners) {
            listener.commandPerformed(event);
        }
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index
     *            the index to set
     */
    public void setIndex(final int index) {
        this.index = index;
    }
}
