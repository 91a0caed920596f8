/*
 * Converts float values to and from XML text. Any input that cannot be parsed falls back to 0
 * instead of stopping unmarshalling.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * float类型的xstream转换器。
 * 
 */
public class XFloatConverter implements SingleValueConverter {

	@Override
	public String toString(Object obj) {
		// A null value is written as an empty string, not the text "null".
		String result = "";
		if (obj != null) {
			Float floatValue = (Float) obj;
			result = String.valueOf(floatValue);
		}
		return result;
	}

	@Override
	public Object fromString(String str) {
		float result = 0;
		if (str != null) {
			try {
				// The empty check runs before trim, so whitespace-only input reaches parseFloat as
				// "". That throws and falls back to 0.
				if (!"".equals(str)) {
					result = Float.parseFloat(str.trim());
				}
			} catch (NumberFormatException e) {
				// For example, "abc" logs a stack trace and returns 0.0f, while " 2.5 " returns
				// 2.5f.
				e.printStackTrace();
			}
		}
		// The float is boxed to Float on return.
		return result;
	}

	@Override
	public boolean canConvert(Class type) {
		return (Float.class.equals(type) || float.class.equals(type));
	}
}
