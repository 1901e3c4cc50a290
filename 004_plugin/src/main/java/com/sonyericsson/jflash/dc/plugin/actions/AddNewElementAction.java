/*
 * Adds a named child element under the selected tree node. The user types a name into a validating
 * dialog; the name is stored in a data object under the element type's key attribute, and the add
 * command builds the element. The action then saves through the manager's save action, inserts the
 * new node into the tree model and opens an editor on it. Each step runs only if the one before it
 * succeeded. Every outcome, including a cancelled dialog, is reported by response, both as
 * "action.result" on the event and through its response adapter.
 */
package com.sonyericsson.jflash.dc.plugin.actions;

import com.sonyericsson.jflash.dc.core.actions.AbstractAction;
import com.sonyericsson.jflash.dc.core.events.ActionManagerEvent;
import com.sonyericsson.jflash.dc.core.events.IResponseAdapter;
import com.sonyericsson.jflash.dc.core.events.IResultEvent;
import com.sonyericsson.jflash.dc.core.events.ResultEvent;
import com.sonyericsson.jflash.dc.core.tree.node.AbstractNode;
import com.sonyericsson.jflash.dc.plugin.managers.ResourceManager;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.commands.AddNewElementCommand;
import com.sonyericsson.jflash.xml.commands.CommandResult;
import com.sonyericsson.jflash.xml.commands.ECommandResult;
import com.sonyericsson.jflash.xml.commands.ICommand;
import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.data.IKeywords;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Action to add a new element to the tree view.
 * 
 */
public class AddNewElementAction extends AbstractAction {

	/**
	 * The trimmed name must start with a letter, underscore or dollar sign, followed by letters,
	 * digits, underscores or dollar signs, so "item_2" passes and "2item" fails.
	 */
	private final String REG_EX = "^*[a-zA-Z_$]+[\\da-zA-Z_$]*$";
	/**
	 * Length limits for class-like types; the check is strictly greater-than, so a 20-character
	 * class name passes and 21 characters is rejected.
	 */
	private final Integer CLASS_LIMIT_LENGTH = 20;
	/**
	 * Limit for member-like types; 30 characters pass and 31 are rejected.
	 */
	private final Integer LIMIT_LENGTH = 30;
    /**
     * Constructor.
     * 
     * @param name
     *            Name of the action.
     */
    public AddNewElementAction(String name) {
        super(name);
    }

    /**
     * Action to add a new element under selected element.
     * 
     * @param event
     *            Event to be applied.
     */
    @Override
    public void actionPerformed(final ActionManagerEvent event) {
        IXMLElement parent, child;
        
        String input;
        String elementType, elementDescription;
        boolean resultOk = true;

        // The event must carry the selected AbstractNode under "node.selected", and its user
        // object must be an IXMLElement; the child type and description are read from the same
        // event.
        AbstractNode parentNode = (AbstractNode) event.getData("node.selected");
        parent = (IXMLElement) parentNode.getUserObject();

        elementType = (String) event.getData("child.type");
        elementDescription = (String) event.getData("child.description");
        input = showInputDialog(parent, elementDescription, elementType);

        // A null input means the dialog was cancelled; nothing is added, and resultOk stays true.
        if (input != null) {
            // Prepare the data for the new element
            IXMLElement root = ResourceManager.getInstance().getTree();
            // The new element's context is the whole tree root plus the parent it will hang under.
            IDataObject data = new DataObject(root, parent, elementType);
            updateData(input, elementType, data);

            // Setting the data and reading typed element from the tree
            CommandResult addNewElementResult = addElement(data);
            // A non-OK command result only clears resultOk; nothing is logged on this path.
            if (addNewElementResult.getResult() == ECommandResult.OK) {
                child = (IXMLElement) addNewElementResult.getResultObject();
                if (child == null) {
                    resultOk = false;
                    Logger.getLogger().error(
                            "Child element of type '" + elementType
                                    + "' cannot be created under '" + parent.getName() + "'");
                } else {
                    // Saving data to the file
                    IResultEvent saveToFileResult = saveToFile();
                    // The file is saved before the node is inserted, so the tree model only shows
                    // elements that were written successfully.
                    if (saveToFileResult.isSucceeded()) {
                        // Insert new child into model
                        AbstractNode newNode = ResourceManager.getInstance().getTreeModel().addNode(parent, child);
                        // Open editor instance
                        ActionManagerEvent openEditorEvent = new ActionManagerEvent(event);
                        openEditorEvent.setData("node.selected", newNode);
                        ResourceManager.getInstance().getActionManager().execute(IActionDefinitions.ACTION_OPEN_EDITOR, openEditorEvent);
                        ResultEvent openResult = (ResultEvent) openEditorEvent.getData("action.result");
                        // If the editor action stored no result, the add still counts as
                        // successful.
                        if (openResult != null) {
                            if (!openResult.isSucceeded()) {
                                resultOk = false;
                            }
                        }
                    } else {
                        resultOk = false;
                        Logger.getLogger().error(
                                "Error saving new element of type '" + child.getName()
                                        + "' to the file");
                    }
                }
            } else {
                resultOk = false;
            }
        }
        // Runs on every path, so callers always get a result and a callback.
        response(event, resultOk);
    }
    
    /**
     * Show element name input dialog.
     * 
     * @param parent
     *            Parent element of the new element.
     * 
     * @param elementDescription
     *            Description of the element.
     * 
     * @param elementType
     *            Type of element to be added.
     * 
     * @return Input value of the element.
     */
    private String showInputDialog(final IXMLElement parent, String elementDescription, final String elementType) {
        String input = null;
        // The description is lowercased into the prompt, so for a description of "Method" the
        // prompt reads "Enter the method name".
        String message = "Enter the " + elementDescription.toLowerCase() + " name";
        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), "New "
                + elementDescription, message, null, new IInputValidator() {

            // Checks run in this order: duplicate name, empty text, identifier pattern, per-type
            // length, keywords, component class name. The first failing check decides the message,
            // and null means the text is valid.
            public String isValid(String newText) {
                String result = null;

                boolean isElementExist = DataUtils.isElementExist(newText.trim(), parent,
                        elementType);
                if (isElementExist) {
                    result = "Element with this name already exists!";
                } else if (newText.trim().equals("")) {
                    // An empty message still counts as an error, so the OK button stays disabled
                    // but no text is shown.
                    result = "";
                } else if ((Pattern.compile(REG_EX)).matcher(newText.trim()).matches()) {
                	// Length is measured on the untrimmed text, while the pattern and the other
                	// checks use the trimmed text. Types not listed below skip the length check.
                	if(elementType.equals("method")){
                		if(newText.length() > LIMIT_LENGTH) {
                			result = "Method name should have less than " + LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	else if(elementType.equals("event")) {
                		if(newText.length() > LIMIT_LENGTH) {
                			result = "Event name should have less than " + LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	else if(elementType.equals("data_class")) {
                		if(newText.length() >CLASS_LIMIT_LENGTH) {
                			result = "Data Type Class should have less than " + CLASS_LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	else if(elementType.equals("attribute")) {
                		if(newText.length() > LIMIT_LENGTH) {
                			result = "Attribute name should have less than " + LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	else if(elementType.equals("parameter")) {
                		if(newText.length() > LIMIT_LENGTH) {
                			result = "Parameter name should have less than " + LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	else if(elementType.equals("class")) {
                		if(newText.length() > CLASS_LIMIT_LENGTH) {
                			result = "Class name should have less than " + CLASS_LIMIT_LENGTH + " characters";
                			return result;
                		}
                	}
                	// Exact, case-sensitive comparison against each entry in the keyword list.
                	for(int i=0; i < IKeywords.KEYWORDS.length; i++) {
    					if(newText.trim().equals(IKeywords.KEYWORDS[i])) {
    						result = "Either Java or ActionScript keyword!";
    						return result;
    					}
    				}
                	// A name equal to the component's class name is rejected even when no element
                	// with that name exists yet.
                	String className = DataUtils.getClassName();
                	if(newText.trim().equals(className)) {
                		result = "The name already used for the component class!";
                		return result;
                	}
                } else {
                    result = "Incorrect value!";
                }
                return result;
            }
        });
        if (dialog.open() == Window.OK) {
            // The stored value is trimmed, matching the form the validator checked.
            input = dialog.getValue().trim();
        }

        return input;
    }

    /**
     * Add new element.
     * 
     * @param data
     *            Data to be set.
     * 
     * @return Result of adding the element.
     */
    private CommandResult addElement(IDataObject data) {
        // The command runs synchronously, so its result is ready as soon as execute returns.
        ICommand addElementCommand = new AddNewElementCommand(data);
        addElementCommand.execute();
        return addElementCommand.getResult();
    }

    /**
     * Save data to file.
     * 
     * @return Result event of action.
     */
    private IResultEvent saveToFile() {
        // The save action is run through the shared manager with this action as the event source.
        // Its outcome is expected under "action.result" on the event.
        ActionManagerEvent event = new ActionManagerEvent(this, IActionDefinitions.ACTION_SAVE);
        ActionManager actionManager = ResourceManager.getInstance().getActionManager();
        actionManager.execute(IActionDefinitions.ACTION_SAVE, event);
        IResultEvent saveResultEvent = (IResultEvent) event.getData("action.result");
        return saveResultEvent;
    }

    /**
     * Updates the required data according to the element type.
     * 
     * @param input
     *            Input to be set.
     *            
     * @param type
     *            Type of the data.
     * 
     * @param data
     *            Data to be set.
     */
    private void updateData(String input, String type, IDataObject data) {
        // Only the element type's key attribute receives the name; if the type has no key, an
        // error is logged, but the data object is still passed on to the add command without a
        // name.
        String key = DataUtils.getKeyAttribute(type);
        if (key != null) {
        	data.addString(key, input);
        } else {
            Logger.getLogger().error("Type " + type + " not recognized");
        }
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
        // The result is stored on the event before the adapter is notified, so code reading
        // "action.result" after execute sees it whether or not an adapter is set.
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
