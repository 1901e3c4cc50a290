package com.sonyericsson.jflash.dc.core.events;

public interface IResponseAdapter {
    /**
     * The event has accomplished successfully.
     * 
     * @param event
     *            if any data is retrieved
     */
    public void success(IResponseEvent event);

    /**
     * The event has thrown a error.
     * 
     * @param event
     *            if any data is retrieved
     */
    public void error(IResponseEvent event);
}
