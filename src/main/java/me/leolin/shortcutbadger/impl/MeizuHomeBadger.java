/*
 * Sets this app's icon badge on the Flyme launcher through its badge_extras content provider.
 * executeBadge passes this app's package and entry activity to the static changeBadge and logs the
 * boolean result. changeBadge can also be called directly with any context, package and class. It
 * catches any exception from the provider call and returns false instead.
 */
package me.leolin.shortcutbadger.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;


import taurus.AppLog;

public class MeizuHomeBadger extends ShortcutBadger {
	/**
	 * The only accepted launcher; isSupportLaunchers does an exact match against it.
	 */
	private static final List<String> launcherPackages = Collections.singletonList("com.meizu.flyme.launcher");
	private static final Uri badgeExtrasUri = Uri.parse("content://com.meizu.flyme.launcher.app_extras/badge_extras");


	public MeizuHomeBadger(Context context) {
		super(context);
	}

	@Override
	public void executeBadge(int badgeCount) {
		boolean isOk = changeBadge(mContext, mContext.getPackageName(), getEntryActivityName(), badgeCount);
		AppLog.logJoined("MeizuHomeBadger", "executeBadge ret:", isOk, ", badgeCount:", badgeCount);
	}
	
	@Override
	public boolean isSupportLaunchers(String homePackage) {
		return launcherPackages.contains(homePackage);
	}
	
	/**
	 * Returns true only when the provider call finishes without throwing; the Bundle that call
	 * returns is ignored.
	 */
	public static boolean changeBadge(Context context, String pkg, String cls, int badgeCount) {
	    try {
    		final Bundle bundle = new Bundle();
    		bundle.putString("package", pkg);
    		bundle.putString("class", cls);
    		// The count key here is "badge_number", with an underscore.
    		bundle.putInt("badge_number", badgeCount);
    		AppLog.logJoined("MeizuHomeBadger", "invoke change_badge:", badgeCount);
    		context.getContentResolver().call(badgeExtrasUri, "change_badge", null, bundle);
    		AppLog.logJoined("MeizuHomeBadger", "invoke change_badge success:", badgeCount);
    		return true;
	    } catch(Exception e) {
	        AppLog.logJoined("MeizuHomeBadger", "changeBadge exception:", e.getMessage());
	    }
	    return false;
	}

}
