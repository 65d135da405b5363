/*
 * Extends IMServiceImpl with one RawConfig slot that is set and read through the RawConfigHolder
 * methods.
 */
package com.alibaba.dingtalk.im.impl;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class IMServiceImpl$$Impl extends IMServiceImpl implements RawConfigHolder{

	private RawConfig rawConfig;
	
	@Override public void setRawConfig(RawConfig rawConfig) {
	    this.rawConfig = rawConfig;
	}
	
	@Override public RawConfig getRawConfig() {
	    return this.rawConfig;
	}
}
