package com.obvivex.emmsdk.business.plugin;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.policy.PolicyTypeEnums;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

import java.util.ArrayList;
import java.util.List;

/**
 * The app side of the vacation push: the apps of the work-mode app policy
 * (POLICY_EMUI_CONFIG_APP, one package per history row) are the ones switched with the user's
 * vacation state.
 */
public class PluginService {

    private static final String TAG = "PluginService";
    private static PluginService instance;

    private final Context context;

    private PluginService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginService getInstance(Context context) {
        if (instance == null) {
            instance = new PluginService(context);
        }
        return instance;
    }

    /** The packages of every stored work-mode app policy row, without repeats. */
    public List<String> getVacationApps() {
        List<String> apps = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[]{"DATA"},
                "TYPE=?", new String[]{"" + PolicyTypeEnums.POLICY_EMUI_CONFIG_APP.getCode()}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pkg = cursor.getString(0);
                if (!TextUtils.isEmpty(pkg) && !apps.contains(pkg)) {
                    apps.add(pkg);
                }
            }
            cursor.close();
        }
        NsLog.d(TAG, "vacation apps:" + apps);
        return apps;
    }
}
