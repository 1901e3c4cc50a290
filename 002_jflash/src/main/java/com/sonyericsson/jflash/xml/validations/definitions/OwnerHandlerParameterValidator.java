/*
 * Checks that the first 'handler_parameter' child of an element describes the owner: a parameter
 * of type 'Object' named 'owner' that is not an array. validate adds a single ERROR report to the
 * inherited reports list when no such child exists, when the first entry is null, or when
 * validateAttributes rejects it. A null element throws.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

/**
 * Validator that checks whether owner handler parameter is defined properly
 */
public class OwnerHandlerParameterValidator extends AbstractValidator {

    @Override
    public void validate() {
        if (element == null) {
            throw new RuntimeException("Element cannot be null.");
        }
        IXMLElement[] elements = element.getElementsByName("handler_parameter");

        // One child is enough here, unlike the callback check, which needs two 'parameter'
        // children; only index 0 is inspected, so later handler parameters are not checked by this
        // validator.
        if (elements == null || elements.length < 1) {
            String message = "No owner parameter defined under element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
            return;
        }
        IXMLElement ownerParameter = elements[0];
        if (ownerParameter == null) {
            String message = "No owner handler parameter defined under element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
        } else if (!validateAttributes(ownerParameter)) {
            String message = "Owner handler parameter defined incorrectly for element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
        }
    }

    /**
     * Attributes are checked in turn and skipped when absent, so a child with none of them passes;
     * any present attribute with another value, e.g. is_array='true', returns false.
     */
    private boolean validateAttributes(IXMLElement ownerParameter) {
        boolean result = true; 
        IAttribute attribute = ownerParameter.getAttributeByName("handler_parameter_type");
        if (attribute != null && !attribute.getValue().equals("Object")) {
            return false;
        }
        attribute = ownerParameter.getAttributeByName("handler_parameter_name");
        if (attribute != null && !attribute.getValue().equals("owner")) {
            return false;
        }
        attribute = ownerParameter.getAttributeByName("is_array");
        if (attribute != null && !attribute.getValue().equals("false")) {
            return false;
        }
        return result;
    }
    
    
}
