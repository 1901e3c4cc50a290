package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Result event for asynchronous events. This event carries result for an
 * action executed in workspace and whether it succeeded.
 */
public class ResultEvent extends ResponseEvent implements IResultEvent {

    private final boolean isSucceeded;

    /**
     * constructor.
     * 
     * @param resultData
     *            : result for an action executed.
     * @param isSuccess
     *            True if action was successful.
     */
    public ResultEvent(Object resultData, boolean isSuccess) {
        super(resultData);

        isSucceeded = isSuccess;
    }

    /**
     * method to check if the action is successful.
     * 
     * @see com.sonyericsson.jflash.dc.plugin.events.IResultEvent#isSucceeded()
     */
    @Override
    public boolean isSucceeded() {
        return isSucceeded;
    }

}
