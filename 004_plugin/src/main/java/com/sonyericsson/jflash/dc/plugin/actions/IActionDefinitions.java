package com.sonyericsson.jflash.dc.plugin.actions;

/**
 * Interface containing all action definitions.
 * 
 */
public interface IActionDefinitions {

    /** Result identifier key */
    public static final String RESULT_IDENTIFIER = "result";

    /** Action result error */
    public static final int RESULT_ERROR = 0;
    /** Action result Success */
    public static final int RESULT_SUCCESS = 1;

    /** Action Add element */
    public static final String ACTION_ADD = "action.add";
    /** Action Remove element*/
    public static final String ACTION_REMOVE = "action.remove";
    /** Action Display properties */
    public static final String ACTION_DISPLAY = "action.display";
    /** Action Modify element */
    public static final String ACTION_MODIFY = "action.modify";
    /** Action Generate code */
    public static final String ACTION_GENERATE = "action.generate";

    /** Action Open File */
    public static final String ACTION_FILE_OPEN = "action.file.open";
    /** Action Close File */
    public static final String ACTION_FILE_CLOSE = "action.file.close";
    /** Action Save File */
    public static final String ACTION_FILE_SAVE = "action.file.save";
    /** Action Save File As */
    public static final String ACTION_FILE_SAVE_AS = "action.file.save.as";
    /** Action New File */
    public static final String ACTION_FILE_NEW = "action.file.new";
    /** Action Import File */
    public static final String ACTION_FILE_IMPORT = "action.file.import";
    /** Action Exit */
    public static final String ACTION_FILE_EXIT = "action.file.exit";

    /** Action open about dialog */
    public static final String ACTION_ABOUT_DIALOG = "action.about.dialog";
    /** Action for browsing a source file */
    public static final String ACTION_BROWSE = "action.browse";
    /** Action for showing a perspective */
    public static final String ACTION_PERSPECTIVE_SHOW = "action.show_perspective";
    /** Action for opening the editor */
    public static final String ACTION_OPEN_EDITOR = "action.editor.open";
    /** Action for opening the console */
    public static final String ACTION_OPEN_CONSOLE = "action.console.open";
    /** Action for validation of the data */
    public static final String ACTION_VALIDATE = "action.data.validate";
    /** Action for validation of the process of adding an element */
    public static final String ACTION_VALIDATE_ELEMENT = "action.data.validate.element";
    /** Action for opening the project tree viewer */
    public static final String ACTION_OPEN_TREEVIEW = "action.treeview.open";
    /** Action for saving the Element */
    public static final String ACTION_SAVE = "action.save";
    
    // Actions for saving and opening resource permissions
    public static final String ACTION_SAVE_PERMISSIONS = "action.save.permissions";
    public static final String ACTION_OPEN_PERMISSIONS = "action.open.permissions";
}
