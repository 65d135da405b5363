/*
 * Handles navigation JS APIs along two paths. The plugin actions close, back and replace work
 * directly on the hosting Activity, while process serves setMenu, setRight, close and hideBar for
 * the bridge. setMenu and setRight build a "menus" JSON result and hand it to the
 * JsonResultListener service. Through registerMenuCallback they also store the latest callback and
 * params in fields that a single local-broadcast receiver reads when a custom menu item is tapped.
 * Because the receiver is registered only once per instance, later calls just replace callback and
 * menuData, so a tap always answers the most recent caller. On the bridge path, close goes to
 * "closePage", and hideBar goes to "hideTitlebar" or "showTitlebar".
 */
package com.alibaba.taurus.lightapp.doc.dingtalk.jsapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelMicroAppInfo;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import taurus.ActivityUtil;
import taurus.BridgeRequest;
import taurus.JsApiHandler2;
import taurus.JsonResultListener;
import taurus.MainExecutor;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TinyJsDispatcher;
import taurus.WebCallback;

public class TaurusBizNavigation extends Navigation implements JsApiHandler2 {

    /**
     * Ensures registerMenuCallback registers the broadcast receiver at most once for this
     * instance.
     */
    private boolean receiverRegistered = false;
    /**
     * Overwritten by each setMenu or setRight call and read by the receiver whenever a menu
     * broadcast arrives.
     */
    private WebCallback callback;
    /**
     * Holds the params of the last setMenu or setRight call. For setMenu, this is the same object
     * whose items were just tagged, so the receiver sees the tagged items.
     */
    private JSONObject menuData;

    @Override
    @PluginAction(async = false)
    public ActionResponse close(ActionRequest request) {
        // Works only when the context is an Activity; any other context gets ERROR "invalid
        // context".
        Context context = this.getContext();
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // This gray-release switch defaults to true. When it is on, hiding the keyboard is
            // posted to the main executor, so the hide runs after this action returns.
            if (RuntimeGrayReleaseManager.getInstance().isEAppGrayReleaseEnableByLemon("mini_app_close_app_byjsapi_hidekeyboard_4710x", true)) {
                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        RuntimeUtil.hideKeyBoard(activity);
                    }
                });
            }
            // If the request, its args, or a true "fromTop" flag is missing, finishing is handed
            // to MultiTaskManager. optBoolean yields false for an absent key. When fromTop is
            // true, the activity is instead finished later by finishLater.
            if (request == null || request.args == null || !request.args.optBoolean("fromTop")) {
                MultiTaskManager.handleTaskWhenActivityFinish(activity);
            } else {
                finishLater(activity);
            }
            return new ActionResponse(ActionResponse.Status.OK);
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "invalid context");
    }

    private void finishLater(final Activity activity) {
        // Posting defers the finish until current main-thread work completes. That is why
        // finishActivitySafely checks again that the activity is still alive.
        MainExecutor.getInstance().post(() -> finishActivitySafely(activity));
    }

    private static void finishActivitySafely(Activity activity) {
        if (ActivityUtil.isActivityAlive(activity)) {
            // On Lollipop and later, finishAfterTransition lets an exit transition play; older
            // versions fall back to a plain finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAfterTransition();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse back(ActionRequest request) {
        Context context = this.getContext();
        // A context that is not an Activity leads to no action, but the method still reports OK.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // This is the same feature switch that finishReplaced checks, so back and replace
            // finish the activity the same way.
            if (RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_replace_multitask")) {
                MultiTaskManager.handleTaskWhenActivityFinish(activity);
            } else {
                activity.finish();
            }
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    @PluginAction(async = false)
    public ActionResponse replace(ActionRequest request) {
        Context context = this.getContext();
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();
                Bundle bundle = new Bundle();
                // Missing args return error code 2 before any URL is read.
                if (request.args == null) {
                    return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, "args is null"));
                }
                // getString throws JSONException when "url" is absent. The catch below turns that
                // into error code 2 carrying the exception message.
                String rightUrl = request.args.getString("url");
                String currentUrl = this.getOriginalUrl(request.url);
                // The current page's URL is looked up as a micro-app. When one is found, the
                // target URL must pass isInSafePaths or isInSafeOpenLinkPaths, or the call fails
                // with code 15. When no micro-app is found, no path check is made.
                SafeTunnelMicroAppInfo microAppInfo = SafeTunnelManager.getInterfaceImpl().getMicroInfoByCurrentUrl(currentUrl);
                if (microAppInfo != null && !SafeTunnelManager.getInterfaceImpl().isInSafePaths(rightUrl, microAppInfo) && !SafeTunnelManager.getInterfaceImpl().isInSafeOpenLinkPaths(rightUrl, microAppInfo)) {
                    return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(15, "unsafe url"));
                }
                bundle.putString("title", request.args.optString("title"));
                bundle.putString("url", rightUrl);
                // The new web view is opened before the current activity finishes, so the new page
                // takes the old one's place.
                runtime.navToCommonWebView(this.getContext(), bundle);
                this.finishReplaced(activity);
                return new ActionResponse(ActionResponse.Status.OK);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(2, e.getMessage()));
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, this.buildErrorResult(3, "context is null or context is not activity"));
    }

    private void finishReplaced(Activity activity) {
        // Passing 0, 0 turns off the transition animation, so the swap appears instant.
        activity.overridePendingTransition(0, 0);
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("rollback_4711x_android_replace_multitask")) {
            MultiTaskManager.handleTaskWhenActivityFinish(activity);
        } else {
            activity.finish();
        }
    }

    @Override
    public List<String> getApiNameList() {
        // Lists the four bridge names; the first switch in process must accept the same strings.
        List<String> apiNames = new ArrayList<>();
        apiNames.add("biz.navigation.setRight");
        apiNames.add("biz.navigation.close");
        apiNames.add("biz.navigation.hideBar");
        apiNames.add("biz.navigation.setMenu");
        return apiNames;
    }

    @Override
    public boolean process(String apiName, BridgeRequest bridgeRequest, WebCallback jsCallback) {
        int action = -1;
        // An empty name or null params is rejected without calling the callback.
        if (TextUtils.isEmpty(apiName)
                || bridgeRequest.getParams() == null) {
            return false;
        }
        // The service is fetched on every call. If it is missing, error "3" is sent to JS and
        // false is returned.
        final JsonResultListener service = TaurusSdk.getService(JsonResultListener.class);
        JSONObject result = null;
        if (service == null) {
            jsCallback.onError("3", "MpaasWebService is null");
            return false;
        } else {
            // Any name not listed here leaves action at -1, and the method returns false.
            switch (apiName) {
                case "biz.navigation.setMenu":
                    action = 0;
                    break;
                case "biz.navigation.setRight":
                    action = 1;
                    break;
                case "biz.navigation.close":
                    action = 2;
                    break;
                case "biz.navigation.hideBar":
                    action = 3;
                    break;
            }

            switch (action) {
                case 0:
                    try {
                        // Every item is tagged "custom_option_menu", and any item with a non-empty
                        // "url" has its text blanked; both changes are made in place in params.
                        // For example, [{id:"a",url:"x"},{id:"b",text:"B"}] becomes
                        // [{id:"a",url:"x",text:"",tag:…},{id:"b",text:"B",tag:…}]. When items is
                        // null, "menus" is put as null.
                        JSONArray items = bridgeRequest.getParams().getJSONArray("items");
                        bridgeRequest.getParams().getString("backgroundColor");
                        bridgeRequest.getParams().getString("textColor");
                        result = new JSONObject();
                        if (items != null && items.size() != 0) {
                            for (int i = 0; i < items.size(); ++i) {
                                if (!TextUtils.isEmpty(items.getJSONObject(i).getString("url"))) {
                                    items.getJSONObject(i).put("text", "");
                                }
                                items.getJSONObject(i).put("tag", "custom_option_menu");
                            }
                        }
                        // The callback and params are stored before onResult runs, so they are in
                        // place for the receiver.
                        this.registerMenuCallback(jsCallback, bridgeRequest.getParams());
                        result.put("menus", items);
                        service.onResult(bridgeRequest, "", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsCallback.onError("2", e.getMessage());
                    }
                    return true;
                case 1:
                    try {
                        String text = bridgeRequest.getParams().getString("text");
                        // "show" defaults to true when absent, and a missing or empty "text"
                        // becomes "". The result is a single custom-tagged menu item.
                        Boolean show = bridgeRequest.getParams().getBoolean("show");
                        Boolean isShow = show == null ? true : show;
                        String contentText = TextUtils.isEmpty(text) ? "" : text;
                        this.registerMenuCallback(jsCallback, bridgeRequest.getParams());
                        JSONArray menus = new JSONArray();
                        JSONObject idAttr = new JSONObject();
                        idAttr.put("text", contentText);
                        idAttr.put("tag", "custom_option_menu");
                        menus.add(idAttr);
                        result = new JSONObject();
                        result.put("menus", menus);
                        result.put("option_menu_is_show", isShow);
                        service.onResult(bridgeRequest, "", result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsCallback.onError("2", e.getMessage());
                    }
                    return true;
                case 2:
                    try {
                        // On this path, a dispatch exception is only printed; jsCallback is not
                        // told about it.
                        TinyJsDispatcher.dispatch("closePage", bridgeRequest, jsCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case 3:
                    try {
                        // A missing "hidden" value is treated as true, so the title bar is hidden.
                        Boolean hidden = bridgeRequest.getParams().getBoolean("hidden");
                        if (hidden == null ? true : hidden) {
                            TinyJsDispatcher.dispatch("hideTitlebar", bridgeRequest, jsCallback);
                        } else {
                            TinyJsDispatcher.dispatch("showTitlebar", bridgeRequest, jsCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        jsCallback.onError("2", e.getMessage());
                    }
                    return true;
            }
            return false;
        }
    }

    private void registerMenuCallback(WebCallback jsCallback, JSONObject params) {
        this.callback = jsCallback;
        this.menuData = params;
        if (!this.receiverRegistered) {
            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        // The broadcast's "custom_option_menu_data" JSON carries an "id" that is
                        // used as an index into the stored items. The reply is that item's own
                        // "id". For example, {"id":1} with items [{id:"a"},{id:"b"}] sends
                        // {"id":"b"}.
                        String dataString = intent.getStringExtra("custom_option_menu_data");
                        JSONObject dataJson = JSON.parseObject(dataString);
                        int index = dataJson.getIntValue("id");
                        JSONArray items = menuData.getJSONArray("items");
                        JSONObject data = new JSONObject();
                        data.put("id", items.getJSONObject(index).getString("id"));
                        callback.onSuccess(data);
                    } catch (Exception e) {
                        TaurusLogger.error("TaurusBizNavigation", "TaurusBizNavigation", e.getMessage());
                        callback.onSuccess(new JSONObject());
                    }
                }
            }, new IntentFilter("custom_option_menu_broadcast"));
            this.receiverRegistered = true;
        }
    }
}
