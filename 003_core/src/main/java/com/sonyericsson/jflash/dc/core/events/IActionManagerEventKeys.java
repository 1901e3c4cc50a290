package com.sonyericsson.jflash.dc.core.events;

public interface IActionManagerEventKeys {
    /**
     * This String gives the key that corresponds to the node that a user has selected/registered in the tree view.
     */
    public static final String KEY_SELECTED_NODE = "node.selected";

    /**
     * This String gives the key that corresponds to the type of child to be added.
     */
    public static final String KEY_CHILD_TYPE = "child.type";

    /**
     * This String gives the key that corresponds to the description of the child to be added.
     */
    public static final String KEY_CHILD_DESCRIPTION = "child.description";

    /**
     * This String gives the key that corresponds to the menu item in context of which we are working.
     */
    public static final String KEY_MENU_ITEM = "menu.item";

    /**
     * This string gives the key that corresponds to the index of the selected node within its parent.
     */
    public static final String KEY_SEL_NODE_INDEX = "node.index";
}
