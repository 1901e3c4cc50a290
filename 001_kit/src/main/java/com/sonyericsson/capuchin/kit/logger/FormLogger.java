/*
 * Logs every entry to a buffer, and also to an on-screen form when its priority is at or below
 * prioNr. createForm must supply the Display before the first addLog, because that call builds and
 * shows the form. One lazily created instance is shared.
 */
package com.sonyericsson.capuchin.kit.logger;

import java.util.Date;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class FormLogger extends Logger {

	private static Logger instance = null;
	private Form myForm;
	private static Display display;
	private Date myDate = null;

	private long myTime = 0;

	protected FormLogger() {
		setFileName(new Date(System.currentTimeMillis()).toString());
		this.strBuffer = new StringBuffer();
	}
	
	public static Logger getInstance() {
		if (instance == null) {
			instance = new FormLogger();
		}
		return instance;
	}

	public void addLog(int prioNumber, String logText) {

		if (myForm == null) {
			myForm = new Form("Logger");
			myForm.append("Prioryty to show: " + prioNumber + " or lower");
			display.setCurrent(myForm);
		}

		this.myTime = System.currentTimeMillis();
		this.myDate = new Date(myTime);

		if (prioNumber <= this.prioNr) {
			// Index 1 keeps the header first and puts the newest entry on top; myTime % 1000 adds
			// the milliseconds, so 1234567 gives 567.
			myForm.insert(1, new StringItem(null, getDateString(myDate.toString()) + ":"
					+ (this.myTime % 1000) + " Priority: " + prioNumber + " "
					+ logText));
		}

		this.strBuffer.append(getDateString(myDate.toString())
				+ " Priority: " + prioNumber + " " + logText + "\n");
	}

	public void addLog(int prioNumber, String className, String logText) {
	}
	

	public static void createForm(Display displayScreen) {
		display = displayScreen;
	}



}
