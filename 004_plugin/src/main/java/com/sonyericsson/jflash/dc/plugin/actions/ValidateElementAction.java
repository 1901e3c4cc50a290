/*
 * Validates an XML element when the action manager fires this action: the root element and data
 * object are taken from the event, passed to a validation command, and the command's result is
 * turned into a list of validation reports. That list then drives the reply, which is stored on
 * the event under "action.result" and, when the event carries a response adapter, also signalled
 * as success or error. An empty report list means the element passed.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.IResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.ValidateElementCommand;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The Action that is responsible for validation of the current element.
 */
public class ValidateElementAction extends AbstractAction {

    /**
     * Constructor of the class.
     *
     * @param desc
     *        Description of this action
     */
    public ValidateElementAction(String desc) {
        super(desc);
    }

    /**
     * Performs element validation.
     *
     * @param event
     *        The event coming from the action manager with all the needed information.
     */
    public void actionPerformed(ActionManagerEvent event) {

        // The caller must have put both values on the event under these keys; a value of another
        // type fails the cast here.
        IXMLElement root = (IXMLElement) event.getData("root.element");
        IDataObject data = (IDataObject) event.getData("data.object");
        ICommand validateCommand = new ValidateElementCommand(root, data);
        // Execution must come before getResult so that the result reflects this validation.
        validateCommand.execute();

        CommandResult commandResult = validateCommand.getResult();
        List<ValidationReport> reports = null;
        Object resultObject = commandResult.getResultObject();
        // A null or non-list result becomes an empty list, so it is reported as a pass.
        if (resultObject != null && resultObject instanceof List<?>) {
            reports = (List<ValidationReport>) resultObject;
        } else {
            reports = new ArrayList<ValidationReport>();
        }

        response(event, reports);
    }

    /**
     * Response to listener.
     *
     * @param event
     *        the event received from the action manager
     * @param reports
     *        Validation Result
     */
    private void response(ActionManagerEvent event, List<ValidationReport> reports) {
        boolean isOk = reports.isEmpty();
        // On success the result carries null rather than the empty list, with true as its flag; on
        // failure it carries the reports and false.
        event.setData("action.result", new ResultEvent(
                                                                      isOk ? null
                                                                              : reports,
                                                                      reports.isEmpty()));
        IResponseAdapter responseAdapter = event.getResponseAdapter();
        // Without an adapter, the outcome is only available through the event data set above.
        if (responseAdapter != null) {
            if (!reports.isEmpty()) {
                IResponseEvent responseEvent = new ResponseEvent(reports);
                responseAdapter.error(responseEvent);
            } else {
                responseAdapter.success(null);
            }
        }
    }

}
