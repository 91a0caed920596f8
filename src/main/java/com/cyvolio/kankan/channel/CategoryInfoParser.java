/*
 * SAX handler that turns a category page document into a CategoryInfo. startElement creates an
 * object for each element and reads its attributes, characters collects text into mBuilder, and
 * endElement stores that text and attaches finished objects to their parent. The handler therefore
 * relies on the document's nesting: page first, then fields inside order or filter. The mOrder
 * flag decides whether a field joins the order list or the current filter. Any exception in either
 * element callback is only printed, and parsing goes on.
 */
package com.cyvolio.kankan.channel;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CategoryInfoParser extends XMLLoaderHandler {
	
	/**
	 * Non-null only while a text-bearing element is open, and characters appends only then.
	 */
	private StringBuilder mBuilder;
	private CategoryInfo mInfo;

	private com.cyvolio.kankan.channel.CategoryInfo.Filter mFilter;
	private com.cyvolio.kankan.channel.CategoryInfo.Order.Field mOrderField;
	private com.cyvolio.kankan.channel.CategoryInfo.Filter.Field mFilterField;
	
	/**
	 * True between the start and end of order, so fields nested there go to the order rather than
	 * to mFilter.
	 */
	private boolean mOrder;
	
	private static final String PAGE = "page";
	public static final String ORDER = "order";
	public static final String FIELD = "field";
	public static final String VALUE = "value";
	public static final String SELECTED = "selected";
	public static final String TEXT = "text";
	public static final String FILTER = "filter";
	public static final String FILTER_TEXT = "filter_text";
	public static final String URL_QUERY = "url_query";
	
	private static final String TAG = "CategoryInfoParser";
	
	@Override
	public Object getInfo() {
		// Null if the document had no page element.
		return mInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		Util.log(TAG, "startDocument");
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		Util.log(TAG, "/****************startElement****************/");
		Util.log(TAG, "Func:startElement, element name = " + localName);
		try {
			/**
			 * print DEBUG MESSAGES
			 */
			if (attributes != null) {
				int len = attributes.getLength();
				Util.log(TAG, "attributes num = " + len);
				for (int i = 0; i < len; i++) {
					String name = "<" + attributes.getQName(i) + "   " + attributes.getValue(i) + ">";
					Util.log(TAG, "attributes name = " + name);
				}
			}
			/**
			 * 根标签
			 */
			if (PAGE.equals(localName)) {
				mInfo = new CategoryInfo();

			} else if (ORDER.equals(localName)) {
				mInfo.mOrder = mInfo.new Order();
				mOrder = true;
			
			} else if (FIELD.equals(localName)) {
				mBuilder = new StringBuilder();
				if (mOrder) {
					// Order fields take their text from the attribute, whereas filter fields get
					// it from a nested text element.
					mOrderField = mInfo.mOrder.new Field();
					mOrderField._value = attributes.getValue("value");
					mOrderField._selected = attributes.getValue("selected");
					mOrderField._text = attributes.getValue("text");
				} else {
					// Needs an open filter: a field outside both order and filter throws here and
					// only prints a stack trace.
					mFilterField = mFilter.new Field();
					mFilterField._value = attributes.getValue("value");
					mFilterField._selected = attributes.getValue("selected");
				}
			} else if (FILTER.equals(localName)) {
				mFilter = mInfo.new Filter();
				mFilter._value = attributes.getValue("value");

			} else if (FILTER_TEXT.equals(localName)) {
				mBuilder = new StringBuilder();

			} else if (TEXT.equals(localName)) {
				mBuilder = new StringBuilder();

			} else if (URL_QUERY.equals(localName)) {
				mBuilder = new StringBuilder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String str = new String(ch, start, length);
		Util.log(TAG, "Func:characters," + str);
		// The parser may split one text run over several calls, so text is appended, not assigned.
		if (mBuilder != null) {
			mBuilder.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		Util.log(TAG, "Func:endElement, element name = " + localName);
		Util.log(TAG, "/****************endElement****************/");
		try {
			if (ORDER.equals(localName)) {
				mOrder = false;
			}
			if (FIELD.equals(localName)) {
				if (mOrder) {
					mInfo.mOrder._field_list.add(mOrderField);
					mOrderField = null;
				} else {
					mFilter._field_list.add(mFilterField);
					mFilterField = null;
				}
			} else if (FILTER.equals(localName)) {
				// Filters are kept in document order.
				mInfo.mCategory.add(mFilter);
				mFilter = null;
			} else if (FILTER_TEXT.equals(localName)) {
				mFilter._category = mBuilder.toString();
				mBuilder = null;
			} else if (TEXT.equals(localName)) {
				mFilterField._text = mBuilder.toString();
				mBuilder = null;
			} else if (URL_QUERY.equals(localName)) {
				mInfo.mQueryUrl = mBuilder.toString();
				mBuilder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		Util.log(TAG, "endDocument");
	}

}
