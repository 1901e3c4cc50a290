package com.sonyericsson.jflash.xml.commands;

/**
 * ICommand describes a command to be performed.
 *
 */
public interface ICommand {
	/**
	 * executes the command 
	 */
	public void execute();
	
	/**
	 * Returns the result from the execution of the command 
	 * @return result
	 */
	public CommandResult getResult();
	
	/**
	 * Returns the command identifier (name)
	 * @return name
	 */
	public String getName();
}
