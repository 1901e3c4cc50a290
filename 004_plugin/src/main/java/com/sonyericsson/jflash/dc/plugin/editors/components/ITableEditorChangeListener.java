package com.sonyericsson.jflash.dc.plugin.editors.components;

/**
 * ITableEditorChangeListener TableEditor changes listener interface.
 */
public interface ITableEditorChangeListener {
    /**
     * Instance of this type is to be notified if changes occur in TableEditor.
     */
    void changed(TableEditorChangeEvent event);
}
