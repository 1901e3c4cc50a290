package com.sonyericsson.jflash.dc.core.actions;

import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class for all actions.
 * 
 */
public abstract class AbstractAction implements IXMLDefinitions {
    /**
     * Key for the result id.
     */
    public static final String ID_RESULT = "result.id";

    /**
     * Result variable for OK.
     */
    public static final String RESULT_OK = "result.ok";

    /**
     * Result variable for CANCEL.
     */
    public static final String RESULT_CANCEL = "result.cancel";

    /**
     * Result variable for ERROR.
     */
    public static final String RESULT_ERROR = "result.error";

    /**
     * Holds the data from the event.
     */
    private Map<String, Object> data = null;

    /**
     * The name of this action.
     */
    private String name = null;

    /**
     * Constructor, initializes the object.
     * 
     * @param actionName
     *            of the action
     */
    public AbstractAction(String actionName) {
        init();
        name = actionName;
    }

    /**
     * initializes the local variables.
     */
    private void init() {
        data = new HashMap<String, Object>();
    }

    /**
     * @param key
     *            of the data
     * @param value
     *            of the data
     * @return object, previous
     */
    public Object putValue(String key, Object value) {
        return data.put(key, value);
    }

    /**
     * 
     * @param key
     *            of the data
     * @return Object stored for the key, or null
     */
    public Object getValue(String key) {
        Object value = null;

        if (data.containsKey(key)) {
            value = data.get(key);
        }

        return value;
    }

    /**
     * @return action name
     */
    public String getActionName() {
        return name;
    }

    /**
     * Needs to be implemented by all child classes. Called when a action is running.
     * 
     * @param event
     *            to handle
     */
    public abstract void actionPerformed(ActionManagerEvent event);
}
