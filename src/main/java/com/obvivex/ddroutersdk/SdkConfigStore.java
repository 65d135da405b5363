/*
 * Saves activation and connection settings in a private SharedPreferences file named after this
 * class. DDRouterCore.activate writes the host name, OTAP URL, server requirements and package
 * name; ActivateRunnable later writes the id and host id; buildConfigItem reads them all back. A
 * nonzero host id is what marks the device as activated.
 */
package com.obvivex.ddroutersdk;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkConfigStore {
    public static final String PREFS_NAME = SdkConfigStore.class.getName() + ".sdk_config";
    private static SdkConfigStore instance;
    private final SharedPreferences prefs;

    private SdkConfigStore(Context context) {
        this(context, PREFS_NAME);
    }

    private SdkConfigStore(Context context, String prefsFile) {
        prefs = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
    }

    public static SdkConfigStore getInstance(Context context) {
        // Not synchronized; it relies on the main-thread assertion, and the singleton keeps the
        // first Context it is given.
        MainThreadHelper.assertMainThread();
        if (instance == null) {
            instance = new SdkConfigStore(context);
        }
        return instance;
    }

    public String getOtapUrl(String defaultUrl) {
        return prefs.getString("ue_otap_url", defaultUrl);
    }

    public void clear() {
        // apply updates the in-memory values at once and writes to disk asynchronously, so
        // getHostId returns 0 right after this call.
        prefs.edit().clear().apply();
    }

    public void setHostId(int id) {
        prefs.edit().putInt("ue_host_id", id).apply();
    }

    public int getHostId() {
        // If ue_host_id was stored as a string, getInt throws ClassCastException and the string is
        // parsed instead, so "42" gives 42; a non-numeric string throws NumberFormatException.
        try {
            return prefs.getInt("ue_host_id", 0);
        } catch (ClassCastException e) {
        }
        return Integer.parseInt(prefs.getString("ue_host_id", "0"));
    }

    public String getPackageName(String defaultPackageName) {
        return prefs.getString("ue_package_name", defaultPackageName);
    }

    public String getHostName() {
        return prefs.getString("ue_host_name", "testHost");
    }

    public void setHostName(String hostName) {
        prefs.edit().putString("ue_host_name", hostName).apply();
    }

    public String getId() {
        // Returns an empty string until ActivateRunnable has stored an id.
        return prefs.getString("ue_id", "");
    }

    public void setId(String id) {
        prefs.edit().putString("ue_id", id).apply();
    }

    public String getDefaultOtapUrl() {
        return getOtapUrl("https://otap.example/api/otap/host");
    }

    public void setOtapUrl(String otapUrl) {
        prefs.edit().putString("ue_otap_url", otapUrl).apply();
    }

    public String getDefaultPackageName() {
        // The empty default means there is no package name until activate stores one.
        return getPackageName("");
    }

    public void setPackageName(String packageName) {
        prefs.edit().putString("ue_package_name", packageName).apply();
    }

    public String getServerRequirements() {
        return prefs.getString("ue_server_requirements", "com.senlime.nexus.server.proxy");
    }

    public void setServerRequirements(String serverRequirements) {
        prefs.edit().putString("ue_server_requirements", serverRequirements).apply();
    }
}
