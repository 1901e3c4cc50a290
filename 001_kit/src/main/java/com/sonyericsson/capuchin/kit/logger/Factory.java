/*
 * Hands out the shared loggers: getFormLogger also calls FormLogger.createForm with the given
 * display on every call.
 */
package com.sonyericsson.capuchin.kit.logger;

import javax.microedition.lcdui.Display;

public class Factory {

	public static Logger getFormLogger(Display displayScreen) {
		Logger log = FormLogger.getInstance();
		FormLogger.createForm(displayScreen);
		return log;
	}

	public static Logger getConsoleLogger() {
		return ConsoleLogger.getInstance();
	}

}
