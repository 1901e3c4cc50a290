package com.sonyericsson.jflash.dc.core.events;

public interface IResponseEvent extends IDataEvent {
    /**
     * Call this method when to get the result of a action.
     * 
     * @return Object the result
     */
    public Object getResult();
}
