package com.sonyericsson.jflash.xml.commands;

/**
 * Event object for {@link ICommandListener}.
 */
public class CommandEvent {

    private String commandName;

    private int index;

    private CommandResult result;

    private String message;

    /**
     * Constructor.
     * 
     * @param commandName
     *            command name
     * @param result
     *            command result
     */
    public CommandEvent(final String commandName, final CommandResult result) {
        this(commandName, result, null);
    }

    /**
     * Constructor.
     * 
     * @param commandName
     *            command name
     * @param result
     *            command result
     * @param message
     *            result message
     */
    public CommandEvent(final String commandName, final CommandResult result, final String message) {
        this.commandName = commandName;
        this.result = result;
        this.message = message;
    }

    /**
     * Constructor.
     * 
     * @param commandName
     *            command name
     * @param result
     *            command result
     * @param index
     *            command index
     */
    public CommandEvent(final String commandName, final CommandResult result, final int index) {
        this.commandName = commandName;
        this.result = result;
        this.index = index;
    }

    public CommandResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getCommandName() {
        return commandName;
    }

    public int getIndex() {
        return index;
    }
}
