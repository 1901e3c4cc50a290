package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.IResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResponseEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.commands.ValidateAllCommand;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.managers.XMLResourceManager;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * The Action that is responsible for validation of the current document.
 * A list of elements to be validated could be specified as one of the parameters:
 * data.object (root.element). If none is defined, whole tree is derived from
 * <code>XMLResourceManager</code> for validation purpose.
 *
 */
public class ValidateAction extends AbstractAction {

    /**
     * Constructor of the ValidateAction.
     *
     * @param desc
     *        The action description
     */
    public ValidateAction(String desc) {
        super(desc);
    }

    /**
     * Perform the validation action of the document.
     *
     * @param event
     *        The event coming from the action manager with all the needed infomrmation.
     */
    public void actionPerformed(ActionManagerEvent event) {
        IXMLElement root = (IXMLElement) event.getData("root.element");
        if (root == null) {
            IDataObject data = (IDataObject) event.getData("data.object");
            if (data != null) {
                root = data.getRoot();
            }
        }

        if (root == null) {
            Logger.getLogger()
                    .warn(
                          "No root element defined. Retrieving root element from the tree."); //$NON-NLS-1$
            root = XMLResourceManager.getInstance().getTree();
        }

        if (root == null) {
            Logger.getLogger()
                    .error(
                           "No root element defined. Validation could not be performed."); //$NON-NLS-1$
            return;

        }

        ICommand validateCommand = new ValidateAllCommand(root, null);
        validateCommand.execute();

        CommandResult commandResult = validateCommand.getResult();
        List<ValidationReport> reports = null;
        Object resultObject = commandResult.getResultObject();
        if (resultObject != null && resultObject instanceof List<?>) {
            reports = (List<ValidationReport>) resultObject;
        } else {
            reports = new ArrayList<ValidationReport>();
        }

        // update tree with all reports
        XMLResourceManager.getInstance().setValidationReports(reports);
        response(event, reports);
    }

    /**
     * Response to listener.
     *
     * @param event
     *        the event received from the action manager
     * @param reports
     *        The Validation result
     */
    private void response(ActionManagerEvent event, List<ValidationReport> reports) {
        boolean isOk = reports.isEmpty();
        event.setData("action.result", new ResultEvent(
                                                                      isOk ? null
                                                                              : reports,
                                                                      reports.isEmpty()));
        IResponseAdapter responseAdapter = event.getResponseAdapter();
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
