package com.sonyericsson.jflash.dc.core.events;

public class ResultEvent extends ResponseEvent implements IResultEvent {
    /**
     * variable defining if the event has been successful.
     */
    private final boolean isSucceeded;

    /**
     * Constructor to create the result event.
     * 
     * @param resultData
     *            will be set retrieved from getResult
     * @param success
     *            should be set to true if the action has been a success
     */
    public ResultEvent(Object resultData, boolean success) {
        // set the result
        super(resultData);
        // init
        isSucceeded = success;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSucceeded() {
        return isSucceeded;
    }
}
