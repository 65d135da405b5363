/*
 * Extends GlobalTagInterface with one RawConfig slot that is written and read through the
 * RawConfigHolder methods, adding no other behaviour.
 */
package com.alibaba.dingtalk.globaltag.base;

import taurus.RawConfig;
import taurus.RawConfigHolder;

public class GlobalTagInterface$$Impl extends GlobalTagInterface implements RawConfigHolder{

	private RawConfig mRawConfig;
	
	@Override public void setRawConfig(RawConfig rawConfig) {
	    mRawConfig = rawConfig;
	}
	
	@Override public RawConfig getRawConfig() {
	    return mRawConfig;
	}
}
