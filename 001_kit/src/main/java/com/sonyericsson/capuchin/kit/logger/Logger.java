/*
 * Base for loggers: subclasses append entries to strBuffer, and saveLog writes the whole buffer,
 * on a new thread, to a text file in the first file system root. The file is named from the
 * creation time. setPrioToShow sets the threshold that subclasses compare against.
 */
package com.sonyericsson.capuchin.kit.logger;

import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;


public abstract class Logger implements ILoggerPriorities{

	/**
	 * ConsoleLogger prints only entries whose priority number is at most this value.
	 */
	protected int prioNr = 9;
	protected StringBuffer strBuffer;
	protected String fileName;

	public abstract void addLog(int prioNumber, String logText);
	
	
	public abstract void addLog(int prioNumber, String className, String logText);

	
	public void setPrioToShow(int prioNumber) {
		this.prioNr = prioNumber;
	}

	public void saveLog() {
		new Thread(new Runnable() {
		    public void run() {
		    	writeLogFile();
		    }
		  }).start();
	}

	protected void setFileName(String fileName) {
		// Expects the Date.toString form "EEE MMM dd HH:mm:ss ...": characters 4 to 18 give "MMM
		// dd HH:mm:ss", which becomes "MMM_dd_HH.mm.ss" after the replacements. Shorter input
		// throws StringIndexOutOfBoundsException.
		this.fileName = fileName.substring(4,19);
		this.fileName = this.fileName.replace(' ', '_');
		this.fileName = this.fileName.replace(':','.');
	}

	protected String getDateString(String strDate) {
		// Characters 11 to 18 of that same form are the time "HH:mm:ss".
		return strDate.substring(11,19);
	}


	private void writeLogFile() {
		FileConnection fConnector = null;
		OutputStream os = null;
		try {
			Enumeration drives = FileSystemRegistry.listRoots();
			// Only the first root is used; with no roots nextElement throws, and the catch logs a
			// FATAL entry.
			String root = (String) drives.nextElement();
			fConnector = 
				(FileConnection)Connector.
				open("file:///" + root + this.fileName + ".txt");
			if(!fConnector.exists())
				fConnector.create();
			os = fConnector.openOutputStream();
			// Writes the buffer as it stands when the thread runs, using the platform default
			// encoding.
			os.write(this.strBuffer.toString().getBytes());
			os.flush();
		}
		catch(Exception ex) {
			// This entry goes into the buffer too, after the failed write, so it is saved only on
			// a later call.
			this.addLog(FATAL, "Logger.saveLog(): ");
			ex.printStackTrace();
		}
		finally {
			try {
				if(os != null)
					os.close();
				if(fConnector != null)
					fConnector.close();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}


}
