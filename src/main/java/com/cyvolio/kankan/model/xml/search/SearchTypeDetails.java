/*
 * Binds the supporting_type element of the search page. Two attributes carry a code string and an
 * integer value, and the element text holds the type name. SearchPageInfo holds one of these.
 */
package com.cyvolio.kankan.model.xml.search;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;
import com.cyvolio.kankan.model.xml.XIntegerConverter;

/**
 * 类型描述
 * 
 */

// 下面的设置，目的是将节点文本映射到mTypeName，其余字段映射为节点属性
@XStreamConverter(value = ToAttributedValueConverter.class, strings = { "mTypeName" })
public class SearchTypeDetails {
	// Read from the filter_text attribute. That name also appears as an attribute on
	// HotMovieInfo's filter element.
	@XStreamAlias("filter_text")
	@XStreamAsAttribute
	private String mCode;

	public String getCode() {
		return mCode;
	}

	public void setCode(String code) {
		this.mCode = code;
	}

	// Read through XIntegerConverter, so a blank or non-numeric url_value becomes 0 instead of
	// failing.
	@XStreamAlias("url_value")
	@XStreamAsAttribute
	@XStreamConverter(value = XIntegerConverter.class)
	private int mValue;

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		this.mValue = value;
	}

	// No alias: the converter annotation names this field by its Java name, so renaming it also
	// means changing the "mTypeName" entry in that annotation.
	private String mTypeName;

	public String getmTypeName() {
		return mTypeName;
	}

	public void setmTypeName(String typeName) {
		this.mTypeName = typeName;
	}

}
