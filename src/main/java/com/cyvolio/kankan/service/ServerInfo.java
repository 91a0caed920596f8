/*
 * Plain data holder for one found sharing server: the raw type, address and port fields plus its
 * name, address text, file count and password values.
 */
package com.cyvolio.kankan.service;

/**
 * 局域网共享服务端的信息，由引擎的 onFindServerNotify 填写
 */
public class ServerInfo {
	public int server_type;
	public int ip;
	public int port;
	/** 引擎给出的描述："ip=...;&名称;file_num=...;password=..." */
	public String description;
	public String mIpStr;
	public String mServerName;
	public int mFileNum;
	/** 1 表示需要密码 */
	public int mIsNeedPassword;
	public String mPassword;
}
