package com.sonyericsson.jflash.dc.plugin.events;

import com.sonyericsson.jflash.dc.core.events.DataEvent;

/**
 * Response event for asynchronous events. This event carries result for an action executed in workspace.
 */
public class ResponseEvent extends DataEvent implements IResponseEvent {

    private static final long serialVersionUID = -3603205291634107558L;

    private Object result = null;

    /**
     * constructor.
     * 
     * @param result
     *            : result for an action executed.
     */
    public ResponseEvent(Object result) {
        this.result = result;
    }

    /**
     * method to get result for an action.
     * 
     * @see com.sonyericsson.jflash.dc.plugin.events.IResponseEvent#getResult()
     */
    @Override
    public Object getResult() {
        return result;
    }

}
