package com.sonyericsson.jflash.dc.plugin.editors.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Widget;

/**
 * Column is class holding column info.
 */
public class Column {
    private String id;
    private String name;
    private Class<? extends Widget> columnTypeClass;
    private boolean isMandatory = false;
    private int style;
    private int width;
    private String[] comboValues;

    /**
     * Constructs a Column object with a specific id, name and class type.
     * @param id
     *            attribute id
     * @param name
     *            name of the column
     * @param columnTypeClass
     *            class type
     *
     */
    public Column(String id, String name, Class<? extends Widget> columnTypeClass) {
        this(id, name, columnTypeClass, SWT.NONE);
    }

    /**
     * Constructs a Column object with a specific id, name class type and style.
     * @param id
     *            column id
     * @param name
     *            name of the column
     * @param columnTypeClass
     *            class type
     * @param style
     *            column style
     */
    public Column(String id, String name, Class<? extends Widget> columnTypeClass, int style) {
        this.id = id;
        this.name = name;
        this.columnTypeClass = columnTypeClass;
        this.style = style;
    }

    /**
     * Gets the column id
     * @return column id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the column name
     * @return column name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the colum class type
     * @return class type
     */
    public Class<? extends Widget> getColumnTypeClass() {
        return columnTypeClass;
    }

    /**
     * Gets the column style
     * @return column style
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets the column style
     * @param style
     *            column style
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Gets the column width
     * @return column width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the column width
     * @param width
     *            column width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets all combo values for all items in the list
     * @param comboValues
     *            values
     */
    public void setComboValues(String[] comboValues) {
        if (columnTypeClass.equals(Combo.class)) {
            this.comboValues = comboValues;
        }
    }

    /**
     * Gets a list of combo values
     * @return all values
     */
    public String[] getComboValues() {
        return comboValues;
    }

    /**
     * Gets if it is mandatory or not
     * @return if it is mandatory
     */
    public boolean isMandatory() {
        return isMandatory;
    }

    /**
     * Sets if it is mandatory or not
     * @param isMandatory
     *            mandatory true/false
     */
    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }
}
