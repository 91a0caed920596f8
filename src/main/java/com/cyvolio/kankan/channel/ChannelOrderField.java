/*
 * Maps an XML "field" element through XStream, reading value, selected and text from attributes.
 * selected goes through XBooleanConverter and text through XStringConverter, while value uses the
 * default conversion. The accessors only read and write the three fields.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.cyvolio.kankan.model.xml.XBooleanConverter;
import com.cyvolio.kankan.model.xml.XStringConverter;

@XStreamAlias("field")
public class ChannelOrderField
{
	// 排序字段值
	@XStreamAlias("value")
	@XStreamAsAttribute
	private String mValue;

	// 是否是默认的分类
	@XStreamAlias("selected")
	@XStreamAsAttribute
	@XStreamConverter(XBooleanConverter.class)
	private boolean mSelected;

	// 排序字段名
	@XStreamAlias("text")
	@XStreamAsAttribute
	@XStreamConverter(XStringConverter.class)
	private String mText;

	public String getValue()
	{
		return mValue;
	}

	public void setValue(String value)
	{
		mValue = value;
	}

	public boolean getSelected()
	{
		return mSelected;
	}

	public void setSelected(boolean selected)
	{
		mSelected = selected;
	}

	public String getText()
	{
		return mText;
	}

	public void setText(String text)
	{
		mText = text;
	}
}
