package com.sonyericsson.jflash.dc.plugin.icons;

/**
 * This interface provides an access to all icons, which are supported by plugin.<br>
 * <br>
 */
public interface IIconDefinitions {

    /** Icon name. */
    public static final String ICON_ATTRIBUTE = "folder_attribute.png";

    /** Icon name. */
    public static final String ICON_CLASS = "folder_class.png";

    /** Icon name. */
    public static final String ICON_CLASSES = "folder_classes.png";

    /** Icon name. */
    public static final String ICON_DATACLASS = "folder_dataclass.png";

    /** Icon name. */
    public static final String ICON_DATACLASSES = "folder_data_classes.png";

    /** Icon name. */
    public static final String ICON_METHODS = "folder_methods.png";

    /** Icon name. */
    public static final String ICON_EVENTS = "folder_events.png";

    /** Icon name. */
    public static final String ICON_DISPLAY = "action_display.png";

    /** Icon name. */
    public static final String ICON_EXIT = "action_exit.png";

    /** Icon name. */
    public static final String ICON_GENERATE = "action_generate.png";

    /** Icon name. */
    public static final String ICON_MESSAGEBOX_CRITICAL = "messagebox_critical.png";

    /** Icon name. */
    public static final String ICON_MESSAGEBOX_INFO = "messagebox_info.png";

    /** Icon name. */
    public static final String ICON_METHOD = "folder_method.png";

    /** Icon name. */
    public static final String ICON_EVENT = "folder_event.png";

    /** Icon name. */
    public static final String ICON_NEW = "action_new.png";

    /** Icon name. */
    public static final String ICON_PARAMETER = "folder_parameter.png";

    /** Icon name. */
    public static final String ICON_PROJECT = "folder_project.png";

    /** Icon name. */
    public static final String ICON_SAVE = "action_save.png";

    /** Icon name. */
    public static final String ICON_SAVE_AS = "action_saveas.png";

    /** Icon name. */
    public static final String ICON_OPEN = "action_open.png";

    /** Icon name. */
    public static final String ICON_CLOSE = "action_close.png";

    /** Icon name. */
    public static final String ICON_EXPORT = "action_export.png";

    /** Icon name. */
    public static final String ICON_IMPORT = "action_import.png";

    /** Icon name. */
    public static final String ICON_ABOUT_DIALOG = "action_about.png";

    /** Icon name. */
    public static final String ICON_PHONE_DIALOG = "dialog_phone.png";

    /** Icon name. */
    public static final String ICON_UNCHECKED_MARK = "unchecked.png";

    /** Icon name. */
    public static final String ICON_CHECKED_MARK = "checked.png";

    /** Icon name. */
    public static final String ICON_ADD_LISTENER = "folder_add_listener.png";

    /** Icon name. */
    public static final String ICON_REMOVE_LISTENER = "folder_remove_listener.png";

    /** Icon name. */
    public static final String ICON_GENERATE_PACKAGE = "action_package.png";

    /** Icon name. */
    public static final String ICON_JXML_FILE = "jxml_file.png";

    /** Icon name. */
    public static final String ICON_ERRROR_MARK = "error_mark.png";

    /** Icon name. */
    public static final String ICON_WARNING_MARK = "warning_mark.png";

    /** Icon name. */
    public static final String ICON_ERROR_SIGN = "error_sign.png";

    /** Icon name. */
    public static final String ICON_OK_SIGN = "ok_sign.png";

    /** Icon name. */
    public static final String ICON_EMPTY = "empty_icon.png";

    /** Icon name. */
    public static final String ICON_J2ME = "j2me_project.gif";

    /** Icon name. */
    public static final String ICON_J2SE = "java_project.gif";
}
