/*
 * Base of a chain of handlers that walks through connecting to a sharing server. Each handler
 * holds the next one, and pass2NextHandler hands control on. A subclass either acts, waits for
 * data through setData, or passes. Server info, context and service are static, so setting them
 * once on any handler serves the whole chain.
 */
package com.cyvolio.kankan.lanvideo;

import android.content.Context;

import com.cyvolio.kankan.service.KankanService;
import com.cyvolio.kankan.service.ServerInfo;

/** 用责任链来实现连接服务端设备的整个过程,这个是抽象的handler类 */
public abstract class ConnHandler {
    protected ConnHandler mNextHandler;
    protected static ServerInfo mServerInfo;	//这个跟连接有关的ServerInfo信息,只是作为参数,在连接中会随着连接过程完善.设置一次就可以供其下的所有的handlers使用
    protected static Context mContext;			//主要是提供UI上下文,可以在连接过程中显示一些必要的信息
    protected static KankanService mService;	//可以用来进行http网络请求、下载等等
    protected final String URL_BASE="http://ipadkankan:";
    protected final String VIDEO_XML_NAME="filelist.xml";	//服务端提供数据的xml文件名
    
    public ConnHandler (ConnHandler handler){
    	mNextHandler=handler;
    }
    /** 这个方法根据具体的handler类来实现,用于响应这个handler对应的动作 */
    public abstract void handleRequest();
    
    /** 向handler传入连接过程中得到的数据 */
    public abstract void setData(String str);
    
    protected final void pass2NextHandler(){
    	if(mNextHandler!=null)mNextHandler.handleRequest();
    }
    public final void setParam(ServerInfo svrInfo,Context context){
    	mContext=context;
    	mServerInfo=svrInfo;
    }
    public final void setService(KankanService service){
    	mService=service;
    }
    /** 得到返回文件列表的url的一个公共部分 */
    public final String getCommonPartOfUrl(){
    	// Joins URL_BASE, the password, "@", the ip string, ":" and the port in that order;
    	// setParam must have run first, because a null mServerInfo makes this throw.
    	return URL_BASE+mServerInfo.mPassword+"@"+mServerInfo.mIpStr+":"+mServerInfo.port;    	
    }
}
