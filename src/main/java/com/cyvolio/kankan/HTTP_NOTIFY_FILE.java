/*
 * Plain data holder for one file's id, name, sizes, type and result, with no behaviour.
 */
package com.cyvolio.kankan;

/**
 * 无线传输引擎通知 WifiTransportActivity 的文件信息(wifi_file_add_new、wifi_file_fresh_state 等)
 */
public class HTTP_NOTIFY_FILE {
	public int file_id;
	public String file_name;
	public int file_size;
	public int recved_size;
	public int type;
	public int result;
}
