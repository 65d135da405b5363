// Stand-in for the security guard SDK's entry (the SDK is not served by a registry): its static
// data store holds no entries here, its dynamic data store keeps values in private preferences.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

/**
 * One per process, giving the data store components.
 */
public final class SecurityGuardManager {

    private static volatile SecurityGuardManager instance;

    private final IStaticDataStoreComponent staticDataStore;
    private final IDynamicDataStoreComponent dynamicDataStore;

    private SecurityGuardManager(Context context) {
        staticDataStore = new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index, String authCode) {
                return null;
            }

            @Override
            public String getExtraData(String key, String authCode) {
                return null;
            }
        };
        dynamicDataStore = new PreferencesDataStore(context.getApplicationContext());
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("no context", 101);
        }
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager(context);
                }
            }
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }

    private static final class PreferencesDataStore implements IDynamicDataStoreComponent {

        private final android.content.SharedPreferences prefs;

        PreferencesDataStore(Context context) {
            prefs = context.getSharedPreferences("security_guard_dynamic_store", Context.MODE_PRIVATE);
        }

        @Override
        public boolean putStringDDpEx(String key, String value, int flag) {
            return prefs.edit().putString(key, value).commit();
        }

        @Override
        public String getStringDDpEx(String key, int flag) {
            return prefs.getString(key, null);
        }

        @Override
        public void removeStringDDpEx(String key, int flag) {
            prefs.edit().remove(key).apply();
        }
    }
}
