package com.sonyericsson.jflash.dc.plugin.icons;

import com.sonyericsson.jflash.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * This class collects all icons of DC and keeps them for displaying. This class also makes composite images from icons,
 * adding error or warning decoration to them.<br>
 * <br>
 */
public class IconBundle implements IIconDefinitions {

    /**
     * A constant used to add a error decoration to an icon. The value specifies that an error exists.
     * 
     * @see #getIcon(String, int)
     */
    public static final int MASK_ERROR = 1;

    /**
     * A constant used to add a warning decoration to an icon. The value specifies that a warning exists.
     * 
     * @see #getIcon(String, int)
     */
    public static final int MASK_WARNING = 1 << 1;

    /** Map of all icons. */
    private Map<String, Image> name2icon;

    /** Model of the UI. */
    private Display display;

    /**
     * Creates a new instance of this class and loads all icons into local map.
     * 
     * @param display display used to create the icons
     */
    public IconBundle(Display display) {
        // Must be set before loadIcons, because each Image is created on this display.
        this.display = display;
        name2icon = new HashMap<String, Image>();
        loadIcons();
    }

    /**
     * Load all icons of DC.
     */
    private final void loadIcons() {
        // Each key is the same string as its file name, so the map keys match the file names. A
        // repeated name would replace the earlier entry.
        loadIcon(ICON_ABOUT_DIALOG, "action_about.png");
        loadIcon(ICON_ATTRIBUTE, "folder_attribute.png");
        loadIcon(ICON_CLASS, "folder_class.png");
        loadIcon(ICON_CLASSES, "folder_classes.png");
        loadIcon(ICON_CLOSE, "action_close.png");
        loadIcon(ICON_DATACLASS, "folder_dataclass.png");
        loadIcon(ICON_DATACLASSES, "folder_data_classes.png");
        loadIcon(ICON_DISPLAY, "action_display.png");
        loadIcon(ICON_EXIT, "action_exit.png");
        loadIcon(ICON_EXPORT, "action_export.png");
        loadIcon(ICON_GENERATE, "action_generate.png");
        loadIcon(ICON_IMPORT, "action_import.png");
        loadIcon(ICON_MESSAGEBOX_CRITICAL, "messagebox_critical.png");
        loadIcon(ICON_MESSAGEBOX_INFO, "messagebox_info.png");
        loadIcon(ICON_METHOD, "folder_method.png");
        loadIcon(ICON_NEW, "action_new.png");
        loadIcon(ICON_OPEN, "action_open.png");
        loadIcon(ICON_PARAMETER, "folder_parameter.png");
        loadIcon(ICON_PHONE_DIALOG, "dialog_phone.png");
        loadIcon(ICON_PROJECT, "folder_project.png");
        loadIcon(ICON_SAVE, "action_save.png");
        loadIcon(ICON_SAVE_AS, "action_saveas.png");
        loadIcon(ICON_METHODS, "folder_methods.png");
        loadIcon(ICON_EVENTS, "folder_events.png");
        loadIcon(ICON_EVENT, "folder_event.png");
        loadIcon(ICON_ADD_LISTENER, "folder_add_listener.png");
        loadIcon(ICON_REMOVE_LISTENER, "folder_remove_listener.png");
        loadIcon(ICON_JXML_FILE, "jxml_file.png");
        loadIcon(ICON_CHECKED_MARK, "checked.png");
        loadIcon(ICON_UNCHECKED_MARK, "unchecked.png");
        loadIcon(ICON_WARNING_MARK, "warning_mark.png");
        loadIcon(ICON_ERRROR_MARK, "error_mark.png");
        loadIcon(ICON_ERROR_SIGN, "error_sign.png");
        loadIcon(ICON_OK_SIGN, "ok_sign.png");
        loadIcon(ICON_EMPTY, "empty_icon.png");
        loadIcon(ICON_J2ME, "j2me_project.gif");
        loadIcon(ICON_J2SE, "java_project.gif");

    }

    /**
     * Loads an icon from filename.<br>
     * Creates an Image from given file name. Put this icon into the local map 'name2icon'.
     * 
     * @see #name2icon
     * @param name of an icon
     * @param filename
     */
    private void loadIcon(String name, String filename) {
        if (filename != null) {
            Image icon = null;
            // The name has no leading slash, so it resolves relative to this class's package, and
            // the icon files must sit beside it. The stream is closed once the Image has been
            // built from it.
            try (InputStream stream = this.getClass().getResourceAsStream(filename)) {
                icon = new Image(display, stream);
            } catch (IOException e) {
                Logger.getLogger().error(e);
            }
            // The icon is still null here only if reading the stream threw an IOException.
            if (icon != null) {
                name2icon.put(name, icon);
            }
            else {
                Logger.getLogger().error("Filename " + filename + " is invalid. Icon cannot be loaded.");
            }
        }
        else {
            Logger.getLogger().error("Incorrect file " + filename + ". Icon for " + name + " cannot be loaded.");
        }

    }

    /**
     * Returns original (not scaled) icon from the map of icons using icon name. If icon cannot be found, return null.
     * 
     * @param name of an icon
     * @return loaded icon
     */
    public Image getIcon(String name) {
        // The same cached Image is returned on every call, so callers must not dispose it.
        return name2icon.get(name);
    }

    /**
     * Returns original icon from the map of icons using icon name and make a composite icon using mask.
     * 
     * @param name of an icon to get
     * @param mask is a bit mask of attributes for adding to icon
     * @return loaded icon
     * @see #MASK_ERROR
     * @see #MASK_WARNING
     * @see CompositeImageDescriptor
     */
    public Image getIcon(String name, int mask) {
        Image baseIcon = name2icon.get(name);
        Image resultIcon = null;
        String addOnIconName = null;
        // Only the exact values MASK_ERROR (1) or MASK_WARNING (2) pick an overlay. A mask of 0 or
        // a combined 3 leaves the name null, so no overlay icon is found.
        if (mask == IconBundle.MASK_ERROR) {
            addOnIconName = ICON_ERRROR_MARK;
        }
        else if (mask == IconBundle.MASK_WARNING) {
            addOnIconName = ICON_WARNING_MARK;
        }

        Image addOnIcon = name2icon.get(addOnIconName);
        // The overlay is always scaled to 16x16, whatever the size of its source file.
        Image scaledAddOnIcon =
            new Image(display, addOnIcon.getImageData().scaledTo(16, 16));
        ImageDescriptor id = ImageDescriptor.createFromImage(scaledAddOnIcon);

        // quadrant of the base icon where the overlay is drawn
        CompositeImageDescriptor cid = new DecorationOverlayIcon(baseIcon, id, 2);

        // Each call builds a new Image that is not cached, so the caller owns it and must dispose
        // it.
        resultIcon = cid.createImage();
        // The composite is already built here, so the scaled overlay is no longer needed.
        scaledAddOnIcon.dispose();

        return resultIcon;
    }
}
