/*
 * Declares lookup of a data type by name with parameters, plus a check for registering methods.
 */
package com.sonyericsson.capuchin.kit.datatypes;

import java.util.Vector;

public interface IObjectChooser {
	
	public abstract DataType forName(String type, Vector params) 
	throws ClassNotFoundException;
	
	public abstract void checkForRegisteringMethods(Vector params);

}
