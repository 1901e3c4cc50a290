package com.sonyericsson.jflash.dc.plugin.events;

/**
 * Keys that can be used for {@link ActionManagerEvent#setData(String, Object)}
 * and {@link ActionManagerEvent#getData(String)}.
 */
public interface IActionManagerEventKeys {

    /**
     * Key for storing the node that is currently selected by the user.
     */
    String KEY_SELECTED_NODE = "node.selected";

    /**
     * Key for storing the type of a new node that will be added to the current
     * selection by the user.
     */
    String KEY_CHILD_TYPE = "child.type";

    /**
     * Key for storing the menu item used to execute the action.
     */
    String KEY_MENU_ITEM = "menu.item";

}
