package com.sonyericsson.jflash.dc.plugin.editors.components;

/**
 * The ordered columns of a table editor.
 */
public class ColumnModel {

    /**
     * The columns, in their order.
     */
    private Column[] columns = new Column[0];

    /**
     * Sets the columns.
     *
     * @param columns
     *            the columns, in their order
     */
    public void setColumns(Column[] columns) {
        this.columns = columns;
    }

    /**
     * @return the columns, in their order
     */
    public Column[] getColumns() {
        return columns;
    }

    /**
     * @return the number of columns
     */
    public int getColumnCount() {
        return columns.length;
    }

    /**
     * @return the ids of the columns, in their order
     */
    public String[] getColumnNames() {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].getId();
        }
        return names;
    }
}
