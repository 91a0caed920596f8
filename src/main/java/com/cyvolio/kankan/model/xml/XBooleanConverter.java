/*
 * Maps a boolean to "1" or "0" in XML and reads only "1" as true.
 */
package com.cyvolio.kankan.model.xml;

import com.thoughtworks.xstream.converters.SingleValueConverter;

/**
 * boolean值类型的xstream转换器。
 * 
 */
public class XBooleanConverter implements SingleValueConverter {

	@Override
	public String toString(Object obj) {
		String result = "0";
		Boolean value = (Boolean)obj;
		if(value){
			result = "1";
		}
		return result;
	}

	@Override
	public Object fromString(String str) {
		// Trims before comparing, and null stays null, so the result is false. For example, " 1 "
		// gives true, while "true" and "yes" give false.
		return "1".equals(str != null ? str.trim() : str);
	}

	@Override
	public boolean canConvert(Class type) {
		return (Boolean.class.equals(type) || boolean.class.equals(type));
	}
}
