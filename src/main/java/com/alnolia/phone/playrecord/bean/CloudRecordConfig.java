package com.alnolia.phone.playrecord.bean;

import java.io.Serializable;

/**
 * Cloud play-record or collection settings from the server: the host to send records to, and how often (seconds).
 */
public class CloudRecordConfig implements Serializable {
	public String redirect;
	public int interval;
}
