/*
 * The navigation methods, domain storage and factory methods work independently and share no state
 * beyond the two constants. Web pages go through the Doraemon navigator, with an IntentRewriter
 * copying the caller's bundle into the intent. Location pages go through the LocateNavigator
 * service. Domain storage writes one private SharedPreferences file per domain.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.isolate.plugin.PluginIsolate;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.miniapp.channel.UniqueChannel;
import com.alibaba.wukong.Callback;

import taurus.AppContext2;
import taurus.LocateNavigator;
import taurus.LocateParams;
import taurus.PluginManager3;
import taurus.TaurusSdk;
import taurus.TraceUtil;

/**
 * The light-app runtime's side of {@link LightAppRuntimeReverseInterface} (plugin
 * "module_lightapp_impl"): the in-process unique channels, common web pages opened through the
 * navigator with the bundle's extras, locations shown through the map's LocateNavigator, and
 * domain storage kept per domain.
 */
@RegisterPlugin("module_lightapp_impl")
public class LightAppRuntimeReverseInterfaceImpl extends LightAppRuntimeReverseInterface {
    private static final String TAG = "LightAppRuntimeImpl";
    /**
     * The domain is appended to this prefix to name each domain's preferences file; a null domain
     * uses the bare prefix.
     */
    private static final String DOMAIN_STORAGE_PREFIX = "domain_storage_";

    public LightAppRuntimeReverseInterfaceImpl() {}

    public LightAppRuntimeReverseInterfaceImpl(boolean flag) {
        super(flag);
    }

    @Override
    public IRuntimeEntry createRuntimeEntry(Activity activity) {
        // Each call builds a fresh RuntimeEntry bound to the given activity; entries are not
        // reused.
        return new RuntimeEntry(activity);
    }

    @Override
    public IUniqueChannel getUniqueChannel(String name) {
        return UniqueChannel.get(name);
    }

    @Override
    public void navToCommonWebView(Context context, final Bundle bundle) {
        // A null bundle is treated like a missing url: both are logged and nothing is opened.
        String url = bundle != null ? bundle.getString("url") : null;
        if (context == null || TextUtils.isEmpty(url)) {
            TraceUtil.logError(TAG, "navToCommonWebView: no context or url");
            return;
        }
        Navigator navigator = Doraemon.getArtifact(Doraemon.ARTIFACT_NAVIGATOR);
        navigator.from(context).to(url, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // All extras, url included, are copied onto the intent the navigator builds for
                // the address.
                intent.putExtras(bundle);
                return intent;
            }
        });
    }

    /** The location of the extras on the map's view-a-point page, named by its text. */
    @Override
    public void navToLocationBrowserPage(Activity activity, Bundle extra) {
        // Bundle.getDouble yields 0.0 for an absent coordinate, so a missing latitude or longitude
        // opens the map at zero rather than failing.
        TaurusSdk.getService(LocateNavigator.class).launchLocateViewActivity(activity, new LocateParams.LocateParamsBuilder()
                .setLatitude(extra.getDouble("location_latitude")).setLongitude(extra.getDouble("location_longitude"))
                .setTitlePoint(extra.getString("location_text")).build());
    }

    @Override
    public void setDomainStorageItem(String domain, String key, String value, boolean flag, Callback<Void> callback) {
        // An empty or null key is rejected with code "2" before any preferences file is opened.
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onException("2", "invalid key");
            }
            return;
        }
        SharedPreferences preferences = AppContext2.getInstance().getApplication()
                .getSharedPreferences(DOMAIN_STORAGE_PREFIX + (domain == null ? "" : domain), Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk later, so success is reported before the
        // value reaches disk.
        preferences.edit().putString(key, value).apply();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /** A plug-in isolate of this runtime: plug-ins' scripts run in its JS engine. */
    @Override
    public PluginManager3 newPluginIsolate(PluginManager3.ErrorListener errorListener) {
        // Each call builds a new isolate that reports its errors to the given listener.
        return new PluginIsolate(errorListener);
    }
}
