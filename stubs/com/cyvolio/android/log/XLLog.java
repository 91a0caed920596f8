package com.cyvolio.android.log;

/**
 * Stand-in for the maker's logging class under its older package name (not served): the same class as
 * com.cyvolio.common.base.XLLog, whose members (v/d/i/w/e, getLogLevel, LogLevel) it inherits.
 */
public class XLLog extends com.cyvolio.common.base.XLLog {
}
