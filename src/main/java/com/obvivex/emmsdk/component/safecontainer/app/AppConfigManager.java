/*
 * Keeps one class-level set of package names that a static initializer fills once when the class
 * loads; every caller shares it.
 */
package com.obvivex.emmsdk.component.safecontainer.app;

import java.util.HashSet;

/**
 * 第三方app配置管理
 */
public class AppConfigManager {
	private static final String TAG = "AppConfigManager";
	private static HashSet<String> sKillProcessIgnoreSet = new HashSet<String>();
	
	//忽略杀后台进程的名单
	static {
		sKillProcessIgnoreSet.add("com.obvivex.rc.samsung");
		sKillProcessIgnoreSet.add("com.obvivex.rc.yihang");
		sKillProcessIgnoreSet.add("com.obvivex.rc");
	}

	public static void killBackProcess(String packageName){
	}
	
}
