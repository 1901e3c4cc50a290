/*
 * Reports an error for each listener child an element lacks, one for 'add_listener' and one for
 * 'remove_listener', so an element lacking both gets two reports. A null element throws rather
 * than being reported.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

/**
 * Validator that checks whether the interface has defined at least one add listener 
 * method and at least one remove listener method
 */
public class EventListenersValidator extends AbstractValidator {

    @Override
    public void validate() {
        IXMLElement eventElement = element;
        if (eventElement == null) {
            throw new RuntimeException("Element cannot be null.");
        }
        IXMLElement addListenerElement = eventElement.getElementByName("add_listener");
        if (addListenerElement == null) {
            String message = "No 'add_listener' child defined under element " + eventElement;
            ValidationReport report = new ValidationReport(EType.element, eventElement, null, EPriority.ERROR, message);
            reports.add(report);
        }

        // This check runs even after a missing add_listener was reported, because the first branch
        // does not return, so both problems show up in one pass.
        IXMLElement removeListenerElement = eventElement.getElementByName("remove_listener");
        if (removeListenerElement == null) {
            String message = "No 'remove_listener' child defined under element " + eventElement;
            ValidationReport report = new ValidationReport(EType.element, eventElement, null, EPriority.ERROR, message);
            reports.add(report);
        }
    }

}
