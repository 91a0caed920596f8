/*
 * SAX handler that builds a TabsInfo from the tab list document. The tabs element creates the
 * result. Each tab_info with a value attribute opens a Tab, which title and page_url text then
 * fill in, and the end of tab_info adds that Tab to the list. Exceptions inside the element
 * callbacks are only printed, so parsing continues past them.
 */
package com.cyvolio.kankan.channel;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TabsInfoParser extends XMLLoaderHandler {

	/**
	 * Non-null only between the start and end of title or page_url, so text elsewhere is dropped.
	 */
	private StringBuilder mBuilder;

	private TabsInfo mInfo;
	/**
	 * Current tab, null outside a tab_info that had a value attribute.
	 */
	private TabsInfo.Tab mTab;

	private static final String TAG = "TabsInfoParser";
	private static final String TABS = "tabs";
	private static final String TAB_INFO = "tab_info";
	private static final String TAB_TYPE = "tab_type";
	private static final String SELECTED = "selected";
	private static final String VALUE = "value";
	private static final String TITLE = "title";

	private static final String PAGE_URL = "page_url";

	@Override
	public Object getInfo() {
		return mInfo;
	}

	@Override
	public void startDocument() throws SAXException {
		Util.log(TAG, "Func:startDocument, begin xml parse");

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		try {
			Util.log(TAG, "Func:startElement" + "," + "uri = " + uri + ", " 
					+ "localName = " + localName + ", " + "qName = " + qName);
			/**
			 * DEBUG MSG
			 */
			if (attributes != null) {
				int len = attributes.getLength();
				for (int i = 0; i < len; i++) {
					String name = "<" + attributes.getQName(i) + "   " + attributes.getValue(i) + ">";
					Util.log("OOOOO", name);
				}
			}

			/**
			 * 根标签
			 */
			if (TABS.equals(localName)) {
				mInfo = new TabsInfo();

			} else if (TAB_INFO.equals(localName)
					&& ((attributes.getValue(VALUE)) != null)) {
				mTab = mInfo.new Tab();
				mTab._type = attributes.getValue(TAB_TYPE);
				mTab._selected = attributes.getValue(SELECTED);
				mTab._value = attributes.getValue(VALUE);
				

			} else if (TITLE.equals(localName)) {
				mBuilder = new StringBuilder();

			} else if (PAGE_URL.equals(localName)) {
				mBuilder = new StringBuilder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		Util.log(TAG, "Func:characters");

		String str = new String(ch, start, length);

		if (mBuilder != null) {
			// Appended because one text run may arrive over several calls.
			mBuilder.append(str);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		try {
			Util.log(TAG, "Func:endElement" + "," + "uri = " + uri + ", "
					+ "localName = " + localName + ", " + "qName = " + qName);
			/**
			 * 根标签
			 */
			if (TABS.equals(localName)) {
				
			} else if (TAB_INFO.equals(localName)) {
				if (mTab != null) {
					mInfo.mTabs.add(mTab);
				}
				mTab = null;

			} else if (TITLE.equals(localName)) {
				mTab._title = mBuilder.toString();
				mBuilder = null;

			} else if (PAGE_URL.equals(localName)) {
				// TabsInfoController loads each tab's category page from this URL.
				mTab._url = mBuilder.toString();
				mBuilder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() throws SAXException {
		Util.log(TAG, "Func:startDocument, end xml parse");
	}

}
