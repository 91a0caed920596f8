/*
 * Converts int values to and from XML text. Any input that cannot be parsed falls back to 0
 * instead of stopping unmarshalling.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * Integer类型的xstream转换器。
 * 
 */
public class XIntegerConverter implements SingleValueConverter {

	@Override
	public String toString(Object obj) {
		// A null value is written as an empty string, not the text "null".
		String result = "";
		if (obj != null) {
			Integer intValue = (Integer) obj;
			result = String.valueOf(intValue);
		}
		return result;
	}

	@Override
	public Object fromString(String str) {
		int result = 0;
		if (str != null) {
			try {
				// The empty check runs before trim, so whitespace-only input reaches parseInt as
				// "". That throws and falls back to 0.
				if (!"".equals(str)) {
					result = Integer.parseInt(str.trim());
				}
			} catch (NumberFormatException e) {
				// For example, "12a" logs a stack trace and returns 0, while " 7 " returns 7.
				e.printStackTrace();
			}
		}
		// The int is boxed to Integer on return.
		return result;
	}

	@Override
	public boolean canConvert(Class type) {
		return (Integer.class.equals(type) || int.class.equals(type));
	}
}
