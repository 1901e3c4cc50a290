package com.sonyericsson.capuchin.kit.separators;

/**
 * Separators of the string form in which a request or an event carries
 * the attribute values of a data type (see DataType.toString()).
 */
public interface IRequestSeparators {

	/** Marks an attribute whose value is null. */
	char NULL_VALUE_MARKER = '\u2665';

	/** Stands between two attribute values. */
	char ATTRIBUTE_SEPARATOR = '\u2660';

}
