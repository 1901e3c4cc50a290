/*
 * Saves the list of permission elements in the event's "root.element" entry to the file named by
 * "name.file", using SavePermissionFileCommand. actionPerformed turns the command's ECommandResult
 * into a boolean. response() stores ResultEvent(null, ok) under "action.result" and calls the
 * adapter's success or error with null. After that, a null list replaces the stored result with a
 * failure, but the adapter has already been told the command's own outcome.
 */
package com.sonyericsson.jflash.dc.plugin.actions.permission;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.permission.commands.SavePermissionFileCommand;
import com.sonyericsson.jflash.xml.permission.element.PermissionElement;
import com.sonyericsson.jflash.xml.permission.parser.IPermissionsDefinitions;

import java.util.ArrayList;

/**
 * Action responsible for saving a permissions file.
 */
public class FilePermissionSaveAction extends AbstractAction
        implements IPermissionsDefinitions {


    /**
     * Default Constructor.
     *
     * @param desc
     *        description of the action
     */
    public FilePermissionSaveAction(String desc) {
        super(desc);
    }

    /**
     * Saves the file.
     *
     * @param event
     *        Action manager event with data.
     */
    @SuppressWarnings("unchecked")
    public void actionPerformed(ActionManagerEvent event) {

        // The list is passed to the command even when it is null, because the null check comes
        // only after the response.
        ArrayList<PermissionElement> root = (ArrayList<PermissionElement>) event
                .getData("root.element");
        String file = (String) event.getData("name.file");

        ECommandResult saveToFileResult = saveToFile(root, file);

        // Only ECommandResult.OK leaves resultOk true, and every other result value makes it
        // false.
        boolean resultOk = true;
        if (saveToFileResult != ECommandResult.OK) {
            resultOk = false;
        }

        response(event, resultOk);

        // This overwrite comes after the adapter has been notified. Listeners get the command's
        // outcome, while later readers of "action.result" see a failure.
        if (root == null) {
            ResultEvent resultEvent = new ResultEvent(null, false);
            event.setData("action.result", resultEvent);
        }
    }

    /**
     * Saves the file.
     *
     * @param root
     *        Root Element
     * @param file
     *        File name
     * @return Save result
     */
    private ECommandResult saveToFile(ArrayList<PermissionElement> root, String file) {
        // The command takes the file name first and the element list second, the reverse of this
        // method's parameters.
        ICommand saveToFileCommand = new SavePermissionFileCommand(file, root);
        saveToFileCommand.execute();

        CommandResult savingResult = saveToFileCommand.getResult();
        return savingResult.getResult();
    }

    /**
     * Send response to listeners.
     *
     * @param event
     *        Action manager event
     * @param isOk
     *        Result of action
     */
    private void response(ActionManagerEvent event, boolean isOk) {
        // A save carries no payload, so only the success flag is stored.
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
