/*
 * Checks that a named attribute holds a usable type name. It must match a simple identifier
 * pattern and must not equal any entry of IKeywords.KEYWORDS. Outside 'class' and 'project'
 * elements, it must also differ from the class name returned by DataUtils.getClassName. The value
 * is read from the inherited data object when that key is set there, else from the element, and
 * only the first failed rule is named in the single ERROR report.
 */
package com.sonyericsson.jflash.xml.validations.definitions;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IKeywords;
import com.sonyericsson.jflash.xml.element.Attribute;
import com.sonyericsson.jflash.xml.element.IAttribute;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.EType;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.regex.Pattern;

/**
 * Validator used to check whether value of the attribute is correct type name
 */
public class TypeNameValidator extends AbstractValidator {

    /** regular expression for type name checking */
    private final String REG_EX = "^[a-zA-Z_$]+[\\da-zA-Z_$]*$";

    /**
     * REG_EX requires a letter, '_' or '$' first, then letters, digits, '_' or '$': 'Item_2' and
     * '$x' match, while '2item' and 'my-type' do not.
     */
    private Pattern pattern;

    public TypeNameValidator(){
        pattern = Pattern.compile(REG_EX);
    }

    @Override
    public void validate() {
        String attributeValue = null;
        if (attribute != null) {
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

            // check if it's the same as keyword
            boolean hasKeyword = false;
            // The loop condition guards against a null value, so hasKeyword stays false when no
            // value was found.
            for (int i=0; attributeValue != null && i < IKeywords.KEYWORDS.length; i++) {
                if (attributeValue.equals(IKeywords.KEYWORDS[i])) {
                    hasKeyword = true;
                    break;
                }
            }

            // check is it's the same as class name
            String className = null; 
            // For 'class' and 'project' elements className stays null, and equals(null) is false,
            // so the class-name rule never fires for them.
            if (!element.getName().equals("class") && !element.getName().equals("project")) {
                className = DataUtils.getClassName();
            }

            // validate name
            if (attributeValue != null) {
                boolean isOK = true;

                // Only the first failing rule in the else-if chain below appends its reason, so a
                // value like '2class' is reported for the pattern alone and the later checks are
                // skipped.
                String message = "Attribute '" + attribute + " = " + attributeValue + "' has incorrect value. ";

                // comply java object naming conventions
                if (!pattern.matcher(attributeValue).matches()) {
                    message += "It must conform Java naming rules. ";
                    isOK = false;
                }

                // cannot be the same as Java or ActionScript keyword
                else if (hasKeyword) {
                    message += "It cannot be Java or ActionScript keyword. ";
                    isOK = false;
                }

                // name cannot be the same as class name
                else if (attributeValue.equals(className)) {
                    message += "It cannot be class API name.";
                    isOK = false;
                }

                if (!isOK) {
                    ValidationReport report = new ValidationReport(EType.attribute,
                            element, new Attribute(attribute,attributeValue), EPriority.ERROR, message);
                    reports.add(report);
                    return;
                }
            }
        } else {
            Logger.getLogger().error("Attribute name is not defined. Validation cannot be performed.");
            return;
        }
    }
}
