/*
 * Checks that a named attribute's value is a dotted, Java-style package name. The value comes from
 * the inherited data object when that key is set there, otherwise from the element's attribute. A
 * missing attribute only logs a warning, and a value that fails the pattern adds one ERROR report
 * holding the attribute name and value.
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
 * Validator used to check whether attribute value conforms Java naming rules for packages
 */
public class PackageNameValidator extends AbstractValidator {

    /** regular expression for Java package checking */
    private final String REG_EX = "^[a-zA-Z_\\$][\\w\\$]*(?:\\.[a-zA-Z_\\$][\\w\\$]*)*$";

    /**
     * Built in the constructor from REG_EX: one or more segments joined by single dots, each
     * starting with a letter, '_' or '$'. So 'com.example' and 'a' match, while '1com', 'com..x'
     * and 'com.' do not.
     */
    private Pattern pattern;

    public PackageNameValidator() {
        pattern = Pattern.compile(REG_EX);
    }

    @Override
    public void validate() {
        String attributeValue = null;
        // Without an attribute name nothing can be looked up, so the error is only logged and no
        // report is produced.
        if (attribute == null) {
            Logger.getLogger().error("Attribute name is not defined. Validation cannot be performed.");
            return;
        } else {
            // get attribute
            if (data != null && data.isSet(attribute)) {
                attributeValue = data.getString(attribute);
            } else {
                IAttribute attr = element.getAttributeByName(attribute);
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
                    String message = "Attribute '" + attribute + "="
                        + attributeValue + "' has incorrect value."
                        +" It must conform Java naming rules for packages.";
                    ValidationReport report = new ValidationReport(EType.attribute,
                            element, new Attribute(attribute,attributeValue), EPriority.ERROR, message);
                    reports.add(report);
                    return;
                }
            }
        }
    }

}
