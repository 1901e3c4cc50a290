/*
 * Collects progress messages in memory and writes them all at once to logs.txt in the plugin's
 * state location when done() is called. The constructor opens the file up front, and PrintWriter
 * empties any earlier contents. If opening fails, the error is logged and pw stays null, so done()
 * writes nothing. begin() does nothing, and message() only appends to the buffer.
 */
package com.sonyericsson.jflash.dc.plugin.actions.components;

import com.sonyericsson.jflash.dc.plugin.Activator;
import com.sonyericsson.jflash.log.Logger;
import com.sonyericsson.jflash.xml.progress.AbstractProgressMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 *
 * Progress monitor that saves all messages to file.
 *
 */
public class ProgressFileLogger extends AbstractProgressMonitor {

    /**
     * Stays null when the file could not be opened, which done() checks before writing.
     */
    private PrintWriter pw = null;
    /**
     * Holds every message, each ending in a newline, until done() writes the whole buffer to the
     * file.
     */
    private StringBuffer sBuffer = new StringBuffer();

    /**
     * Constructor.
    *
    * @param logLevel
    *        The mode in which this progress monitor will work.
    */
    public ProgressFileLogger(int logLevel) {
        super(logLevel);

        String folderPath = Activator.getDefault()
                .getStateLocation()
                .toOSString();
        File file = new File(folderPath + File.separator + "logs.txt");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            pw = new PrintWriter(file);
        }
        catch (FileNotFoundException ex) {
            Logger.getLogger().error(ex);
        }
        catch (IOException ex) {
            Logger.getLogger().error(ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void begin() {

    }

    /**
     * {@inheritDoc}.
     */
    public void done() {
        if (pw != null) {
            pw.write(sBuffer.toString());
            pw.close();
        }
    }

    /**
     * {@inheritDoc}.
     */
    public void message(String message) {
        // Nothing reaches the disk here; text written before done() is lost if done() is never
        // called.
        sBuffer.append(message + "\n");
    }

}
