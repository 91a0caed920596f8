package com.cyvolio.kankan.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * 看看的xml解析器: 只允许本应用的数据类型, 忽略数据类中没有的节点。
 */
public class XLStream extends XStream {

	public XLStream() {
		super(new DomDriver("UTF-8"));
		allowTypesByWildcard(new String[] {"com.cyvolio.kankan.**"});
		ignoreUnknownElements();
	}
}
