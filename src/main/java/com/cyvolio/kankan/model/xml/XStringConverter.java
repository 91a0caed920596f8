/*
 * Converts between XML text and String values for XStream, so a null value is written as an empty
 * string and never read back as null.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * String类型的xstream转换器。
 * 
 */
public class XStringConverter implements SingleValueConverter {

	@Override
	public String toString(Object obj) {
		// null writes as "", not as the text "null".
		return obj == null ? "" : obj.toString();
	}

	/**
	 * The text is trimmed; null gives "".
	 */
	@Override
	public Object fromString(String str) {
		return str == null ? "" : str.trim();
	}

	@Override
	public boolean canConvert(Class type) {
		// Declines every type except String.
		return String.class.equals(type);
	}
}
