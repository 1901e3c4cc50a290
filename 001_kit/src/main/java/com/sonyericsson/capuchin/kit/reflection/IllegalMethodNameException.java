package com.sonyericsson.capuchin.kit.reflection;

/**
 * Thrown when ReflectME.invoke is asked for a method name that has not been
 * registered.
 */
public class IllegalMethodNameException extends RuntimeException {

	/**
	 * @param message the detail message
	 */
	public IllegalMethodNameException(String message) {
		super(message);
	}

}
