/*
 * Three outcomes a command can report: success, cancellation or error.
 */
package com.sonyericsson.jflash.xml.commands;

public enum ECommandResult {
	OK,
	CANCEL,
	ERROR;
}
