/*
 * Reports when an element's named attribute has the same value as that attribute on any sibling
 * with the same element name under the same parent. The attribute name must be set with
 * setAttributeName, and data must be set before validate. Each clash adds one ERROR report of type
 * attribute that points at the element's attribute. Missing parents or attributes are only logged.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

/**
 * Validator that checks whether element name will be unique within parent element.
 */
public class UniqueNameValidator extends AbstractValidator {

    
    @Override
    public void validate() {
        // data is dereferenced here without a check, so it must be non-null even though the helper
        // below tests it.
        IXMLElement root = data.getRoot();
        IXMLElement parent =DataUtils.findParentElement(root, element);
        // Without a parent there are no siblings to compare, so it logs and adds no report.
        if (parent == null) {
            Logger.getLogger().error("Validation cannot be performed. Parent element cannot be null");
            return;
        } else {
            String childType = element.getName();
            IXMLElement[] children = parent.getElementsByName(childType);
            for (IXMLElement child : children) {
                // Compares by reference, so the element is skipped itself but is still checked
                // against an identical copy.
                if (child != element) {
                    validate(attribute,child);
                }
            }
        }
    }

    private void validate(String attribute, IXMLElement child) {
        
        // check elements name
        IAttribute elementAttr = element.getAttributeByName(attribute);
        IAttribute childAttr = child.getAttributeByName(attribute);
        if (elementAttr != null && childAttr != null) {
            String elementValue = null;
            // The user's pending value takes precedence: if the stored name is "a" and data sets
            // it to "b", a sibling named "a" no longer clashes.
            boolean isDataSet = (data != null && data.isSet(attribute));
            if (isDataSet) {
                elementValue = data.getString(attribute);
            } else {
                elementValue = elementAttr.getValue();
            }
            String childValue = childAttr.getValue();
            if (elementValue.equals(childValue)) {
                // add new violation report
                String message = "Attribute ' " + attribute
                    + " =" + elementValue + "' in element of type ' "
                    + element.getName()
                    + " ' must be unique.";
                        ValidationReport report = new ValidationReport(EType.attribute,
                                element, elementAttr, EPriority.ERROR, message);
                        reports.add(report);
            }
        } else {
            // A missing attribute on either side only logs a warning and adds no report.
            if (elementAttr == null) {
                Logger.getLogger().warn("Attribute named '" + attribute + "' cannot be found in element '"
                        + element.toString() + " '");
            }
            if (childAttr == null) {
                Logger.getLogger().warn("Attribute named '" + attribute + "' cannot be found in element '"
                        + child.toString() + " '");
            }
        }
    }
}
