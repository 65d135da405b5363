/*
 * Sets this app's icon badge count on one launcher by calling a content provider method, not by
 * sending a broadcast. executeBadge puts the count and a one-element id list into a Bundle, then
 * calls "setAppBadgeCount" on the provider URI and logs before and after. Any exception from that
 * call is caught and recorded with TraceUtil, so a failure never reaches the caller.
 * isSupportLaunchers reports whether a home package is the single listed launcher.
 */
package me.leolin.shortcutbadger.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import taurus.AppLog;
import taurus.StringUtils3;
import taurus.TraceUtil;

public class EEBBKHomeBadger extends ShortcutBadger {
	/**
	 * Despite the name, no Intent uses this; executeBadge parses it as the content provider URI.
	 */
	private static final String INTENT_ACTION = "content://com.android.badge";
	private static final String INTENT_EXTRA_BADGE_COUNT = "app_badge_count";
	private static final String INTENT_EXTRA_PACKAGENAME = "app_shortcut_custom_id";
	public EEBBKHomeBadger(Context context) {
		super(context);
	}

	@Override
	public void executeBadge(int badgeCount) {
		Bundle bundle = new Bundle();
		// The provider gets a list, but only one id is ever added, under the
		// INTENT_EXTRA_PACKAGENAME key.
		ArrayList<String> packageNames = new ArrayList<String>();
		// The custom id sent is "launcher_" followed by the value from getEntryActivityName().
		packageNames.add(StringUtils3.concat(new String[]{"launcher_", getEntryActivityName()}));
		bundle.putInt(INTENT_EXTRA_BADGE_COUNT, badgeCount);
		bundle.putStringArrayList(INTENT_EXTRA_PACKAGENAME, packageNames);
		try {
			AppLog.logJoined("EEBBK_SHORTCUT_BADGER", "invoke setAppBadgeCount:", badgeCount);
			// The extras argument is null; the method name alone selects the provider operation.
			mContext.getContentResolver().call(Uri.parse(INTENT_ACTION), "setAppBadgeCount", null, bundle);
			AppLog.logJoined("EEBBK_SHORTCUT_BADGER", "invoke setAppBadgeCount success:", badgeCount);
		} catch (Exception e) {
			TraceUtil.recordTrace("dingtalkbase", "EEBBK_SHORTCUT_BADGER", 
					StringUtils3.concat(new String[]{"failed during call content resolver, uri is ", INTENT_ACTION, ", method is ", "setAppBadgeCount", ", exception msg is ", e.getMessage()}));
		}
	}

	@Override
	public boolean isSupportLaunchers(String homePackage) {
        List<String> launchers = 
                Arrays.asList(
                        "com.bbk.studyos.launcher"
                );
		// An exact, case-sensitive match; a null homePackage gives false.
		return launchers.contains(homePackage);
	}

}
