package com.sonyericsson.jflash.xml.validations;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.List;

/**
 * Interface for all data validators.
 * Concrete validators should extend this class and use implement such filter for a purpose.
 */
public interface IValidator {
	
    /** 
     * Checks if data is valid according to this and implementing validator
     */
    void validate();
    
    /**
     * Sets data that needs to validated
     * @param data
     */
    void setData(IDataObject data);
    
    /**
     * Sets element that is validated
     * @param element
     */
    void setElement(IXMLElement element);
    
    /**
     * Sets name of the attribute that is validated
     * @param attribute
     */
    void setAttributeName(String attribute);
    
    /**
     * Gets list of all validation reports for the element and set attribute
     * @return List<ValidationReport>
     */
    List<ValidationReport> getReports();
}
