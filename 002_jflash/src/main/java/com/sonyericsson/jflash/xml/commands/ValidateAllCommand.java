package com.sonyericsson.jflash.xml.commands;

import com.sonyericsson.jflash.xml.data.DataObject;
import com.sonyericsson.jflash.xml.data.IDataObject;
import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.utils.DataUtils;
import com.sonyericsson.jflash.xml.validations.DataValidator;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidateAll runs a full validation of the IXMLElement tree
 * given as root element. The validate action yields a list of 
 * ValidationReport objects in the CommandResult.
 * 
 */
public class ValidateAllCommand extends AbstractCommand {
	
	private IXMLElement root;

	/**
	 * Constructor.
	 * @param root root element of the tree to validate
	 * @param data data object used when validating, or null to use one created from the root
	 */
	public ValidateAllCommand(IXMLElement root, IDataObject data) {
		super(ICommandDefinitions.VALIDATE_ALL_COMMAND, data);
		this.root = root;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sonyericsson.jflash.xml.commands.ICommand#execute()
	 */
	@Override
	public void execute() {
		ECommandResult result = ECommandResult.OK;
		List<ValidationReport> reports = new ArrayList<ValidationReport>();
		List<IXMLElement> elements = new ArrayList<IXMLElement>();
		DataUtils.traverse(root, elements);
		DataValidator dv = new DataValidator();
		IDataObject data = super.getData();
		if(data == null){
			data = new DataObject(root,root,root.getName());
		}
		for(IXMLElement element : elements){
			dv.validate(root,element,data);
			if(dv.hasErrors()){
				reports.addAll(dv.getReports());
			}
		}
		CommandResult commandResult = new CommandResult(result,reports);
		super.setResult(commandResult);
		super.fireListeners();
	}
}
