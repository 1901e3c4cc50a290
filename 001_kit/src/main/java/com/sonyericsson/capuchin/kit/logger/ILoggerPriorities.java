/*
 * Priority levels as integers, rising from INFO at 0 to FATAL at 4.
 */
package com.sonyericsson.capuchin.kit.logger;


public interface ILoggerPriorities {
	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int FATAL = 4;

}
