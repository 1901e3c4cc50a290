package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Interface is to set and get data into/from objects. Objects can be events
 * request or response.
 */
public interface IDataEvent {

	/**
	 * Sets data to the event.
	 * 
	 */
	public void setData (	String dataKey,
							Object data);
	
	/**
	 * Gets the data from event.
	 */
	public Object getData (String dataKey);

}
