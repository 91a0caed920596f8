/*
 * XStream-mapped model of one selectable field inside a filter: value and selected flag come from
 * attributes, the display text from a child element read with the custom string converter.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.cyvolio.kankan.model.xml.XBooleanConverter;
import com.cyvolio.kankan.model.xml.XStringConverter;

public class ChannelFilterField {
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String mValue;
	
	/**
	 * The selected attribute is parsed by the custom boolean converter instead of XStream's
	 * default.
	 */
	@XStreamConverter(XBooleanConverter.class)
	@XStreamAsAttribute
	@XStreamAlias("selected")
	private boolean mSelected;
	
	@XStreamConverter(XStringConverter.class)
	@XStreamAlias("text")
	private String mText;
	
	public String getValue() {
		return mValue;
	}
	
	public void setValue(String value) {
		mValue = value;
	}

	public boolean getSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}
	
	
}
