/*
 * String identifiers for each kind of command, written in dotted lower-case form. A command hands
 * its identifier to its superclass constructor, as OpenFileCommand does with the open-file value.
 */
package com.sonyericsson.jflash.xml.commands;

/**
 * Definition of all commands.
 *
 */
public interface ICommandDefinitions {

		/**
		 * Interface fields are implicitly public, static and final, so each value is a
		 * compile-time constant shared by every implementer.
		 */
		public static final String ADD_ELEMENT_COMMAND = "add.element.command";
		
		public static final String ADD_NEW_ELEMENT_COMMAND = "add.new.element.command";

		public static final String ADD_NEW_NODE_COMMAND = "add.new.node.command";
		
		public static final String CALL_ANT_SCRIPT_COMMAND = "call.ant.script.command";
		
		public static final String REMOVE_ELEMENT_COMMAND = "remove.element.command";

		public static final String SAVE_TO_FILE_COMMAND = "save.to.file.command";

		public static final String OPEN_FILE_COMMAND = "open.file.command";

		public static final String UPDATE_ELEMENT_COMMAND = "update.element.command";

		public static final String VALIDATE_ELEMENT_COMMAND = "validate.element.command";

		public static final String VALIDATE_ALL_COMMAND = "validate.all.command";
		
		/**
		 * The three attribute propagator identifiers below differ only in their add, remove or
		 * update prefix, and every value in this interface is distinct.
		 */
		public static final String NAME_PROPAGATOR_COMMAND = "name.propagator.command";
		
		public static final String UPDATE_DATAOBJECT_COMMAND = "update.dataobject.command";
		
		public static final String ADD_ATTRIBUTE_PROPAGATOR_COMMAND = "add.attribute.propagator.command";
		
		public static final String REMOVE_ATTRIBUTE_PROPAGATOR_COMMAND = "remove.attribute.propagator.command";
		
		public static final String UPDATE_ATTRIBUTE_PROPAGATOR_COMMAND = "update.attribute.propagator.command";
}
