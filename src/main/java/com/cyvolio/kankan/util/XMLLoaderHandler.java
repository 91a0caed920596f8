/*
 * SAX handler base; XMLLoader parses with it, then delivers getInfo's result.
 */
package com.cyvolio.kankan.util;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLLoaderHandler extends DefaultHandler {

	public abstract Object getInfo();

}
