/*
 * Stores the values read for one XML element as named entries, kept in six separate maps by kind:
 * strings, string arrays, booleans, nested data objects, arrays of nested data objects and plain
 * objects. Each add method puts into one map and the matching get reads from that same map, so a
 * name is looked up only among values of its own kind, and one name may sit in several maps at
 * once. The two constructors differ only in where the type comes from, the element's name or a
 * given string, and both call init so the maps exist before any add or get. isSet and toString
 * each read only some of the maps.
 */
package com.sonyericsson.jflash.xml.data;

import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Data object implementation.
 *
 */
public class DataObject implements IDataObject, Serializable {

    /**
     * Generated serial version ID.
     */
    private static final long serialVersionUID = 3866891610938016011L;

    private IXMLElement parent;

    private IXMLElement mainElement;

    /**
     * Element type; stays null when built from a null element until setElementType is called.
     */
    private String mainType;

    private Map<String, String> strings;
    private Map<String, String[]> stringArrays;
    private Map<String, Boolean> booleans;
    private Map<String, IDataObject> data;
    private Map<String, IDataObject[]> dataArrays;
    private Map<String, Object> objects;

    //The document root
    private IXMLElement root;

    /**
     * Starts true; only setEnabled changes it, and no add method touches it.
     */
    private boolean enabled = true;

    public String getString(String name) {
        return strings.get(name);
    }

    public String[] getStringArray(String name) {
        return stringArrays.get(name);
    }

    public Boolean getBoolean(String name) {
        return booleans.get(name);
    }

    public void addString(String name, String value) {
        strings.put(name, value);
    }

    /**
     * Overload of addString that stores into stringArrays, so getString returns null for a name
     * added only through this method.
     */
    public void addString(String name, String[] values) {
        stringArrays.put(name, values);

    }

    public void addData(String name, IDataObject value) {
        data.put(name, value);
    }

    public IDataObject[] getDataArray(String name) {
        return dataArrays.get(name);
    }

    /**
     * The primitive is autoboxed, so getBoolean returns a non-null Boolean for any name added
     * here.
     */
    public void addBoolean(String name, boolean value) {
        booleans.put(name, value);
    }

    public DataObject(IXMLElement root, IXMLElement parent, IXMLElement mainElement) {
        this.root = root;
        this.parent = parent;
        this.mainElement = mainElement;
        if (mainElement != null) {
            mainType = mainElement.getName();
        }
        init();
    }

    public DataObject(IXMLElement root, IXMLElement parent, String mainType) {
        this.root = root;
        this.parent = parent;
        mainElement = null;
        this.mainType = mainType;
        init();
    }

    public IXMLElement getRoot() {
        return root;
    }

    public IXMLElement getParent() {
        return parent;
    }

    public String getElementType() {
        return mainType;
    }

    public IXMLElement getElement() {
        return mainElement;
    }

    public void setElement(IXMLElement element) {
        mainElement = element;
    }

    /**
     * Puts a new empty map into every field, so calling it again would drop all stored values;
     * only the constructors call it.
     */
    private void init() {
        strings = new HashMap<String, String>();
        stringArrays = new HashMap<String, String[]>();
        booleans = new HashMap<String, Boolean>();
        data = new HashMap<String, IDataObject>();
        dataArrays = new HashMap<String, IDataObject[]>();
        objects = new HashMap<String, Object>();

    }

    public void setElementType(String type) {
        mainType = type;
    }

    /**
     * Checks the maps in a fixed order and decides by the first one holding the key: any boolean
     * key counts as set even when its value is false, a string must be non-null and not blank
     * after trimming ("  " gives false), and an array must have at least one entry. Keys stored
     * only through addData or addObject are never reported as set.
     */
    public boolean isSet(String key) {
        boolean result = false;
        if (key != null) {
            if (booleans.containsKey(key)) {
                result = true;
            } else if (strings.containsKey(key)) {
                result = (strings.get(key) != null && !strings.get(key).trim().isEmpty());
            } else if (stringArrays.containsKey(key)) {
                result = stringArrays.get(key).length > 0;
            } else if (dataArrays.containsKey(key)) {
                result = dataArrays.get(key).length > 0;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Writes booleans, then strings, then string arrays as key=value pairs each followed by a
        // comma, such as "is_array=true,name=x,"; nested data and objects are left out, and order
        // within each map follows HashMap iteration.
        StringBuffer sb = new StringBuffer();
        for (String key : booleans.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(booleans.get(key));
            sb.append(",");
        }
        for (String key : strings.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(strings.get(key));
            sb.append(",");
        }
        for (String key : stringArrays.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(Arrays.toString(stringArrays.get(key)));
            sb.append(",");
        }
        return sb.toString();
    }

    public IDataObject getData(String name) {
        return data.get(name);
    }

    public void addDataArray(String name, IDataObject[] values) {
        dataArrays.put(name, values);
    }

    public String[] getBooleanKeys() {
        Set<String> keySet = booleans.keySet();
        // The array is sized from the key set so toArray fills it in place instead of allocating a
        // new one.
        String[] keys = new String[keySet.size()];
        booleans.keySet().toArray(keys);
        return keys;
    }

    public String[] getDataArrayKeys() {
        Set<String> keySet = dataArrays.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);
        return keys;
    }

    public String[] getDataKeys() {
        Set<String> keySet = data.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);
        return keys;
    }

    public String[] getStringArrayKeys() {
        Set<String> keySet = stringArrays.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);
        return keys;
    }

    public String[] getStringKeys() {
        Set<String> keySet = strings.keySet();
        String[] keys = new String[keySet.size()];
        keySet.toArray(keys);
        return keys;
    }

    public void addObject(String name, Object object) {
        objects.put(name, object);

    }

    public Object getObject(String name) {
        return objects.get(name);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
