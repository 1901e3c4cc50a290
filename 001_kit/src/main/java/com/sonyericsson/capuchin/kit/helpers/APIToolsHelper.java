/*
 * Derives a related class name from a given one by adding a subpackage and a class suffix.
 */
package com.sonyericsson.capuchin.kit.helpers;

public class APIToolsHelper implements IAPIToolsConsts {

	public static String getClassName(
			String sClassName,
			String sPackagePostfix,
			String sClassPostfix) {
		
		
		StringBuffer sb = new StringBuffer(sClassName);
		
		// Inserts after the last dot, or at index 0 if there is none, so a.B with x and Y gives
		// a.x.BY.
		sb.insert(
				sClassName.lastIndexOf(PACKAGE_SEPARATOR) + 1, 
				sPackagePostfix + PACKAGE_SEPARATOR);
		
		sb.append(sClassPostfix);
		
		return sb.toString();
	}

}
