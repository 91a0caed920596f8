/*
 * Sets up an XStream for the app's XML: a DomDriver reading UTF-8, a pure-Java reflection
 * provider, reading allowed only for classes under com.cyvolio.kankan, and unknown elements
 * skipped.
 */
package com.cyvolio.kankan.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

/**
 * 看看的xml解析器: 节点名中的下划线原样对应字段名(如 tab_type), 只允许本应用的数据类型, 忽略数据类中没有的节点;
 * 对象用默认构造函数创建(与Android上一样, 字段的初始值有效, 如MultiEpisodeDetailInfo的episodeInfoMap)。
 */
public class XLStream extends XStream {

	public XLStream() {
		super(new PureJavaReflectionProvider(), new DomDriver("UTF-8", new XmlFriendlyNameCoder("_-", "_")));
		// The ** wildcard also covers every subpackage of com.cyvolio.kankan.
		allowTypesByWildcard(new String[] {"com.cyvolio.kankan.**"});
		ignoreUnknownElements();
	}
}
