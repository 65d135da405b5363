// Stand-in for the mPaaS mini-app engine's (Mriver) entry. There is no mini-app runtime here:
// startApp records the app as running with one page, which the AppManager (registered on
// RVProxy) finds and MriverEngine sends render events to.
package com.mpaas.mriver.api.integration;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Mriver {

    private static final Map<String, RunningApp> sApps = new ConcurrentHashMap<>();
    private static final AtomicLong sNextNodeId = new AtomicLong();

    private static final AppManager sAppManager = new AppManager() {
        @Override
        public App findAppByAppId(String appId) {
            return appId == null ? null : sApps.get(appId);
        }
    };

    private Mriver() {
    }

    /** Starts (here: records as running, restarting an earlier run) the mini app appId. */
    public static void startApp(Context context, String appId, Bundle params) {
        if (appId == null) {
            return;
        }
        if (RVProxy.get(AppManager.class) == null) {
            RVProxy.set(AppManager.class, sAppManager);
        }
        sApps.put(appId, new RunningApp(appId, params == null ? new Bundle() : new Bundle(params)));
    }

    /** The start parameters of the running app appId; null when it doesn't run. */
    public static Bundle getStartParams(String appId) {
        RunningApp app = appId == null ? null : sApps.get(appId);
        return app == null ? null : app.params;
    }

    private static final Map<String, String> sConfigs = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> sPoints = new ConcurrentHashMap<>();
    private static volatile String sUserId;

    /** Sets the engine config key to value (a null value removes it). */
    public static void setConfig(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            sConfigs.remove(key);
        } else {
            sConfigs.put(key, value);
        }
    }

    public static String getConfig(String key) {
        return key == null ? null : sConfigs.get(key);
    }

    /** Registers impl as the engine's proxy for clazz. */
    public static <T> void setProxy(Class<T> clazz, T impl) {
        RVProxy.set(clazz, impl);
    }

    /** Binds the extension class extensionClassName to the points named in bindingPoints. */
    public static void registerPoint(String extensionClassName, List<String> bindingPoints) {
        if (extensionClassName == null || bindingPoints == null) {
            return;
        }
        List<String> points = sPoints.get(extensionClassName);
        if (points == null) {
            points = new ArrayList<>();
            sPoints.put(extensionClassName, points);
        }
        for (String point : bindingPoints) {
            if (!points.contains(point)) {
                points.add(point);
            }
        }
    }

    /** The points bound to extensionClassName; empty when none. */
    public static List<String> getRegisteredPoints(String extensionClassName) {
        List<String> points = extensionClassName == null ? null : sPoints.get(extensionClassName);
        return points == null ? new ArrayList<String>() : new ArrayList<>(points);
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    /** A running app of the stand-in, with its single page. */
    public static final class RunningApp implements App {
        private final String appId;
        private final Bundle params;
        private final RunningPage page = new RunningPage(this);
        private final long nodeId = sNextNodeId.incrementAndGet();

        RunningApp(String appId, Bundle params) {
            this.appId = appId;
            this.params = params;
        }

        @Override
        public long getNodeId() {
            return nodeId;
        }

        @Override
        public Bundle getStartParams() {
            return params;
        }

        @Override
        public long getStartToken() {
            return nodeId;
        }

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public Page getActivePage() {
            return page;
        }

        @Override
        public void exit() {
            sApps.remove(appId, this);
        }
    }

    /** The page of a running app: keeps the events sent to its render layer, oldest first. */
    public static final class RunningPage implements Page {
        private final App app;
        private final List<JSONObject> renderEvents = new ArrayList<>();

        RunningPage(App app) {
            this.app = app;
        }

        @Override
        public App getApp() {
            return app;
        }

        public synchronized void receive(String action, JSONObject data) {
            JSONObject event = new JSONObject();
            event.put("action", action);
            event.put("data", data);
            renderEvents.add(event);
        }

        public synchronized List<JSONObject> getRenderEvents() {
            return new ArrayList<>(renderEvents);
        }
    }
}
