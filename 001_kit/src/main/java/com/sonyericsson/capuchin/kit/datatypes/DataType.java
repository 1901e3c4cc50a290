/*
 * Renders a data object as one string: a subclass fills the shared attributes vector in
 * buildAttributesArray, and toString joins each Attribute's value with ATTRIBUTE_SEPARATOR,
 * writing NULL_VALUE_MARKER where a value is null. Subclasses also supply a fresh instance and a
 * class name.
 */
package com.sonyericsson.capuchin.kit.datatypes;

import com.sonyericsson.capuchin.kit.separators.IRequestSeparators;

import java.util.Enumeration;
import java.util.Vector;

public abstract class DataType implements IRequestSeparators {
	
	protected Vector attributes = new Vector();
	
	public final String toString() {
		// Runs on every toString call, and nothing here clears the vector, so any clearing is left
		// to buildAttributesArray.
		buildAttributesArray();
		StringBuffer sRepr = new StringBuffer();
		if (!attributes.isEmpty()) {
			Enumeration enume = attributes.elements();
			while (enume.hasMoreElements()) {
				Object obj = enume.nextElement();
				if (obj instanceof Attribute) {
					Attribute att = (Attribute) obj;
					Object attributeValue = att.getValue();
					if (attributeValue == null) {
						// marker for a null value
						sRepr.append(NULL_VALUE_MARKER);
					} else {
						sRepr.append(attributeValue.toString());
					}
					
					// The separator check looks at the next element of any type, so two values "a"
					// and null give "a", the separator, then the null marker.
					if (enume.hasMoreElements()) {
						// separator between attribute values
						sRepr.append(ATTRIBUTE_SEPARATOR);
					}
				}
			}
		}
		
		return sRepr.toString();
	}

	public abstract void buildAttributesArray();
	
	public abstract DataType newInstance();
	
	public abstract String getClassName();

}
