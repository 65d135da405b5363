/*
 * Sets this app's icon badge on Honor launchers and falls back to the Huawei launcher provider
 * when the Honor one does not answer. executeBadge probes each provider URI with getType and uses
 * the first that returns a non-empty type. If neither does, it only logs. The chosen URI gets a
 * "change_badge" call carrying package, entry class and count. isSupportLaunchers accepts the
 * Honor launcher package, or any home package when DeviceUtil2.isHonorBrand() is true.
 */
package me.leolin.shortcutbadger.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Arrays;


import taurus.AppLog;
import taurus.DeviceUtil2;

public class HonorHomeBadger extends ShortcutBadger {

	public HonorHomeBadger(Context context) {
		super(context);
	}


	@Override
	public void executeBadge(int badgeCount) {
	    Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
	    // getType serves as a presence probe: a null or empty type counts as no provider at that
	    // authority.
	    String honorLauncherAuth = mContext.getContentResolver().getType(uri);
	    if(TextUtils.isEmpty(honorLauncherAuth)) {
	        uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
            String huaweiLauncherAuth = mContext.getContentResolver().getType(uri);
            if(TextUtils.isEmpty(huaweiLauncherAuth)) {
                // A null uri marks that neither launcher answered and selects the log-only branch
                // below.
                uri = null;
            }
	    }
	    if (uri != null) {
	        AppLog.logJoined("HonorHomeBadger", "executeBadge:", badgeCount, ", uri:", uri);
	        final Bundle bundle = new Bundle();
	        bundle.putString("package", mContext.getPackageName());
	        String className = getEntryActivityName();
	        bundle.putString("class", className);
	        bundle.putInt("badgenumber", badgeCount);
	        AppLog.logJoined("HonorHomeBadger", "invoke change_badge:", badgeCount, ", uri:", uri);
	        // Exceptions from this call are not caught here, so they reach the caller of
	        // executeBadge.
	        mContext.getContentResolver().call(uri, "change_badge", null, bundle);
	        AppLog.logJoined("HonorHomeBadger", "invoke change_badge success:", badgeCount, ", uri:", uri);
	    } else {
	        AppLog.logJoined("HonorHomeBadger", "executeBadge:", badgeCount, ", honor phone no uri found.");
	    }
	}
	
	@Override
	public boolean isSupportLaunchers(String homePackage) {
        // Because of the brand check, any home package is accepted on an Honor device, not only
        // the listed launcher.
        return Arrays.asList("com.hihonor.android.launcher").contains(homePackage) || isHonorDevice();
	}

	
	private boolean isHonorDevice() {
	    return DeviceUtil2.isHonorBrand();
	}
}
