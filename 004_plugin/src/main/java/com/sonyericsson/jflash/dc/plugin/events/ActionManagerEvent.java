package com.sonyericsson.jflash.dc.plugin.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All events that are passed through {@link ActionManager} and
 * {@link IActionAdapter} should extend this class.
 */
public class ActionManagerEvent extends EventObject {

    private static final long serialVersionUID = 700189789497465577L;

    /**
     * Key for the event property that holds the data object.
     */
    public static final String DATA_OBJECT = "data.object";

    /**
     * Key for the event property that holds the action result.
     */
    public static final String ACTION_RESULT = "action.result";

    public static final String KEY_SELECTED_NODE = "node.selected";
    public static final String KEY_CHILD_TYPE = "child.type";
    public static final String KEY_ROOT_ELEMENT = "root.element";
    public static final String KEY_CHANGE_HISTORY = "change.history";

    private String commandName = null;

    private Map<String, Object> dataMap = new HashMap<String, Object>();

    /**
     * ResponseAdapter for this command.
     */
    private IResponseAdapter responseAdapter = null;

    /**
     * Clone constructor.
     * 
     * @param event
     *            Source request
     */
    public ActionManagerEvent(ActionManagerEvent event) {
        this(event.getSource(), event.getActionCommand());

        Set<String> keys = event.getKeys();
        for (String key : keys) {
            dataMap.put(key, event.getData(key));
        }
    }

    /**
     * Create a new event with the specified source object and command name.
     * 
     * @param source
     *            source of the request
     */
    public ActionManagerEvent(Object source, String commandName) {
        super(source);

        this.commandName = commandName;
    }

    /**
     * Sets data to the event.
     * 
     * @param dataKey
     *            Key to set. Recommended to use unique key.
     * @param data
     *            data corresponding to Key.
     */
    public void setData(String dataKey, Object data) {
        dataMap.put(dataKey, data);
    }

    /**
     * Gets the data from event.
     * 
     * @param dataKey
     *            data of which key to return.
     * @return Returns the data.
     */
    public Object getData(String dataKey) {
        return dataMap.get(dataKey);
    }

    /**
     * Test if data characterised by a key is set or not.
     * 
     * @param key
     *            the data key
     * @return true if the data is set
     */
    public boolean isDataSet(String key) {
        return dataMap.containsKey(key);
    }

    /**
     * Gets the command name associated with this request.
     * 
     * @return Command name as String.
     */
    public String getActionCommand() {
        return commandName;
    }

    /**
     * Sets the resposeAdapter to be called when the request is complete.
     * 
     * @param adapter
     *            Adapter to set for this event.
     */
    public void setResponseAdapter(IResponseAdapter adapter) {
        responseAdapter = adapter;
    }

    /**
     * Gets the response Adapter for this event.
     * 
     * @return Returns the responseAdapter.
     */
    public IResponseAdapter getResponseAdapter() {
        return responseAdapter;
    }

    /**
     * Get key set for the event.
     * 
     * @return Set of keys in this events. This returns keys of extended object
     *         data also.
     */
    public Set<String> getKeys() {
        return dataMap.keySet();
    }

}
