package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Interface for classes which handles result for async request.
 */
public interface IResultEvent extends IResponseEvent {
	/**
	 * Method to determine if the request succeeded.
	 * 
	 * @return True if the request succeeded.
	 */
	public boolean isSucceeded();
}
