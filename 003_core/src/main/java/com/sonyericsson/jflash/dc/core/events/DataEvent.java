package com.sonyericsson.jflash.dc.core.events;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Super class of the response and result events: holds data by key.
 * 
 */
public class DataEvent implements IDataEvent, Serializable {
    /**
     * Generated serial ID.
     */
    private static final long serialVersionUID = -2447861380262436714L;

    /**
     * the map that holds all data.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * Sets the data.
     * 
     * @param newDataKey
     *            to set the data for
     * @param newData
     *            object to set
     */
    public void setData(String newDataKey, Object newData) {
        dataMap.put(newDataKey, newData);
    }

    /**
     * @param dataKey
     *            to get
     * @return Object
     */
    public Object getData(String dataKey) {
        return dataMap.get(dataKey);
    }
}
