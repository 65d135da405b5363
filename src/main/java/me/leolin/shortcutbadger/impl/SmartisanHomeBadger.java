/*
 * Sets and clears this app's icon badge on Smartisan launchers through broadcasts, not a content
 * provider. executeBadge sends ACTION_NEW_MESSAGE with the package, entry activity name and count.
 * initReceiver registers a listener for ACTION_CLEAR_MESSAGE. When the component list in that
 * broadcast contains the entry activity name, the listener calls executeBadge(0), so the reset
 * goes out as a new-message broadcast with a zero count. isSupportLaunchers accepts two Smartisan
 * home packages, plus the stock launcher3 package when the manufacturer is Smartisan.
 */
package me.leolin.shortcutbadger.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Arrays;
import java.util.List;


import taurus.AppLog;

public class SmartisanHomeBadger extends ShortcutBadger {
    /** 
     * 设置角标数量时发送的广播
     * 参数说明 
     * {@link #EXTRA_PACKAGENAME} -- packageName
     * {@link #EXTRA_COMPONENTNAME} -- 组件类名
     * {@link #EXTRA_MESSAGE_COUNT} -- 角标数量
     */
    public static final String ACTION_NEW_MESSAGE = "com.smartisanos.launcher.new_message";
    /** 
     * 桌面清除角标时发送的广播
     * 如果 {@link #EXTRA_COMPONENT_LIST} 里包含本应用的组件，则将角标清零
     */
    public static final String ACTION_CLEAR_MESSAGE = "com.smartisanos.launcher.clear_message";
    public static final String EXTRA_MESSAGE_COUNT = "extra_message_count";
    public static final String EXTRA_PACKAGENAME = "extra_packagename";
    public static final String EXTRA_COMPONENTNAME = "extra_componentname";
    public static final String EXTRA_COMPONENT_LIST = "extra_component_list";

	public SmartisanHomeBadger(Context context) {
		super(context);
	}

	@Override
	public void executeBadge(int badgeCount) {
	    Intent intent = new Intent(ACTION_NEW_MESSAGE);
	    intent.putExtra(EXTRA_PACKAGENAME, mContext.getPackageName());
	    intent.putExtra(EXTRA_COMPONENTNAME, getEntryActivityName());
	    intent.putExtra(EXTRA_MESSAGE_COUNT, badgeCount );
	    // No target package is set on the intent, so any receiver registered for the action can
	    // get it.
	    mContext.sendBroadcast(intent);
	    // sendBroadcast is asynchronous, so this log only confirms the broadcast was handed off,
	    // not that a launcher applied it.
	    AppLog.logJoined("SmartisanHomeBadger", "invoke setAppBadgeCount success:", badgeCount);
	}

	@Override
	public boolean isSupportLaunchers(String homePackage) {
	    List<String> launchers = Arrays.asList("com.smartisanos.launcher", "com.smartisanos.home");
        // The manufacturer match ignores case, so "Smartisan" and "SMARTISAN" both pass, but the
        // package must equal "com.android.launcher3" exactly.
        boolean smartisanLauncher3Hack = "smartisan".equalsIgnoreCase(Build.MANUFACTURER) && "com.android.launcher3".equals(homePackage);
        return launchers.contains(homePackage) || smartisanLauncher3Hack;
	}

	
	/**
	 * Each call registers a new receiver with mContext.
	 */
	public void initReceiver() {
	    // The anonymous receiver keeps a reference to this badger for as long as it stays
	    // registered, because it calls getEntryActivityName and executeBadge on it.
	    BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(ACTION_CLEAR_MESSAGE.equals(intent.getAction())) {
                    String clearComponents = intent.getStringExtra(EXTRA_COMPONENT_LIST);
                    // A missing extra is ignored. The match is a substring test, so any list
                    // string containing getEntryActivityName() anywhere clears the badge.
                    if(clearComponents != null && clearComponents.contains(getEntryActivityName())) {
                        // The clear is answered by sending a new-message broadcast with count 0.
                        executeBadge(0);
                    }
                }
            }
        };
	    // The filter admits only this action, and onReceive checks the action again.
	    IntentFilter filter = new IntentFilter(ACTION_CLEAR_MESSAGE);
	    mContext.registerReceiver(receiver, filter);
	}
}
