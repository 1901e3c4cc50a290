package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.dc.plugin.utils.Utils;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.SaveToFileCommand;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.EPriority;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Action for saving a descriptor file.
 * 
 */
public class FileSaveAction extends AbstractAction {

    /** Key for Output File in the action manager event */
    public static final String OUTPUT_FILE = "output.file";
    /** Key for Root Element in the action manager event */
    public static final String ROOT_ELEMENT = "root.element";
    
    /**
     * Constructor.
     * 
     * @param name
     *            Name of action.
     */
    public FileSaveAction(String name) {
        super(name);
    }

    /**
     * Action for saving the current view.
     * 
     * @param event
     *            Event to be applied.
     */
    @Override
    public void actionPerformed(ActionManagerEvent event) {
        boolean resultOk = true;
        // The caller must put the root element under ROOT_ELEMENT and the target File under
        // OUTPUT_FILE.
        IXMLElement root = (IXMLElement) event.getData(ROOT_ELEMENT);
        File file = (File) event.getData(OUTPUT_FILE);
        ECommandResult saveToFileResult = saveToFile(root, file);
        if (saveToFileResult == ECommandResult.OK) {
            // The descriptor file is updated only when the save succeeds, so it always names the
            // last file written successfully.
            ResourceManager.getInstance().setDescriptorFile(file);
        } else {
            resultOk = false;
        }
        // Validation runs even when the save failed, and its return value is ignored. A FATAL
        // report shows a dialog but does not change resultOk.
        validate(root);
        response(event, resultOk);
    }

    /**
     * Validation of the root element.
     * 
     * @param root
     *            Root element to be validated.
     * 
     * @return Result event of action.
     */
    @SuppressWarnings("unchecked")
    private ResultEvent validate(IXMLElement root) {
        ResultEvent resultEvent;
        List<Object> resultObject;
        List<ValidationReport> resultList = null;
        List<ValidationReport> errors = new ArrayList<ValidationReport>();

        ActionManagerEvent validationEvent = new ActionManagerEvent(this, IActionDefinitions.ACTION_VALIDATE);
        validationEvent.setData(ROOT_ELEMENT, root);
        ResourceManager.getInstance().getActionManager().execute(IActionDefinitions.ACTION_VALIDATE, validationEvent);
        // processResults returns null when the validation action stored no ResultEvent.
        resultObject = processResults(validationEvent.getData("action.result"));
        if (resultObject != null) {
            // This unchecked cast assumes the validator returns ValidationReport elements.
            resultList = (List<ValidationReport>) (List<?>) resultObject;
            if (resultList != null && !resultList.isEmpty()) {
                errors.addAll(resultList);
            }
        }
        // if the file is not valid then an error message is shown
        if (errors.size() == 0) {
            return null;
        }

        // Only the first FATAL report produces a message. Reports of other priorities are ignored.
        for (ValidationReport report : errors) {
            if (report.getPrio() == EPriority.FATAL) {
                String message = "File cannot be loaded. " + report.getMessage();
                Utils.showErrorMessage(message, null);
                resultEvent = new ResultEvent(null, false);
                return resultEvent;
            }
        }
        return null;
    }

    /**
     * Process the result of the Validation Action Manager execution.
     * 
     * @param result
     *            Parameter which holds the result of the validation.
     * 
     * @return List of result objects.
     */
    @SuppressWarnings("unchecked")
    private List<Object> processResults(Object result) {
        List<Object> resultList = null;
        // instanceof is false for null, so a missing result yields null.
        if (result instanceof ResultEvent) {
            ResultEvent outputObject = (ResultEvent) result;
            resultList = (List<Object>) (outputObject.getResult());
        }
        return resultList;
    }

    /**
     * Save data to file.
     * 
     * @param root
     *            Root element to be saved to file.
     * 
     * @param file
     *            The file to save data into.
     * 
     * @return Result of creating the file.
     */
    private ECommandResult saveToFile(IXMLElement root, File file) {
        ICommand saveToFileCommand = new SaveToFileCommand(root, file);
        // The command runs synchronously, and its result is read right after execute.
        saveToFileCommand.execute();
        CommandResult savingResult = saveToFileCommand.getResult();
        return savingResult.getResult();
    }

    /**
     * Response back to the caller.
     * 
     * @param event
     *            Action Manager event which should be responded.
     * 
     * @param isOk
     *            Value which is used to know if response should call
     *            success or error method.
     */
    private void response(ActionManagerEvent event, boolean isOk) {
        // The result is stored before the adapter callbacks, so either callback can read it. The
        // adapter is optional.
        event.setData("action.result", new ResultEvent(null, isOk));
        IResponseAdapter responseAdapter = event.getResponseAdapter();
        if (responseAdapter != null) {
            if (isOk) {
                responseAdapter.success(null);
            } else {
                responseAdapter.error(null);
            }
        }
    }
}
