/*
 * Maps the app_config root of the config file, whose push_svr_url child holds the address the
 * service fetches push content from.
 */
package com.cyvolio.kankan.pushinfo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("app_config")
public class PushInfoXmlParser {
	@XStreamAlias("push_svr_url")
	private PushSrvUrlParser mPushSvrUrl;
	
	public PushSrvUrlParser getmPushSvrUrl() {
		return mPushSvrUrl;
	}

	public void setmPushSvrUrl(PushSrvUrlParser pushSvrUrl) {
		this.mPushSvrUrl = pushSvrUrl;
	}
	
	/**
	 * Null when the config has no push_svr_url element.
	 */
	public String getSrvUrl() {
		return ( (null != mPushSvrUrl) && !"".equals(mPushSvrUrl) ) ? mPushSvrUrl.getmPushSvrUrlVaule() : null;
	}
	

}
