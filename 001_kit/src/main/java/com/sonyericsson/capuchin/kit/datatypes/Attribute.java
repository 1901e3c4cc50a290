/*
 * Holds a name paired with a value of any object type; both stay null after the empty constructor
 * until set through the setters.
 */
package com.sonyericsson.capuchin.kit.datatypes;

public class Attribute {
	private String name;
	
	private Object value;
	
	public Attribute() {
	}
	
	public Attribute(String fieldName, Object fieldValue) {
		name = fieldName;
		value = fieldValue;
	}
	
	public final String getName() {
		return name;
	}

	public final void setName(String fieldName) {
		name = fieldName;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(String fieldValue) {
		value = fieldValue;
	}
}
