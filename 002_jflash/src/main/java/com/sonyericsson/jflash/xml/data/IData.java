package com.sonyericsson.jflash.xml.data;

import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;

/**
 * Interface for all data objects.
 * 
 */
public interface IData extends IXMLDefinitions {
    /**
     * Get the user data object.
     * 
     * @return {@link IDataObject}.
     */
    public IDataObject getData();
}
