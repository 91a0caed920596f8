/*
 * Turns the app-recommendation XML into a list of AppTypeInfo groups through SAX callbacks. A type
 * element opens a group, and each product_info inside it opens a ProductInfo. The text of
 * app_name, file_name, package_name, download_url and app_pic_url is gathered in mBuilder and
 * stored on the current ProductInfo when that element closes. getInfo hands the collected list to
 * the caller.
 */
package com.cyvolio.kankan.vo;

import com.cyvolio.kankan.util.Util;
import com.cyvolio.kankan.util.XMLLoaderHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AppTypeParser extends XMLLoaderHandler {

	private static final String TAG = "AppTypeParser";
	
	private static String TYPE = "type";
	private static String ID = "id";
	private static String NAME = "name";
	private static String PRODUCT_INFO = "product_info";
	private static String APP_NAME = "app_name";
	private static String FILE_NAME = "file_name";
	private static String PACKAGE_NAME = "package_name";
	private static String DOWNLOAD_URL = "download_url";
	private static String APP_PIC_URL = "app_pic_url";
	
	private List<AppTypeInfo> infos = new ArrayList<AppTypeInfo>();
	
	private AppTypeInfo info;
	private ProductInfo pinfo;
	
	/**
	 * Non-null only between the start and end of a text field, so whitespace and text found
	 * elsewhere are dropped.
	 */
	private StringBuilder mBuilder;
	
	@Override
	public Object getInfo() {
		return infos;
	}
	
	@Override
	public void startDocument() throws SAXException {
		Util.log(TAG, "Func:startDocument, begin xml parse");
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Util.log(TAG, "Func:startElement,uri = " + uri + ", localName = " + localName + ", qName = " + qName);
		
		if(TYPE.equals(localName)){
			info = new AppTypeInfo();
			info.setType(attributes.getValue(ID));
			info.setName(attributes.getValue(NAME));
		}else if(PRODUCT_INFO.equals(localName)){
			pinfo = new ProductInfo();
			// Integer.valueOf throws NumberFormatException when id is missing or not a number, and
			// that exception propagates out of this callback.
			pinfo.setId(Integer.valueOf(attributes.getValue(ID)));
		}else if(APP_NAME.equals(localName)){
			mBuilder = new StringBuilder();
		}else if(FILE_NAME.equals(localName)){
			mBuilder = new StringBuilder();
		}else if(PACKAGE_NAME.equals(localName)){
			mBuilder = new StringBuilder();
		}else if(DOWNLOAD_URL.equals(localName)){
			mBuilder = new StringBuilder();
		}else if(APP_PIC_URL.equals(localName)){
			mBuilder = new StringBuilder();
		}
	}
	
	@Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        Util.log(TAG, "Func:characters");
        // SAX may split one text node across several calls, so each piece is appended rather than
        // assigned.
        String str = new String(ch, start, length);
        if (mBuilder != null) {
            mBuilder.append(str);
        }
    }
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		Util.log(TAG, "Func:startElement,uri = " + uri + ", localName = " + localName + ", qName = " + qName);
		
		if(TYPE.equals(localName)){
			// Groups are added when they close, so the list keeps document order.
			infos.add(info);
		}else if(PRODUCT_INFO.equals(localName)){
			// Items are attached to the type most recently opened, so each product_info must sit
			// inside a type.
			info.getItems().add(pinfo);
		}else if(APP_NAME.equals(localName)){
			pinfo.setAppName(mBuilder.toString());
			// Clearing the builder stops text between fields from leaking into the next value.
			mBuilder = null;
		}else if(FILE_NAME.equals(localName)){
			pinfo.setFileName(mBuilder.toString());
			mBuilder = null;
		}else if(PACKAGE_NAME.equals(localName)){
			pinfo.setPackageName(mBuilder.toString());
			mBuilder = null;
		}else if(DOWNLOAD_URL.equals(localName)){
			pinfo.setAppDownLoadUrl(mBuilder.toString());
			mBuilder = null;
		}else if(APP_PIC_URL.equals(localName)){
			pinfo.setAppPicUrl(mBuilder.toString());
			mBuilder = null;
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		Util.log(TAG, "Func:endDocument, end xml parse");
	}

}
