/*
 * XStream-mapped model of one filter element: its value attribute, display texts, an item count,
 * and the field children that sit directly inside the filter element without a wrapping element.
 * Custom converters from the model.xml package parse the text children, and plain getters and
 * setters expose the parsed values.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.cyvolio.kankan.model.xml.XIntegerConverter;
import com.cyvolio.kankan.model.xml.XStringConverter;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("filter")
public class ChannelFilter {
	/**
	 * Read from the value attribute of the filter element, not from a child element.
	 */
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String mValue;
	
	@XStreamConverter(XStringConverter.class)
	@XStreamAlias("filter_text")
	private String mFilterText;
	
	@XStreamConverter(XStringConverter.class)
	@XStreamAlias("filter_text_en")
	private String mFilterTextEn;
	
	@XStreamConverter(XIntegerConverter.class)
	@XStreamAlias("filter_item_count")
	private int mFilterItemCount;
	
	/**
	 * Implicit collection: each repeated field child becomes one ChannelFilterField, in document
	 * order.
	 */
	@XStreamImplicit(itemFieldName="field")
	private List<ChannelFilterField> mFieldList = new ArrayList<ChannelFilterField>();
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String value) {
		mValue =  value;
	}
	
	public String getFilterText() {
		return mFilterText;
	}

	public void setFilterText(String filterText) {
		mFilterText = filterText;
	}

	public String getFilterTextEn() {
		return mFilterTextEn;
	}

	public void setFilterTextEn(String filterTextEn) {
		mFilterTextEn = filterTextEn;
	}

	public int getFilterItemCount() {
		return mFilterItemCount;
	}

	public void setFilterItemCount(int filterItemCount) {
		mFilterItemCount = filterItemCount;
	}

	public List<ChannelFilterField> getFieldList() {
		return mFieldList;
	}

	/**
	 * The getter returns the live list and the setter swaps the reference, so callers' changes act
	 * on this object directly.
	 */
	public void setFieldList(List<ChannelFilterField> fieldList) {
		mFieldList = fieldList;
	}
}
