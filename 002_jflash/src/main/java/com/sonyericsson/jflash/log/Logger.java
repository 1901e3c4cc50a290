/*
 * Sets up one shared log4j logger when the class loads and hands it out through a static getter.
 * The static block attaches three appenders in turn: the console with a default pattern, a text
 * file showing level, time, class and line, and an HTML file. getLogger returns that configured
 * instance.
 */
package com.sonyericsson.jflash.log;

import java.io.IOException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.PatternLayout;

/**
 * Static access point for logging.
 */
public final class Logger {

    /**
     * Logger instance, using log4j
     */
    private static org.apache.log4j.Logger logger = null;

    public static final String LOGGER_ID = "jflash.dc";

    public static final String LOG_FILE = "jflash.dc.log";

    public static final String LOG_HTML_FILE = "jflash.dc.html";

    static {
        try {
            logger = org.apache.log4j.Logger.getLogger(LOGGER_ID);
            PatternLayout layout =
                new PatternLayout("%-5p %d [%C:%L]:%n %m%n");
            ConsoleAppender consoleAppender = new ConsoleAppender(new PatternLayout());
            logger.addAppender(consoleAppender);
            FileAppender fileAppender = new FileAppender(layout, LOG_FILE);
            logger.addAppender(fileAppender);
            HTMLLayout htmlLayout = new HTMLLayout();
            FileAppender htmlAppender = new FileAppender(htmlLayout, LOG_HTML_FILE);
            logger.addAppender(htmlAppender);
        } catch (IOException e) {
            // A failing FileAppender leaves the appenders added before it attached, so this error
            // goes out through them, at least to the console.
            logger.error("Error creating file appender for logger", e);
        }
    }

    /**
     * Private constructor, avoid class instantiation
     */
    private Logger() {
    }

    /**
     * Get logger instance
     * 
     * @return the logger
     * @see {@link Logger}
     */
    public static org.apache.log4j.Logger getLogger() {
        return logger;
    }
}
