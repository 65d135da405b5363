/*
 * Registers a lifecycle listener through init2 when the app starts. Each activity in the matched
 * package binds GetWatermarkConfigService when it is created and unbinds when it is destroyed, all
 * over one shared ServiceConnection. Activities that start before the binder arrives wait in a
 * list that onServiceConnected drains, while later ones are drawn at once. The lines come from a
 * JSON config read over IGetWatermarkConfig, and WatermarkDrawable2 paints them into a full-size
 * tagged view.
 */
package com.alibaba.taurus.doc.wps;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import taurus.AppInitializer;
import taurus.Resources2;
import taurus.WatermarkDrawable2;

/**
 * Draws a text watermark over activities of the cn.norvavio.moffice.plugin.app.multiactivity package,
 * using config read from GetWatermarkConfigService over a bound connection.
 */
public class GDWpsWatermarkProvider implements IProvider, AppInitializer {
    @Override
    public void init2(Application app) {
        // All watermark state, meaning the queue, the binder and the connection, lives in this one
        // listener instance rather than in the provider.
        app.registerActivityLifecycleCallbacks(new WatermarkLifecycleCallbacks());
    }

    private void drawWatermark(Activity activity, ArrayList<String> lines) {
        // lines is null whenever the config is missing, unreadable, or does not enable docPreview,
        // so such an activity gets no overlay.
        if (activity.isDestroyed() || null == lines) {
            return;
        }
        FrameLayout rootview = (FrameLayout)activity.findViewById(android.R.id.content);
        // The class-object tag marks an overlay already added, so a second start of the same
        // activity does not stack another one.
        if (rootview == null || rootview.findViewWithTag(GDWpsWatermarkProvider.class) != null) {
            return;
        }
        View view = new View(activity);
        FrameLayout.LayoutParams linearParams =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top and bottom margins both equal doc_bottom_height, which leaves a band uncovered
        // at each edge of the content area.
        linearParams.topMargin = activity.getResources().getDimensionPixelSize(Resources2.ResourceIds.doc_bottom_height);
        linearParams.bottomMargin = activity.getResources().getDimensionPixelSize(Resources2.ResourceIds.doc_bottom_height);
        view.setTag(GDWpsWatermarkProvider.class);
        view.setBackground(new WatermarkDrawable2(activity, lines));
        rootview.addView(view, linearParams);

    }

    @Override
    public void init(Context context) {

    }

    class WatermarkLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Holds activities started before the binder arrived. Android delivers both lifecycle
         * callbacks and connection callbacks on the main thread, so this list is only touched
         * there.
         */
        private ArrayList<Activity> activities = new ArrayList<>();
        /**
         * Null until the first connection, and null again after a disconnect. While it is null,
         * started activities are queued instead of drawn.
         */
        private IGetWatermarkConfig watermarkService;
        private ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                watermarkService = IGetWatermarkConfig.Stub.asInterface(service);
                // Each queued activity gets its own getWatermarkLines call, which is one remote
                // call per activity. The list is then cleared so this path never draws on an
                // activity twice.
                for (Activity activity : activities) {
                    Log.i("GDWpsWatermarkProvider", "drawDelayedUserWatermark:" + activity);
                    drawWatermark(activity, getWatermarkLines());
                }
                activities.clear();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i("GDWpsWatermarkProvider", "onServiceDisconnected:" + name);
                // From here on, newly started activities queue until onServiceConnected runs
                // again.
                watermarkService = null;
            }
        };

        private WatermarkLifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only activities whose class name has this package prefix bind; all others are
            // ignored by every callback here.
            if (activity.getClass().getName().startsWith("cn.norvavio.moffice.plugin.app.multiactivity")) {
                bindWatermarkService(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activity.getClass().getName().startsWith("cn.norvavio.moffice.plugin.app.multiactivity")) {
                if (watermarkService == null) {
                    activities.add(activity);
                } else {
                    drawWatermark(activity, getWatermarkLines());
                }
            }
        }

        ArrayList<String> getWatermarkLines() {
            // Returns null when there is no binder, when the call fails, when the JSON cannot be
            // read or throws, or when docPreview is not enabled.
            if (null == watermarkService) {
                return null;
            }
            String watermarkConfig = null;
            try {
                watermarkConfig = watermarkService.getWatermarkConfig();
            } catch (RemoteException e) {
                Log.e("GDWpsWatermarkProvider", e.toString());
            }
            if (null != watermarkConfig) {
                try {
                    JSONObject object = JSON.parseObject(watermarkConfig);
                    // watermarkStatus must be positive. fastjson's getIntValue gives 0 for a
                    // missing key, so a config without that key draws nothing.
                    if (0 < object.getIntValue("watermarkStatus")) {
                        JSONArray array = object.getJSONArray("targetPages");
                        if (null != array) {
                            boolean enabled = false;
                            // The first entry named docPreview with value 1 enables the watermark.
                            // A docPreview entry with any other value does not end the search.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                if ("docPreview".equals(o.getString("name"))) {
                                    if (1 == o.getIntValue("value")) {
                                        enabled = true;
                                        break;
                                    }
                                }
                            }
                            if (enabled) {
                                ArrayList<String> texts = new ArrayList<>();
                                String userName = object.getString("userName");
                                String account = object.getString("account");
                                // userName and account are joined with no separator: userName "U"
                                // and account "42" give "U42". When both are absent, an empty
                                // first line is still added.
                                StringBuilder sb = new StringBuilder();
                                if (null != userName) {
                                    sb.append(userName);
                                }
                                if (null != account) {
                                    sb.append(account);
                                }
                                texts.add(sb.toString());

                                // This is an optional second line; without contentCustom the list
                                // holds a single entry.
                                String contentCustom = object.getString("contentCustom");
                                if (null != contentCustom) {
                                    texts.add(contentCustom);
                                }
                                return texts;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            return null;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A queued activity that stops before the binder arrives is dropped, so
            // onServiceConnected never draws on it. It is queued again if it starts again while
            // the binder is still missing.
            activities.remove(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity.getClass().getName().startsWith("cn.norvavio.moffice.plugin.app.multiactivity")) {
                unbindWatermarkService(activity);
            }
        }

        private void bindWatermarkService(Activity activity) {
            Intent intent = new Intent();
            // The service is addressed by explicit class name within the activity's own package.
            intent.setClassName(activity.getPackageName(), GetWatermarkConfigService.class.getName());
            // Every binding shares the one connection, so a single onServiceConnected serves all
            // waiting activities. BIND_AUTO_CREATE creates the service if it is not running.
            activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        private void unbindWatermarkService(Activity activity) {
            // Every matching activity bound in onActivityCreated, so it always unbinds here.
            activity.unbindService(connection);
        }
    }

}
