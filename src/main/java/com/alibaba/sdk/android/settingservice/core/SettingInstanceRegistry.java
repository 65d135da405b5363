/*
 * A process-wide registry that hands out one SettingStore per namespace and nick pair, creating
 * each on first request and caching it in a concurrent map. Once registerLifecycle has been called
 * with an Application, every activity resume refreshes all cached stores, including stores created
 * after registration.
 */
package com.alibaba.sdk.android.settingservice.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingInstanceRegistry {
    private final AtomicBoolean registered = new AtomicBoolean(false);
    private final ConcurrentHashMap<String, SettingStore> instances = new ConcurrentHashMap<>();

    static class InstanceHolder {
        private static SettingInstanceRegistry INSTANCE = new SettingInstanceRegistry();
    }

    private SettingInstanceRegistry() {
    }

    public static SettingInstanceRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public SettingStore getOrCreate(final String nameSpace, final String iNick) {
        // The key joins both parts with a separator; for example, "cfg" and "u1" give "cfg_--_u1".
        String key = nameSpace + "_--_" + iNick;
        SettingStore store = instances.get(key);
        if (store == null) {
            // Double-checked creation: the unlocked get serves existing stores, and the recheck
            // under the lock stops two threads from both constructing a store for the same key.
            synchronized (this) {
                store = instances.get(key);
                if (store == null) {
                    store = new SettingStore(nameSpace, iNick);
                    instances.put(key, store);
                }
            }
        }
        return store;
    }

    public void registerLifecycle(Application app) {
        if (app == null) {
            return;
        }
        // compareAndSet lets only the first non-null call register callbacks. A null app returns
        // before the flag is set, so a later call can still register.
        if (registered.compareAndSet(false, true)) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) { 
                    // The map's iterator is weakly consistent, so stores added during the loop may
                    // or may not be refreshed this time, and no ConcurrentModificationException is
                    // thrown.
                    Iterator<Map.Entry<String, SettingStore> >iterator = instances.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, SettingStore> store = iterator.next();
                        SettingStore setting = store.getValue();
                        setting.refresh();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }

    }
}
