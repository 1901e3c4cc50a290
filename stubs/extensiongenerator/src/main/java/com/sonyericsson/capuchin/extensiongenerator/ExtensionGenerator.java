package com.sonyericsson.capuchin.extensiongenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Capuchin extension generator, which cannot be had. One instance lives
 * for the workbench session; its parameters stay set between generations.
 */
public class ExtensionGenerator implements IExtensionGenerator {

    private final Map<String, String> parameters = new HashMap<String, String>();

    private final List<IProgressListener> listeners = new ArrayList<IProgressListener>();

    private boolean merge;

    private boolean update;

    private volatile boolean stopped;

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void unsetParameter(String name) {
        parameters.remove(name);
    }

    public synchronized void addProgressListener(IProgressListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeProgressListener(IProgressListener listener) {
        listeners.remove(listener);
    }

    public void generateExtensionFiles() {
        stopped = false;
    }

    public void stopGenerating(boolean stop) {
        stopped = stop;
    }

    public void createTemplatesPackage(String zipPath) {
    }
}
