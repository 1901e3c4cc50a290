package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.parser.IXMLDefinitions;
import com.sonyericsson.jflash.xml.validations.IValidator;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class that implements all data validation methods
 */
public abstract class AbstractValidator implements IValidator, IXMLDefinitions {

	/** Validation reports */
	protected List<ValidationReport> reports;
	/** Generates reference to the element that data is validated for */
    protected IXMLElement element;
    /** Reference to data that has to be validated */
    protected IDataObject data;
    /** The name of the attribute to be validated*/
    protected String attribute;

    /**
     * Constructor
     */
    public AbstractValidator(){
        reports = new ArrayList<ValidationReport>();
    }

    /**
     * @return list of validation reports
     */
    public List<ValidationReport> getReports() {
        return reports;
    }

    /**
     * Sets data that has to be checked
     * @param data
     */
    public void setData(IDataObject data){
        this.data = data;
    }

    /**
     * Sets the element that has to be validated
     * @param element
     */
    public void setElement(IXMLElement element) {
        this.element = element;
    }

    /**
     * Sets the name of the attribute to be validated
     * @param attribute
     */
    public void setAttributeName(String attribute) {
        this.attribute = attribute;
    }

    /**
     * Clears validation reports
     */
    protected void clearReports() {
        reports.clear();
    }
}
