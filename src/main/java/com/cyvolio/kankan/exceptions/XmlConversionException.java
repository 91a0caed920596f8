/*
 * Checked exception that carries the url and class name involved in an XML conversion failure, and
 * appends both to its message.
 */
package com.cyvolio.kankan.exceptions;

/**
 *Xml转型失败 ，包含失败异常的请求信息
 */

public class XmlConversionException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	private  String xmlUrl;
	private  String className;
	
	public XmlConversionException(String reason, String url, String className)
	{
	  super (reason);
	  xmlUrl = url;
	  this.className = className;
	}

	public XmlConversionException(String url, String className, Throwable ex)
	{
		super(ex);
		xmlUrl = url;
		this.className = className;
	}

	/**
	 * These two constructors leave url and class name null, so getMessage shows "null" for both
	 * unless the setters are called.
	 */
	public XmlConversionException()
	{
		super("");
	}

	public XmlConversionException(String reason)
	{
		super(reason);
	}

	public String getXmlUrl()
	{
		return xmlUrl;
	}

	public void setXmlUrl(String xmlUrl)
	{
		this.xmlUrl = xmlUrl;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	@Override
	public String getMessage()
	{
		// The parts join with no separator, e.g. reason "bad", class "Foo", url "u" gives
		// "badClass: Foo Url: u".
		return super.getMessage() +"Class: " + getClassName() + " Url: " + getXmlUrl();
	}
}
