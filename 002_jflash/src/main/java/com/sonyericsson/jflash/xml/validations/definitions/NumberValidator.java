/*
 * Checks that a named attribute holds an integer written only in digits. validate takes the value
 * from the inherited data object when that key is set there, and otherwise from the element's
 * attribute. It adds one ERROR report carrying the attribute name and value when the value fails
 * the pattern.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.element.Attribute;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.regex.Pattern;

/**
 * Validator that checks whether attribute value is a number
 */
public class NumberValidator extends AbstractValidator {

    /** regular expression that accept only digits */
    private final String REG_EX = "^\\d\\d*$";
    /**
     * Compiled once per instance in the constructor from REG_EX, which needs one digit followed by
     * any number of digits: '42' and '007' match, while '', '-1' and '4.2' do not.
     */
    private Pattern pattern;

    /**
     * Constructor 
     */
    public NumberValidator() {
        pattern = Pattern.compile(REG_EX);
    }

    @Override
    public void validate() {
        String attributeValue = null;
        if (attribute == null) {
            Logger.getLogger().error("Validation cannot be performed. Parent element cannot be null");
            return;
        } else {
            // get attribute
            if (data != null && data.isSet(attribute)) {
                attributeValue = data.getString(attribute);
            } else {
                IAttribute attr = element.getAttributeByName(attribute);
                // A missing attribute is only logged as a warning; the value stays null, so no
                // pattern check runs and no report is added.
                if (attr == null) {
                    Logger.getLogger().warn("Attribute of type '" + attribute + "' is not defined for the element of type '"
                            + element.getName() + "'. Validation cannot be performed.");
                } else {
                    attributeValue = attr.getValue();
                }
            }

            // check attribute value
            if (attributeValue != null) {
                if (!pattern.matcher(attributeValue).matches()) {
                    String message = "Attribute '"+attribute + "=" + attributeValue +"' must be integer.";
                    ValidationReport report = new ValidationReport(EType.attribute,
                            element, new Attribute(attribute,attributeValue), EPriority.ERROR, message);
                    reports.add(report);
                    return;
                }
            }
        }
    }

}
