package com.sonyericsson.jflash.dc.core.events;

public class ResponseEvent extends DataEvent implements IResponseEvent {
    /**
     * Generated serial id.
     */
    private static final long serialVersionUID = -3603205291634107558L;

    /**
     * Holds the result object.
     */
    private Object result = null;

    /**
     * Constructor.
     * 
     * @param newResult
     *            to set
     */
    public ResponseEvent(Object newResult) {
        // set the result
        result = newResult;
    }

    /**
     * {@inheritDoc}
     */
    public Object getResult() {
        return result;
    }
}
