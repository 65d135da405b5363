package cn.norvavio.moffice.plugin.app.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norvavio.moffice.plugin.app.AppInfo2;

/**
 * The plug-in's persistent settings, in its own preference file of the app context AppInfo2 holds;
 * before that is set, reads give the default and writes are dropped.
 */
public final class SPPersistent {
    private static final String NAME = "wps_lite_persistent";
    private static final SPPersistent INSTANCE = new SPPersistent();

    private SPPersistent() {
    }

    public static SPPersistent getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppInfo2.getInstance().getContext();
        return context == null ? null : KSharedPreferences.get(context, NAME);
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
