package com.alibaba.motu.crashreporter;

/**
 * crash 上报接口类
 */
public interface ICrashReportSendListener { 
	
	/**
	 * The name of listener
	 */
	public String getName();
	
	/**
	 * before send crash informantion
	 * @param report
	 */
	public void beforeSend(c report);
	/**
     * after send crash informantion
     * @param isSuccess :whether sending is success
     * @param report :sending crash report
	 */
	public void afterSend(boolean isSuccess, c report);  
}
