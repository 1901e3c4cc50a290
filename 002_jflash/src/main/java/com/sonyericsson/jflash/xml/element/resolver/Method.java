/*
 * Describes a method by its name, return type, array-return flag and an ordered list of
 * parameters. addParameter refuses a parameter equal to one already present by throwing a
 * RuntimeException. equals treats two methods as equal when their names match and their parameters
 * are pairwise equal in the same order; type and returnsArray play no part in the comparison.
 */
package com.sonyericsson.jflash.xml.element.resolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Method
{
    private String name;
    private String type;
    private boolean returnsArray;
    private List<Parameter> parameters;

    public Method( String name, String type, boolean returnsArray)
    {
        this.name = name;
        this.type = type;
        this.returnsArray = returnsArray;
        parameters = new ArrayList<Parameter>();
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
    
    /**
     * Returns the internal list itself, so adding to it directly skips the duplicate check in
     * addParameter.
     */
    public List<Parameter> getParameters()
    {
        return parameters;
    }

    public void addParameter( Parameter parameter )
    {
        checkForParameter( parameter );
        parameters.add( parameter );
    }

    /**
     * Duplicates are decided by Parameter.equals, and the exception message names both the
     * parameter and this method.
     */
    @SuppressWarnings("synthetic-access")
    private void checkForParameter( Parameter parameter )
    {

        Iterator<Parameter> iterator = parameters.iterator();
        while( iterator.hasNext() )
        {
            Parameter param = iterator.next();
            if( param.equals( parameter ) )
            {
                throw new RuntimeException( "Parameter " + parameter
                    + " is already defined for method " + name );
            }

        }
    }

    /**
     * Name and parameter count are compared first, so any mismatch returns false early. Two
     * methods named m with pairwise equal parameters but different return types compare equal.
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public boolean equals(Object obj)
    {

        boolean result = false;

        if( obj != null && obj instanceof Method )
        {
            Method toCompare = (Method) obj;
            result = toCompare.name.equals( this.name ) && toCompare.parameters.size() == parameters.size();

            if( !result )
                return result;

            for( int i = 0; i < parameters.size(); i++ )
            {
                Parameter param = parameters.get( i );
                if( toCompare.parameters.size() <= i )
                {
                    result = false;
                    break;
                }
                Parameter paramToCompare =
                    toCompare.parameters.get( i );
                if( !param.equals( paramToCompare ) )
                {
                    result = false;
                    break;
                }
            }

        }

        return result;
    }
}
