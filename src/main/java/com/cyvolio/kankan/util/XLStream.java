package com.cyvolio.kankan.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

/**
 * 看看的xml解析器: 节点名中的下划线原样对应字段名(如 tab_type), 只允许本应用的数据类型, 忽略数据类中没有的节点。
 */
public class XLStream extends XStream {

	public XLStream() {
		super(new DomDriver("UTF-8", new XmlFriendlyNameCoder("_-", "_")));
		allowTypesByWildcard(new String[] {"com.cyvolio.kankan.**"});
		ignoreUnknownElements();
	}
}
