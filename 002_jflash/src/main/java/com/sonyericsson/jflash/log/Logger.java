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
            ConsoleAppender append1 = new ConsoleAppender(new PatternLayout());
            logger.addAppender(append1);
            FileAppender append2 = new FileAppender(layout, LOG_FILE);
            logger.addAppender(append2);
            HTMLLayout htmlLayout = new HTMLLayout();
            FileAppender append3 = new FileAppender(htmlLayout, LOG_HTML_FILE);
            logger.addAppender(append3);
        } catch (IOException e) {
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
