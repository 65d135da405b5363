/*
 * Supplies the mini-app engine's startup parameters. initParam takes the default Mriver init
 * parameter, attaches a callback to it and wraps it in an MPInitParam. All configuration waits
 * until the engine calls onInit: that callback binds the user ID, sets engine config switches,
 * installs custom proxies, registers extension classes against their extension points, sets the
 * user agent and binds the lifecycle extension. setUserId also subscribes to ModeValue events, so
 * the engine's user ID keeps following later mode changes.
 */
package com.alibaba.taurus.web.core;

import android.content.Context;

import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.page.PageResumePoint;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint;
import com.alibaba.ariver.permission.api.proxy.BridgeActionPermissionConverter;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.taurus.web.core.open.jsapi.lifecycle.MiniAppLifeCycleImpl;
import com.alibaba.taurus.web.core.provider.BridgeActionConvert;
import com.alibaba.taurus.web.core.provider.TaurusMiniActivityResultPointImpl;
import com.alibaba.taurus.web.core.provider.TaurusMiniAppBackInterceptImpl;
import com.alibaba.taurus.web.kit.widget.title.TaurusMenuItemDataSource;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.init.MriverInitParam;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;

import dingtalk.alipay.mobile.nebulax.resource.biz.appinfo.PluginManagerImpl;
import dingtalk.alipay.mobile.nebulax.resource.biz.appinfo.ResourceManagerImpl;

import java.util.ArrayList;
import java.util.List;

import taurus.ModeValue;
import taurus.SessionManager;
import taurus.TaurusManager;
import taurus.TaurusMpaasLog;
import taurus.TaurusSdk;

public class MriverInitImpl implements MPInitParamManifest {
    private static final String TAG = "MriverInitImpl";

    @Override
    public MPInitParam initParam(Context context) {
        // The default parameter object is configured in place and then handed over in the return
        // value.
        MriverInitParam mriverInitParam = MriverInitParam.getDefault();

        mriverInitParam.setMriverInitCallback(new MriverInitParam.MriverInitCallback() {
            @Override
            public void onInit() {
                TaurusMpaasLog.logError(TAG, "onInit");

                // 设置用户ID
                setUserId();

                // 支持多action
                Mriver.setConfig("ariver_extension_support_multiaction", "YES");

                //显示分享按钮
                Mriver.setConfig("mr_showShareMenuItem", "YES");

                // 小程序原生导航返回支持返回事件传递给js
                Mriver.setConfig("enable_back_perform", "YES");

                // 小程序不要显示statusbar
                Mriver.setConfig("ariver_supportStatusBar", "false");

                Mriver.setConfig("ariver_force_convert_permission", "YES");
                Mriver.setConfig("ariver_custom_action_permission", "YES");

                // 注册自定义 proxy
                Mriver.setProxy(MenuItemDataSource.class, new TaurusMenuItemDataSource());
                // Each setProxy call maps an engine interface to the local implementation the
                // engine should use for it.
                Mriver.setProxy(BridgeActionPermissionConverter.class, new BridgeActionConvert());
                Mriver.setProxy(RVResourceManager.class, new ResourceManagerImpl());
                Mriver.setProxy(RVPluginResourceManager.class, new PluginManagerImpl());

                // 注册插件
                List<String> bindingPoints = new ArrayList<>();
                // Each extension class gets its own list of point names, so the back-intercept
                // class is bound only to BackInterceptPoint.
                bindingPoints.add(BackInterceptPoint.class.getName());
                Mriver.registerPoint(TaurusMiniAppBackInterceptImpl.class.getName(), bindingPoints);

                // A new list is built rather than clearing the old one, which keeps the list
                // already passed to registerPoint unchanged.
                bindingPoints = new ArrayList<>();
                bindingPoints.add(ActivityResultPoint.class.getName());
                Mriver.registerPoint(TaurusMiniActivityResultPointImpl.class.getName(), bindingPoints);

                // The user agent comes from TaurusManager and is applied engine-wide.
                MriverEngine.setUserAgent(TaurusManager.buildUserAgent(""));

                // 注册生命周期回调
                initMiniAppLifeCycle();
            }

            @Override
            public void onError(Exception e) {
                // Only the exception message is logged; the stack trace is dropped.
                TaurusMpaasLog.logError(TAG, "onError: " + e.getMessage());
            }
        });


        // The returned parameter carries only the mini-app component's init parameter.
        return MPInitParam.obtain().addComponentInitParam(mriverInitParam);
    }

    private void initMiniAppLifeCycle() {
        // One registration binds a single lifecycle class to all five points: page resume, pause,
        // started and enter, plus app exit.
        List<String> bindingPoints = new ArrayList<>();
        // 添加需要绑定的扩展点
        bindingPoints.add(PageResumePoint.class.getName());
        bindingPoints.add(PagePausePoint.class.getName());
        bindingPoints.add(PageStartedPoint.class.getName());
        bindingPoints.add(AppExitPoint.class.getName());
        bindingPoints.add(PageEnterPoint.class.getName());
        Mriver.registerPoint(MiniAppLifeCycleImpl.class.getName(), bindingPoints);
    }

    private void setUserId() {
        // Sets the ID now only when a session is logged in; otherwise nothing is set here.
        if (SessionManager.getInstance().isLoggedIn()) {
            Mriver.setUserId(SessionManager.getInstance().getUserId());
        }
        // Mode value 1 re-reads the session's user ID and value 3 sets it to empty. Any other
        // value leaves the engine's ID as it is.
        TaurusSdk.addEventListener(ModeValue.class, modeValue -> {

            if (modeValue.getValue() == 1) {
                Mriver.setUserId(SessionManager.getInstance().getUserId());
            }
            if (modeValue.getValue() == 3) {
                Mriver.setUserId("");
            }
        });

    }
}
