package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Interface for classes which handles result for responseEvent. Classes which implement this returns
 * result for action given for success/error during asynchronous response.
 */
public interface IResponseEvent extends IDataEvent{

	/**
	 * method to get the response of the async request.
	 * 
	 * @return Result of the async request.
	 */
	public Object getResult();
}
