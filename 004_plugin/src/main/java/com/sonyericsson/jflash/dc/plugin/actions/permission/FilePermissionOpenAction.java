/*
 * Opens the permissions file named by the event's "name.file" entry with OpenPermissionFileCommand
 * and reports the outcome. actionPerformed runs the command and turns its result into a
 * ResultEvent. That event is stored under "action.result" on the event. The event's response
 * adapter, if one is set, then gets either success with that ResultEvent or error with null.
 */
package com.sonyericsson.jflash.dc.plugin.actions.permission;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.permission.commands.OpenPermissionFileCommand;
import com.sonyericsson.jflash.xml.permission.parser.IPermissionsDefinitions;

/**
 * Action responsible for opening a permissions file.
 */
public class FilePermissionOpenAction extends AbstractAction
        implements IPermissionsDefinitions {

    /**
     * Default constructor.
     *
     * @param desc
     *        description of the action
     */
    public FilePermissionOpenAction(String desc) {
        super(desc);
    }

    /**
     * Opens a file.
     *
     * @param event
     *        Action manager event with data.
     */
    public void actionPerformed(ActionManagerEvent event) {
        // The name goes to the command as it is, even when the entry is missing.
        String file = (String) event.getData("name.file");
        ResultEvent openCommandResult = openFile(file);
        response(event, openCommandResult);
    }

    private ResultEvent openFile(String file) {
        ICommand openFileCommand = new OpenPermissionFileCommand(file);
        openFileCommand.execute();

        // Only ECommandResult.OK counts as success, and then the command's result object becomes
        // the payload. Any other result gives a failed ResultEvent with no payload.
        if (openFileCommand.getResult()
                .getResult() == ECommandResult.OK) {
            return new ResultEvent(openFileCommand.getResult()
                    .getResultObject(), true);
        }
        return new ResultEvent(null, false);
    }

    /**
     * Sends response to the event.
     *
     * @param event
     *        Event to be replied
     * @param isOk
     *        Open result
     */
    private void response(ActionManagerEvent event, ResultEvent isOk) {
        // The result is stored before the adapter is called, so a listener can read it back from
        // the event.
        event.setData("action.result", isOk);
        IResponseAdapter responseAdapter = event.getResponseAdapter();
        if (responseAdapter != null) {
            if (isOk.isSucceeded()) {
                responseAdapter.success(isOk);
            } else {
                responseAdapter.error(null);
            }
        }
    }

}
