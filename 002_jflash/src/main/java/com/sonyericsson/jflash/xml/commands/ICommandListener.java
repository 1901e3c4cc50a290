package com.sonyericsson.jflash.xml.commands;

/**
 * The interface ICommandListener must be implemented to register listeners
 * of command events.
 *
 */
public interface ICommandListener {
	
	/**
	 * This is the method that will be called when a command event has occurred.
	 * @param event describing the cause of the event.
	 */
	public void commandPerformed(CommandEvent event);
}
