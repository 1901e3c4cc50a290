package com.sonyericsson.jflash.xml.validations;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.definitions.XMLSchemaValidator;
import com.sonyericsson.jflash.xml.validations.parser.ValidationParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository that has all registered validators assigned to the XML elements.
 *
 * Note:
 * in order to add new validator
 * 1. Implement new validator by implementing the IValidator interface
 * 2. Register it in the validation definitions read by ValidationParser for
 *    the element path it has to validate
 */
public class ValidationRepository {

    /**
     * Single instance should be used
     */
    private static ValidationRepository instance = null;

    /** Generic data type definition file validator */
    private IValidator schemaValidator;

    /** Map of all validators */
    private Map<String, List<IValidator>> validators;

    /**
     * Constructor
     */
    private ValidationRepository() {
        init();
    }

    /**
     * Initializes validator repository - registers all validators
     */
    private void init() {
        validators = new HashMap<String, List<IValidator>>();
        readDefinitionsFromFile();
        schemaValidator = new XMLSchemaValidator();
    }

    private void readDefinitionsFromFile() {
        ValidationParser parser = new ValidationParser();
        parser.parse();
        Map<String, List<IValidator>> validatorsByElement = parser.getValidatorsByElement();

        for (String elementPath : validatorsByElement.keySet()) {
            List<IValidator> list = this.validators.get(elementPath);
            if (list == null) {
                list = new ArrayList<IValidator>();
                this.validators.put(elementPath, list);
            }
            list.addAll(validatorsByElement.get(elementPath));
        }
    }
    
    /**
     * Gets ValidationRepository instance
     * @return
     */
    public static synchronized ValidationRepository the() {
        if (instance == null)   {
            instance = new ValidationRepository();
        }
        return instance;
    }

    /**
     * Gets list of validators for the given element
     * @param root the root 
     * @param element
     * @return List<IValidator>
     */
    public List<IValidator> getValidators(IXMLElement root, IXMLElement element) {
        List<IValidator> validators;
        if (element == null) {
            return new ArrayList<IValidator>();
        }

        IXMLElement[] pathToElement = DataUtils.getPath(root, element);
        String path = DataUtils.convertPath(pathToElement);
        validators = this.validators.get(path);
        if (validators == null) {
            validators = new ArrayList<IValidator>();
        }
        if (!validators.contains(schemaValidator)) {
            validators.add(schemaValidator);
        }
        for (IValidator v : validators) {
            v.getReports().clear();
        }
        return validators;
    }
}
