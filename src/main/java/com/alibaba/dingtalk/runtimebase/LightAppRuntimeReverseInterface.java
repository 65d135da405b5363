package com.alibaba.dingtalk.runtimebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel;
import com.alibaba.lightapp.runtime.tangle.TangleConstants;
import com.alibaba.wukong.Callback;
import com.alibaba.lightapp.runtime.IRuntimeEntry;

import java.util.List;

import taurus.DataCallback2;
import taurus.PluginContext;
import taurus.PluginManager3;
import taurus.ResultCallback5;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * What the rest of the app asks of the light-app runtime: common web pages, mini-app pages, the
 * unique channels, domain storage. Registered as plugin "module_lightapp"; the runtime's
 * implementation is LightAppRuntimeReverseInterfaceImpl. Without a runtime nothing is opened, no
 * channel is given (null) and callbacks are told that the call failed.
 */
@RegisterPlugin("module_lightapp")
public class LightAppRuntimeReverseInterface extends ServiceImpl {
    private static final String TAG = "LightAppRuntime";

    public static LightAppRuntimeReverseInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(LightAppRuntimeReverseInterface.class);
    }

    public LightAppRuntimeReverseInterface() {}

    public LightAppRuntimeReverseInterface(boolean flag) {
        super(flag);
    }

    /** Sets the runtime's business parts up once the app has started. */
    public void initBiz() {
        TraceUtil.log(TAG, "initBiz: no light-app runtime");
    }

    /** Opens the web page named by the bundle's "url"; the other extras go to the page. */
    public void navToCommonWebView(Context context, Bundle bundle) {
        TraceUtil.log(TAG, "navToCommonWebView: no light-app runtime");
    }

    /**
     * The same, asked with the intent flags the page should start with; the page opens the way
     * the two-argument form of the implementation opens it.
     */
    public void navToCommonWebView(Context context, Bundle bundle, int flags) {
        navToCommonWebView(context, bundle);
    }

    /** The mini-app list of the bundle's "mini_app_list_type" (and "conversation_id"). */
    public void navToMiniAppList(Context context, Bundle bundle) {
        TraceUtil.log(TAG, "navToMiniAppList: no light-app runtime");
    }

    /** Shows a location on the map page: "location_latitude"/"location_longitude"/"location_text". */
    public void navToLocationBrowserPage(Activity activity, Bundle extra) {
        TraceUtil.log(TAG, "navToLocationBrowserPage: no light-app runtime");
    }

    /** Text recognition of the images at the given paths, in the default mini-app. */
    public void navToGraphicLiteracyFromIM(Activity activity, List<String> imagePaths) {
        TraceUtil.log(TAG, "navToGraphicLiteracyFromIM: no light-app runtime");
    }

    /** The same in the given mini-app at the given page. */
    public void navToGraphicLiteracyFromIM(Activity activity, String miniAppId, String page, List<String> imagePaths) {
        TraceUtil.log(TAG, "navToGraphicLiteracyFromIM: no light-app runtime");
    }

    /** Disposes every tangle container opened in the given scene (the chat page closing). */
    public void disposeAllTangleContainer(TangleConstants.TangleScene scene) {
        TraceUtil.log(TAG, "disposeAllTangleContainer: no light-app runtime");
    }

    /** The mini-app instance of the bundle's "appId", whose pages can be started; null without a runtime. */
    public IMiniAppInstance getMiniAppInstance(Context context, Bundle arguments) {
        TraceUtil.log(TAG, "getMiniAppInstance: no light-app runtime");
        return null;
    }

    /** A web page runtime for the activity to host; null without a runtime. */
    public IRuntimeEntry createRuntimeEntry(Activity activity) {
        TraceUtil.log(TAG, "createRuntimeEntry: no light-app runtime");
        return null;
    }

    /** The unique channel of this name; null without a runtime. */
    public IUniqueChannel getUniqueChannel(String name) {
        return null;
    }

    /** Stores value under key in the domain storage of the given domain (prefix). */
    public void setDomainStorageItem(String domain, String key, String value, boolean flag, Callback<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Acknowledges a message action to the light app appId. */
    public void messageActionACK(long appId, String specialId, DataCallback2<String> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * A new isolate to run JS plug-ins in, its errors told to errorListener. Without a runtime
     * every plug-in context asked of it fails.
     */
    public PluginManager3 newPluginIsolate(PluginManager3.ErrorListener errorListener) {
        return new PluginManager3() {
            @Override
            public void createPluginContext(String arkId, ResultCallback5<PluginContext> apiCallback) {
                TraceUtil.log(TAG, "createPluginContext: no light-app runtime");
                apiCallback.onException("", "no light-app runtime");
            }

            @Override
            public void dispose() {
            }
        };
    }
}
