package com.sonyericsson.jflash.xml.progress;

/**
 * Listener of a long running task, such as an Ant build, that is told of its start,
 * its messages and its end.
 */
public abstract class AbstractProgressMonitor {

    /**
     * Highest message priority passed on (Ant priorities: 0 error to 4 debug).
     */
    private final int loggingLevel;

    /**
     * Constructor.
     * 
     * @param loggingLevel
     *            highest message priority that the monitor is told of
     */
    public AbstractProgressMonitor(final int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    /**
     * Gets the highest message priority that the monitor is told of.
     * 
     * @return the logging level
     */
    public int getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * Called when the task starts.
     */
    public abstract void begin();

    /**
     * Called for each message of the task.
     * 
     * @param message
     *            the message
     */
    public abstract void message(String message);

    /**
     * Called when the task has ended, successfully or not.
     */
    public abstract void done();
}
