package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.DataValidator;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidateElementCommand validates a single element specified in the associated data object in an IXMLElement tree
 * specified in the root element. The validate action yields a list of 
 * ValidationReport objects in the CommandResult.
 * 
 */
public class ValidateElementCommand extends AbstractCommand {
	
	private IXMLElement root;

	/**
	 * Constructor.
	 * @param root root element of the tree; if null, the root of the data object is used
	 * @param data data object specifying the element to validate
	 */
	public ValidateElementCommand(IXMLElement root, IDataObject data) {
		super(ICommandDefinitions.VALIDATE_ELEMENT_COMMAND, data);
		this.root = root;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
	 */
	@Override
	public void execute() {
		IDataObject data = super.getData();
		if(root == null && data != null){
			root = data.getRoot();
		}
		if(root == null){
			Logger.getLogger().error("No root element defined. Validation could not be performed.");
			return;
		}
		List<ValidationReport> reports = new ArrayList<ValidationReport>();
		DataValidator dv = new DataValidator();
		if(data != null){
			IXMLElement element = data.getElement();
			if(element == null){
				Logger.getLogger().error("Cannot perform validation on null element");
			}else{
				dv.validate(root,element,data);
				if(dv.hasErrors()){
					reports.addAll(dv.getReports());
				}
			}
		}
		super.setResult(new CommandResult(ECommandResult.OK, reports));
		super.fireListeners();
	}
}
