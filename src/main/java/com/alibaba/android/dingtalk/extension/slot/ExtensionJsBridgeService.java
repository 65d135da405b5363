/*
 * Defines the JS bridge service registered as a plugin, with buildInstance fetching the
 * implementation from ServiceLocator2 by this class. The base methods for invoking, subscribing,
 * unsubscribing, activity results, destruction and start-activity listening do nothing and report
 * false, so a subclass that overrides none of them handles nothing.
 */
package com.alibaba.android.dingtalk.extension.slot;

import android.content.Intent;

import com.alibaba.android.dingtalk.extension.js.JsCallback;
import com.alibaba.android.dingtalk.extension.js.JsRequest;
import com.alibaba.android.dingtalk.extension.plugin.JsServicePlugin;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceLocator2;

@RegisterPlugin("exclusiveSdk_openJsService")
public abstract class ExtensionJsBridgeService {

    public static ExtensionJsBridgeService buildInstance() {
        // Null when ServiceLocator2.getInstance() returns null.
        if (ServiceLocator2.getInstance() != null) {
            return ServiceLocator2.getInstance().getPlugin(ExtensionJsBridgeService.class);
        }

        return null;
    }

    public boolean invokeApi(JsRequest request, JsCallback callback) {
        return false;
    }

    public boolean subscribe(JsRequest request, JsCallback callback) {
        return false;
    }

    public boolean unsubscribe(JsRequest request) {
        return false;
    }

    /**
     * False for every request, result code and intent unless a subclass overrides it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent result) {
        return false;
    }

    public void onDestroy() {

    }

    public void setOnStartActivityListener(JsServicePlugin.OnStartActivityListener startActivityListener) {

    }
}
