package com.sonyericsson.jflash.dc.core.events;

/**
 * All actions events must implement this interface.
 * 
 */
public interface IDataEvent {
    /**
     * Sets the data that has some kind of relation to the Event.
     * 
     * @param newDataKey
     *            the key connected to the data.
     * @param newData
     *            the Object to set
     */
    public void setData(String newDataKey, Object newData);

    /**
     * Get the data relevant to the data key.
     * 
     * @param dataKey
     *            the data key to get the data from
     * @return the Object that's attached to the data key
     */
    public Object getData(String dataKey);
}
