package com.sonyericsson.jflash.xml.validations;

import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that is responsible for validating XML document data modified by the user.
 */
public class DataValidator {
    
    /** List of validation reports */
    private List<ValidationReport> reports = new ArrayList<ValidationReport>();
    
    /**
     * Constructor
     */
    public DataValidator() {
        // do nth
    }
    
    /**
     * Validates data that is provided various validators provided by ValidationRepository
     *
     * @param root the root element
     * @param element the element
     * @param data contains data set by user for the element that has to be validated
     */
    public void validate(IXMLElement root, IXMLElement element, IDataObject data) {
        reports.clear();
        List<IValidator> validators = ValidationRepository.the().getValidators(root, element);
        if (validators != null) {
            for (IValidator validator : validators) {
                validator.setData(data);
                validator.setElement(element);
                validator.validate();
                List<ValidationReport> validatorReports = validator.getReports();
                if (validatorReports != null && !validatorReports.isEmpty()) {
                    reports.addAll(validatorReports);
                }
            }
        }
    }
    
    /**
     * Gets validation reports
     * @return
     */
    public List<ValidationReport> getReports()   {
        return reports;
    }
    
    /**
     * Checks whether there are errors in the data
     */
    public boolean hasErrors() {
        return reports != null && !reports.isEmpty();
    }
}
