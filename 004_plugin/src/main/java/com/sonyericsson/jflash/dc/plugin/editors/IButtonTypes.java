/*
 * Integer codes for the button-type argument of addTableEditor.
 */
package com.sonyericsson.jflash.dc.plugin.editors;

public interface IButtonTypes {
    public static final int BUTTON_NONE = 0;
    public static final int BUTTON_ADD = 1;
}
