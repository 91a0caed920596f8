/*
 * XStream-mapped page of channel filter options: a value attribute, an order list, repeated filter
 * children collected without a wrapper, and a query URL. getFilterIndex maps a filter value to its
 * position in the filter list. AsyncLoadFilterInfo receives instances of this type from
 * DataSourceManager.
 */
package com.cyvolio.kankan.channel;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.cyvolio.kankan.model.xml.XStringConverter;

import java.util.ArrayList;
import java.util.List;

public class ChannelFilterInfo {
	
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String mValue;
	
	/**
	 * Unlike the filters, the order entries are read from inside a wrapping order element.
	 */
	@XStreamAlias("order")
	private List<ChannelOrderField> mOrderFieldList;
	
	@XStreamImplicit(itemFieldName="filter")
	private List<ChannelFilter> mFilterList;

	@XStreamConverter(XStringConverter.class)
	@XStreamAlias("url_query")
	private String mQueryUrl;
	
	/**
	 * Both lists start empty for objects built with new.
	 */
	public ChannelFilterInfo() {
		mOrderFieldList = new ArrayList<ChannelOrderField>();
		mFilterList = new ArrayList<ChannelFilter>();
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public List<ChannelOrderField> getOrderFieldList() {
		return mOrderFieldList;
	}

	public void setOrderFieldList(List<ChannelOrderField> orderFieldList) {
		mOrderFieldList = orderFieldList;
	}

	public List<ChannelFilter> getFilterList() {
		return mFilterList;
	}

	public void setFilterList(List<ChannelFilter> filterList) {
		mFilterList = filterList;
	}

	public String getQueryUrl() {
		return mQueryUrl;
	}

	public void setQueryUrl(String queryUrl) {
		mQueryUrl = queryUrl;
	}
	
	/**
	 * Linear scan for the first filter whose value equals the argument; e.g. values [a, b, c] with
	 * "b" give 1, while "z" gives 0.
	 */
	public int getFilterIndex(String value) {
        // A null argument throws; a missing value or a null or empty list also yields 0, which
        // looks the same as a match at index 0.
        if (null == value) {
            throw new NullPointerException("ChannelFilterInfo: value is null.");
        }
        int index = 0;
        if (null != mFilterList) {
            for (int i = 0; i < mFilterList.size(); i++) {
                if (value.equals(mFilterList.get(i).getValue())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }
}
