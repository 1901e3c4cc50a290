package com.sonyericsson.jflash.xml;

/**
 * Thrown when a descriptor or permissions file cannot be read or parsed. Carries the
 * line of the file where parsing failed, when it is known.
 */
public class XMLParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Line number where parsing failed, -1 when unknown.
     */
    private final int lineNumber;

    /**
     * Constructor.
     * 
     * @param cause
     *            the failure that stopped parsing
     */
    public XMLParseException(final Throwable cause) {
        this(cause, -1);
    }

    /**
     * Constructor.
     * 
     * @param cause
     *            the failure that stopped parsing
     * @param lineNumber
     *            the line of the file where parsing failed
     */
    public XMLParseException(final Throwable cause, final int lineNumber) {
        super(cause);
        this.lineNumber = lineNumber;
    }

    /**
     * Constructor.
     * 
     * @param message
     *            the detail message
     * @param cause
     *            the failure that stopped parsing
     */
    public XMLParseException(final String message, final Throwable cause) {
        super(message, cause);
        this.lineNumber = -1;
    }

    /**
     * Gets the line number where parsing failed.
     * 
     * @return the line number, or -1 when unknown
     */
    public int getLineNumber() {
        return lineNumber;
    }
}
