/*
 * Last step of the connection chain: it asks the service to download the server's file list xml
 * into a fixed local folder, and passes nothing on.
 */
package com.cyvolio.kankan.lanvideo;

import com.cyvolio.kankan.util.Util;

public class ConnWithoutPassword extends ConnHandler{
	public ConnWithoutPassword (ConnHandler handler){
		super(handler);
	}
	@Override
	public void handleRequest() {
        ConnHelper.showConnTip(mContext, "正在获取文件列表...");
		String mUrl=getCommonPartOfUrl()+"/"+VIDEO_XML_NAME;
		
		// The target folder is created first so the download has a place to go.
		Util.ensureDir("/data/data/com.cyvolio.kankan/Thunder/thumbs/");
        
		Util.printLog("ready to get file.....");
        mService.httpGetFile(mUrl, "/data/data/com.cyvolio.kankan/Thunder/thumbs/", VIDEO_XML_NAME, 205);//文件到一个缺省目录
	}
	@Override
	public void setData(String str) {
		//这里没用到
	}
}
