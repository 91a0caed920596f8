/*
 * Maps the push_svr_url element, whose URL sits in the value attribute rather than in its text.
 */
package com.cyvolio.kankan.pushinfo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("push_svr_url")
public class PushSrvUrlParser {
	@XStreamAsAttribute
	@XStreamAlias("value")
	private String mPushSvrUrlVaule;

	public String getmPushSvrUrlVaule() {
		return mPushSvrUrlVaule;
	}

	public void setmPushSvrUrlVaule(String mPushSvrUrlVaule) {
		this.mPushSvrUrlVaule = mPushSvrUrlVaule;
	}
	

}
