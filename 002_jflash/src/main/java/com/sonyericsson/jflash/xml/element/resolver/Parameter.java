/*
 * Holds a parameter's name, type and array flag; equality and printing use the name alone.
 */
package com.sonyericsson.jflash.xml.element.resolver;

public class Parameter
{
    private String name;
    private String type;
    private boolean returnsArray;

    public Parameter(String name, String type, boolean returnsArray)
    {
        this.name = name;
        this.type = type;
        this.returnsArray = returnsArray;
    }

    public String getName()
    {
        return name;
    }

    public String getType()
    {
        return type;
    }

    public boolean isReturnsArray()
    {
        return returnsArray;
    }

    @Override
    @SuppressWarnings("synthetic-access")
    public boolean equals(Object obj)
    {
        boolean result = false;

        // Parameters with the same name match even when type or array flag differ, so two entries
        // named "id" count as equal.
        if( obj != null && obj instanceof Parameter )
        {
            result = ((Parameter) obj).name.equals( this.name );
        }

        return result;
    }

    @Override
    public String toString()
    {
        // Type and array flag are left out of the text.
        return name;
    }
}
