package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Adapter to manage request async responses once they are done. In case of success or error of a request
 * success or error methods of this interface will get called.
 */
public interface IResponseAdapter {
	/**
	 * method called in case of success of request.
	 * 
	 * @param responseEvent : ResponseEvent for the corresponding request
	 */
	public void success(IResponseEvent responseEvent);
	
	/**
	 * method called in case of error of request.
	 * 
	 * @param responseEvent : ResponseEvent for the corresponding request
	 */
	public void error (	IResponseEvent responseEvent);
}
