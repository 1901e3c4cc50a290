package com.sonyericsson.jflash.dc.plugin;

/**
 * Class containing all constants used by plugin.
 * 
 */
public interface IPluginConstants {

    /** Action types */
    public static final String ADD_ACTION = "add.action";
    public static final String REMOVE_ACTION = "remove.action";
    public static final String DISPLAY_ACTION = "display.action";
    public static final String MODIFY_ACTION = "modify.action";

    /** Tree view identifier */
    public static final String TREE_VIEW_IDENTIFIER = "com.sonyericsson.jflash.dc.plugin.views.TreeView";
    
    /** Log filename */
    public static final String LOG_FILENAME = "logs.txt";
}
