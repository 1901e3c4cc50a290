package com.sonyericsson.jflash.dc.core.events;

public interface IResultEvent extends IResponseEvent {
    /**
     * Returns true if the event was successful.
     * 
     * @return boolean answer
     */
    public boolean isSucceeded();
}
