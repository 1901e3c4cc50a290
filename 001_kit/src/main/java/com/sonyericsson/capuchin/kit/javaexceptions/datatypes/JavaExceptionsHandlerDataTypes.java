/*
 * Connects the exception handler to the object-chooser scheme without offering any data types.
 */
package com.sonyericsson.capuchin.kit.javaexceptions.datatypes;

import com.sonyericsson.capuchin.kit.datatypes.DataType;
import com.sonyericsson.capuchin.kit.datatypes.IEventManager;
import com.sonyericsson.capuchin.kit.datatypes.IObjectChooser;
import com.sonyericsson.capuchin.kit.javaexceptions.JavaExceptionsHandler;

import java.util.Vector;

public class JavaExceptionsHandlerDataTypes implements IObjectChooser {

	public DataType forName(String type, Vector params)
			throws ClassNotFoundException {
		// Every requested type name fails here.
		throw new ClassNotFoundException(
				"JavaExceptionsHandlerDataTypes,Class " + type 
				+ " was not found");
	}
	public void checkForRegisteringMethods(Vector params) {
		// The first element must be an IEventManager and is set before listener types are
		// registered; an empty vector throws.
		JavaExceptionsHandler.setEventManager((IEventManager)params.firstElement()) ;
		JavaExceptionsHandler.registerListenerTypes(params);
	}
}
