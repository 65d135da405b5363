/*
 * Initialises the security SDK with the application, then registers a StringStore service. By
 * default that store is a new SecureDataStore; when a debug setting names a class, an instance of
 * that class is created reflectively and used instead. stop removes the registration.
 */
package com.alibaba.dinggov.bundle.foundation.security;

import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.Map;

import taurus.ResourceIds4;
import taurus.SecureDataStore;
import taurus.ServiceLifecycle;
import taurus.SettingUtil;
import taurus.StringStore;
import taurus.TaurusManager;
import taurus.TaurusSdk;

public class SecurityActivator extends ServiceLifecycle {
    @Override
    public void start(Map<String, Object> map) {
        // initialize安全SDK组件
        SecurityGuardManager.getInitializer().initialize(TaurusManager.getApplication());

        String securityServiceName = SettingUtil.getString2(ResourceIds4.StringIds.debug_security_service_class_name);
        StringStore store = new SecureDataStore();

        // An empty or null class name keeps the default store; a class that cannot be loaded,
        // instantiated or cast makes start throw a RuntimeException.
        if (!TextUtils.isEmpty(securityServiceName)) {
            try {
                store = (StringStore) Class.forName(securityServiceName).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("");
            }
        }
        TaurusSdk.registerService(StringStore.class, store);
    }

    @Override
    public void stop() {
        TaurusSdk.unregisterService(StringStore.class);
    }

    @Override
    public void lazyInit() {

    }
}
