package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;

import java.util.EventListener;

/**
 * Interface for Action Listener.
 * 
 */
public interface IActionListener extends EventListener {

    /**
     * Called if success callback occurred.
     * 
     * @param event
     *            Result event.
     */
    public void success(ActionManagerEvent event);

    /**
     * Called if an error occurred.
     * 
     * @param event
     *            Result event.
     */
    public void error(ActionManagerEvent event);
}
