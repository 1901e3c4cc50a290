package com.sonyericsson.jflash.dc.core.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Super class for all action events. Used by the actionmanager.
 * 
 */
public class ActionManagerEvent extends EventObject {
    /**
     * Generated serial ID.
     */
    private static final long serialVersionUID = 700189789497465577L;

    /**
     * Holds the data object.
     */
    public static final String DATA_OBJECT = "data.object";

    public static final String ACTION_RESULT = "action.result";

    /**
     * The name of the command, that is, which command has been invoked.
     */
    private String commandName = null;

    /**
     * the map that holds all data.
     */
    private Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * The response adapter.
     */
    private IResponseAdapter responseAdapter = null;

    /**
     * Constructor, creates the event and adds all data from the old event to the new one.
     * 
     * @param oldEvent
     *            the older version of this event.
     */
    public ActionManagerEvent(ActionManagerEvent oldEvent) {
        this(oldEvent.getSource(), oldEvent.getActionCommand());

        for (String key : oldEvent.getKeys()) {
            dataMap.put(key, oldEvent.getData(key));
        }
    }

    /**
     * Used for creating the new event.
     * 
     * @param newSource
     * @param commandToExec
     */
    public ActionManagerEvent(Object newSource, String commandToExec) {
        super(newSource);
        this.commandName = commandToExec;
    }

    public static final String KEY_SELECTED_NODE = "node.selected";

    public static final String KEY_CHILD_TYPE = "child.type";

    public static final String KEY_CHILD_DESCRIPTION = "child.description";

    public static final String KEY_ROOT_ELEMENT = "root.element";

    public static final String KEY_CHANGE_HISTORY = "change.history";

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

    /**
     * @param key
     *            check if there are data for the key.
     * @return true if there are data for the key, otherwise false
     */
    public boolean isDataSet(String key) {
        return dataMap.containsKey(key);
    }

    /**
     * @return the commandName of the command, that is name of action ie which command has been invoked
     */
    public String getActionCommand() {
        return commandName;
    }

    /**
     * Sets the response adapter.
     * 
     * @param newResponseAdapter
     *            the responseAdapter to set
     */
    public void setResponseAdapter(IResponseAdapter newResponseAdapter) {
        this.responseAdapter = newResponseAdapter;
    }

    /**
     * @return the responseAdapter
     */
    public IResponseAdapter getResponseAdapter() {
        return responseAdapter;
    }

    /**
     * @return Set<String>
     */
    public Set<String> getKeys() {
        return dataMap.keySet();
    }
}
