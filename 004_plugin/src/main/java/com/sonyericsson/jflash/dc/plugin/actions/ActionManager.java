package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.plugin.actions.permission.FilePermissionOpenAction;
import com.sonyericsson.jflash.dc.plugin.actions.permission.FilePermissionSaveAction;
import com.sonyericsson.jflash.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action Manager Class.
 * 
 */
public class ActionManager implements IActionDefinitions {

    /** Map containing all defined actions */
    private Map<String, AbstractAction> actionMap;
    /** List containing all action listeners */
    private List<IActionListener> actionListeners = new ArrayList<IActionListener>();

    /**
     * Default Constructor.
     */
    public ActionManager() {
        actionMap = new HashMap<String, AbstractAction>();
        registerAction(new AddNewElementAction(ACTION_ADD));
        registerAction(new RemoveAction(ACTION_REMOVE));
        registerAction(new ModifyAction(ACTION_MODIFY));
        registerAction(new FileOpenAction(ACTION_FILE_OPEN));
        registerAction(new FileCloseAction(ACTION_FILE_CLOSE));
        registerAction(new FileSaveAction(ACTION_FILE_SAVE));
        registerAction(new BrowseFileAction(ACTION_BROWSE));
        registerAction(new PerspectiveOpenAction(ACTION_PERSPECTIVE_SHOW));
        registerAction(new OpenEditorAction(ACTION_OPEN_EDITOR));
        registerAction(new OpenConsoleAction(ACTION_OPEN_CONSOLE));
        registerAction(new OpenTreeViewAction(ACTION_OPEN_TREEVIEW));
        registerAction(new ValidateAction(ACTION_VALIDATE));
        registerAction(new ValidateElementAction(ACTION_VALIDATE_ELEMENT));
        registerAction(new SaveAction(ACTION_SAVE));
        
        registerAction(new FilePermissionOpenAction(ACTION_OPEN_PERMISSIONS));
        registerAction(new FilePermissionSaveAction(ACTION_SAVE_PERMISSIONS));
    }

    /**
     * Register an action to the Action Manager.
     * 
     * @param action
     *            Action to be registered.
     */
    public void registerAction(AbstractAction action) {
        actionMap.put(action.getActionName(), action);
    }

    /**
     * Execute an action.
     * 
     * @param actionName
     *            Name of action to be performed.
     * 
     * @param event
     *            Event to be applied.
     */
    public void execute(String actionName, ActionManagerEvent event) {
        AbstractAction action = actionMap.get(actionName);
        if (action != null) {
            action.putValue(RESULT_IDENTIFIER, RESULT_SUCCESS);
            action.actionPerformed(event);
            if (!(actionName.equals(ACTION_REMOVE) && ((Integer) action.getValue(RESULT_IDENTIFIER)) == RESULT_SUCCESS)) {
                fireActionChange(actionName, event, (Integer) action.getValue(RESULT_IDENTIFIER));
            }
        } else {
            Logger.getLogger().warn(
                    "No action found for name: " + actionName + ". Action's execution skipped.");
        }
    }

    /**
     * Getter for action.
     * 
     * @param name
     *            Name of action.
     * 
     * @return Action of this name.
     */
    public AbstractAction getAction(String name) {
        return actionMap.get(name);
    }

    /**
     * Get all registered actions.
     * 
     * @return A collection of all registered actions.
     */
    public Collection<AbstractAction> getActions() {
        return actionMap.values();
    }

    /**
     * Add an Action Listener.
     * 
     * @param actionListener
     *            Listener to be added.
     */
    public void addActionListener(IActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    /**
     * Remove an Action Listener.
     * 
     * @param actionListener
     *            Listener to be removed.
     */
    public void removeActionListener(IActionListener actionListener) {
        actionListeners.remove(actionListener);
    }

    /**
     * Get all registered Action Listeners.
     * 
     * @return List of all registered Action Listeners.
     */
    public List<IActionListener> getActionListeners() {
        return actionListeners;
    }

    /**
     * Fire an Action Manager Event to all the registered Action Listeners.
     * 
     * @param actionName
     *            Name of the action which is executed.
     * 
     * @param event
     *            Event to be fired.
     * 
     * @param result
     *            Result of performing the action.
     */
    private void fireActionChange(String actionName, ActionManagerEvent event, int result) {
        for (IActionListener listener : actionListeners) {
            if (result == RESULT_SUCCESS) {
                listener.success(event);
            } else {
                listener.error(event);
            }
        }
    }
}
