/*
 * A lazily created singleton logger. It prints entries to standard output when their priority
 * passes the threshold, and it keeps every entry, shown or not, in the inherited buffer that
 * saveLog writes out. The log file name comes from the creation time.
 */
package com.sonyericsson.capuchin.kit.logger;

import java.util.Date;

public class ConsoleLogger extends Logger {

	private static Logger instance = null;
	private Date myDate = null;

	private long myTime = 0;

	protected ConsoleLogger() {
		setFileName(new Date(System.currentTimeMillis()).toString());
		this.strBuffer = new StringBuffer();
		// The threshold starts at FATAL, so until setPrioToShow changes it, only entries whose
		// number is at most FATAL get printed.
		this.setPrioToShow(FATAL);
	}

	public static Logger getInstance() {
		if (instance == null) {
			instance = new ConsoleLogger();
		}
		return instance;
	}

	public void addLog(int prioNumber, String logText) {

		this.myTime = System.currentTimeMillis();
		this.myDate = new Date(myTime);

		// Lower numbers pass: an entry prints only if prioNumber <= prioNr. The printed line
		// appends the milliseconds, so a time ending in 123 ms shows as "HH:mm:ss:123". The
		// buffered copy leaves them out.
		if (prioNumber <= this.prioNr) {
			System.out.println(getDateString(myDate.toString()) + ":"
					+ (this.myTime % 1000) + " Priority:" + prioNumber + " "
					+ logText);
		}

		this.strBuffer.append(getDateString(myDate.toString())
				+ " Priority:" + prioNumber + " " + logText + "\n");
	}

	public void addLog(int prioNumber, String className, String logText) {

		this.myTime = System.currentTimeMillis();
		this.myDate = new Date(myTime);

		if (prioNumber <= this.prioNr) {
			System.out.println(getDateString(myDate.toString()) + ":"
					+ (this.myTime % 1000) + " Priority:" + prioNumber + " "
					+ className + " " + logText);
		}

		this.strBuffer.append(getDateString(myDate.toString())
				+ " Priority:" + prioNumber + " " + className + " " + logText + "\n");
	}

}
