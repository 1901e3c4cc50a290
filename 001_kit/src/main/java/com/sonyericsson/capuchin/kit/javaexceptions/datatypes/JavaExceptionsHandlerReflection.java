/*
 * Maps method names from reflection calls to four static exception-handler operations, ignoring
 * the target object and parameters.
 */
package com.sonyericsson.capuchin.kit.javaexceptions.datatypes;

import com.sonyericsson.capuchin.kit.javaexceptions.JavaExceptionsHandler;
import com.sonyericsson.capuchin.kit.reflection.IllegalMethodNameException;
import com.sonyericsson.capuchin.kit.reflection.ReflectME;

public final class JavaExceptionsHandlerReflection extends ReflectME {

	public Object invoke(String methodName, Object obj, Object[] parameters) {
		// Stays null because none of the four operations returns a value, so every accepted call
		// yields null.
		Object resultReturned = null;
		if (methodName.equals("addExceptionRaisedListener")) {
				JavaExceptionsHandler.addExceptionRaisedListener();
		} else if (methodName.equals("removeExceptionRaisedListener")) {
				JavaExceptionsHandler.removeExceptionRaisedListener();
		} else if (methodName.equals("initAddExceptionRaisedListener")) {
			JavaExceptionsHandler.initAddExceptionRaisedListener();
		} else if (methodName.equals("initRemoveExceptionRaisedListener")) {
			JavaExceptionsHandler.initRemoveExceptionRaisedListener();
		} else {
			// Any other name, even one differing only in case, throws instead of returning null.
			throw new IllegalMethodNameException(
					"Method " + methodName + " has not been registered.");
		}		
		return resultReturned;
	}
}
