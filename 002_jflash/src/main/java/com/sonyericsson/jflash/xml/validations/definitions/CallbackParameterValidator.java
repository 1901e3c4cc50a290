/*
 * Checks that an element's second 'parameter' child describes a callback: a parameter of type
 * 'Function' named 'handlerFunction' that is not an array. validate reads the inherited element
 * and picks the child by position. It adds one ERROR report to the inherited reports list when
 * that child is absent or validateAttributes rejects it. A null element throws instead of being
 * reported.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

public class CallbackParameterValidator extends AbstractValidator {

    @Override
    public void validate() {
        if (element == null) {
            throw new RuntimeException("Element cannot be null.");
        }
        IXMLElement[] elements = element.getElementsByName("parameter");

        // The callback is taken to be the second 'parameter' child, so a single parameter or none
        // yields one report and stops before indexing.
        if (elements == null || elements.length < 2) {
            String message = "No callback parameter defined under element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
            return;
        }
        IXMLElement callbackParameter = elements[1];
        if (callbackParameter == null) {
            String message = "No callback parameter defined under element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
        } else if (!validateAttributes(callbackParameter)) {
            String message = "Callback parameter defined incorrectly for element " + element;
            ValidationReport report = new ValidationReport(EType.element, element, null, EPriority.ERROR, message);
            reports.add(report);
        }

    }

    /**
     * Each of the three attributes is checked only if present, so a child with none of them
     * passes; the first present attribute with another value returns false at once.
     */
    private boolean validateAttributes(IXMLElement callbackParameter) {
        boolean result = true; 
        IAttribute attribute = callbackParameter.getAttributeByName("parameter_type");
        if (attribute != null && !attribute.getValue().equals("Function")) {
            return false;
        }
        attribute = callbackParameter.getAttributeByName("parameter_name");
        if (attribute != null && !attribute.getValue().equals("handlerFunction")) {
            return false;
        }
        attribute = callbackParameter.getAttributeByName("is_array");
        if (attribute != null && !attribute.getValue().equals("false")) {
            return false;
        }
        return result;
    }
    
    
}
