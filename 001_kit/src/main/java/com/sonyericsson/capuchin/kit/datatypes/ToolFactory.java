/*
 * Turns short names into data-type classes by passing them through APIToolsHelper.getClassName
 * with DATATYPES_PACKAGE and DATATYPES_NAME_POSTFIX. It then loads the class by reflection and
 * builds it through its no-argument constructor as an IObjectChooser. getObjectChooser returns one
 * such object. registerAllEventSources builds one object per name and asks each to check for
 * registering methods against the given event manager parameters.
 */
package com.sonyericsson.capuchin.kit.datatypes;

import com.sonyericsson.capuchin.kit.helpers.APIToolsHelper;
import com.sonyericsson.capuchin.kit.helpers.IAPIToolsConsts;

import java.util.Enumeration;
import java.util.Vector;

public final class ToolFactory implements IAPIToolsConsts {

	/**
	 * Eager singleton; the static getObjectChooser does not use it.
	 */
	private static ToolFactory instance = new ToolFactory();

	public static ToolFactory getInstance() {
		return instance;
	}

	private ToolFactory() {
	}

	public static IObjectChooser getObjectChooser(String className)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		if (className == null) {
			throw new IllegalArgumentException(
					"ToolFactory.getObjectChooser: className=null");
		}

		String sDataTypeClassName =
			APIToolsHelper.getClassName(
					className,
					DATATYPES_PACKAGE,
					DATATYPES_NAME_POSTFIX);
		
		// Class.forName throws ClassNotFoundException when the derived name does not resolve.
		// newInstance needs an accessible no-argument constructor. The cast throws
		// ClassCastException if the class is not an IObjectChooser.
		Class classDataType = Class.forName(sDataTypeClassName);

		return (IObjectChooser) classDataType.newInstance();
	}

	public void registerAllEventSources(
			Vector eventManagerParam,
			Vector eventSources) 
	throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		String sDataTypeClassName = null;
		Object dataTypes = null;
		Class classDataType = null;
		if (eventSources == null || eventManagerParam == null) {
			throw new IllegalArgumentException(
							"ToolFactory.registerAllEventSources: " +
							"Null argument occured.");
		}
		
		Enumeration enu = eventSources.elements();
		
		while (enu.hasMoreElements()) {
			// Each element must be a String, or the cast throws. Names are handled in vector
			// order, and the first failure stops the loop after the earlier ones have already been
			// handled.
			String className = (String) enu.nextElement();
			sDataTypeClassName = APIToolsHelper.getClassName(
					className,
					DATATYPES_PACKAGE,
					DATATYPES_NAME_POSTFIX);
			
			classDataType = Class.forName(sDataTypeClassName);
			dataTypes = classDataType.newInstance();
			((IObjectChooser) dataTypes)
					.checkForRegisteringMethods(eventManagerParam);
		}
	}
}
