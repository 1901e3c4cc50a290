package com.sonyericsson.jflash.xml.commands;

/**
 * Result from a {@link ICommand} execution.
 */
public class CommandResult {
    private ECommandResult result;

    private Object resultObject;

    /**
     * Constructor.
     * 
     * @param result
     *            command result
     */
    public CommandResult(final ECommandResult result) {
        this(result, null);
    }

    /**
     * Constructor.
     * 
     * @param result
     *            command result, OK if null
     * @param resultObject
     *            result object
     */
    public CommandResult(final ECommandResult result, final Object resultObject) {
        if (result == null) {
            this.result = ECommandResult.OK;
        } else {
            this.result = result;
        }
        this.resultObject = resultObject;
    }

    public ECommandResult getResult() {
        return result;
    }

    public Object getResultObject() {
        return resultObject;
    }

}
