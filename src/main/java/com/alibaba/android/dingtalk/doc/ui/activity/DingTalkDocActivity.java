/*
 * Hosts the document editor web page with a custom navigation bar and a text or sheet bottom
 * toolbar, and, when DocConfig enables it, keeps a recorder notification's elapsed time current
 * while the user is away. Two UniChannel subscribers on the voice-recorder channel set the shared
 * recording flag and start time. A home-key broadcast receiver then posts recordTimerTask, which
 * updates the notification every second until onResume, the end event or onDestroy removes it.
 */
package com.alibaba.android.dingtalk.doc.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.doc.util.RecorderNotificationHelper;
import com.alibaba.android.dingtalk.doccore.base.EditorBizEntity;
import com.alibaba.android.dingtalk.doccore.hybride.NavigationExtPlugin;
import com.alibaba.android.dingtalk.doccore.ui.activity.BaseEditorToolBarActivity;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.webview.RimetWebView;

import taurus.DocConfig;
import taurus.DocNavigationBar;
import taurus.DocToolGroup;
import taurus.MainHandler;
import taurus.PreferenceStore;
import taurus.SheetToolGroup;
import taurus.UniChannelUtil;

public class DingTalkDocActivity extends BaseEditorToolBarActivity {
    /**
     * Query parameter that getDocType reads from the stored page URL.
     */
    private final String typeKey = "type";

    private DocNavigationBar navigationHelper;

    private RecorderNotificationHelper recorderNotificationHelper;

    private IUniSubscriber recorderStartSubscriber;

    private IUniSubscriber recorderEndSubscriber;

    /**
     * Set true by the start event and false by the end event; the home-key receiver only starts
     * the timer while it is true.
     */
    private boolean recording = false;

    /**
     * Self-reposting one-second ticker created in initSubscribers; it keeps running, and holding
     * this activity, until removed from MainHandler.
     */
    private Runnable recordTimerTask;

    /**
     * Wall-clock millis of the last start event, the base for the elapsed time shown.
     */
    private long recordStartTime;

    private HomeKeyReceiver homeKeyReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so provideDelegateModel can return its overflow menu if
        // the base class asks for a navigation model during setup.
        navigationHelper = new DocNavigationBar(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; if mActionBarDelegate is still null then, no navigation
        // binding happens.
        setupEditor();

        // The notification helper, subscribers and home-key receiver exist only when this flag is
        // on, which is why later methods null-check them.
        if (DocConfig.isVideoRecorderNotificationEnabled()) {
            recorderNotificationHelper = new RecorderNotificationHelper(this);
            startRecorderListening();

            registerHomeKeyReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Back in front, the notification is refreshed and the ticker stopped, so durations only
        // tick while the user is away.
        if (recorderNotificationHelper != null) {
            recorderNotificationHelper.refresh();
        }

        if (recordTimerTask != null) {
            MainHandler.get().removeCallbacks(recordTimerTask);
        }
    }

    private void setupEditor() {
        if (mActionBarDelegate != null && navigationHelper != null) {
            navigationHelper.applyDelegate(mActionBarDelegate);
            navigationHelper.bindModel(mActionBarDelegate.provideDelegateModel());
        }
    }

    @Override
    public void onDestroy() {
        if (navigationHelper != null) {
            navigationHelper.release();
        }

        if (toolbarContainer != null) {
            toolbarContainer.onDestroy();
        }

        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }

        // The ticker reposts itself without end, so it must be removed before the activity goes
        // away.
        if (recordTimerTask != null) {
            MainHandler.get().removeCallbacks(recordTimerTask);
        }

        removeSubscribers();
        super.onDestroy();
    }

    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> modelClazz) {
        // Only a NavigationModel request with an available overflow menu is answered here; every
        // other model class comes from the base activity.
        if (NavigationModel.class.equals(modelClazz) && null != navigationHelper && null != navigationHelper.getOverflowMenu()) {
            return navigationHelper.getOverflowMenu();
        } else {
            return super.provideDelegateModel(modelClazz);
        }
    }

    @Override
    public void onWebViewInit(RimetWebView webView) {
        super.onWebViewInit(webView);
        if (webView != null) {
            webView.registerPlugin("internal.alidoc.navigation", new NavigationExtPlugin());
        }
    }

    /**
     * Reads the type query parameter from the URL kept in PreferenceStore; a stored URL ending in
     * ?type=s gives s, while no URL, no type or an unqueryable URL gives d.
     */
    private String getDocType() {
        String url = PreferenceStore.getString(getApplicationContext(), "url");
        if (!TextUtils.isEmpty(url)) {
            String type = null;
            try {
                type = Uri.parse(url).getQueryParameter(typeKey);
                if (!TextUtils.isEmpty(type)) {
                    return type;
                }
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            }
        }

        return "d";
    }

    @Override
    public EditorBizEntity createBizEntity() {
        EditorBizEntity entity = new EditorBizEntity();
        entity.mIsEditorToolBarEnable = true;// 底栏相关开关
        String type = getDocType();
        // Only type d gets the text toolbar; any other value, such as s, gets the sheet toolbar.
        if ("d".equals(type)) {
            entity.mEditorToolSource = new DocToolGroup();// 文本底栏
        } else {
            entity.mEditorToolSource = new SheetToolGroup();// 表格底栏
        }
        return entity;
    }

    @Override
    public Bundle getTrackInfo() {
        // 为统一打点提供容器的context信息
        if (mWebView != null) {
            // Built only when a web view exists; otherwise the method returns null.
            Bundle trackInfo = new Bundle();
            trackInfo.putInt("container_type", 4);
            if (mActionBarDelegate != null) {
                trackInfo.putString("title", mActionBarDelegate.getActionBarTitle());
            }

            // Falls back to the web view's page title when the action bar gives no title or there
            // is no delegate.
            if (TextUtils.isEmpty(trackInfo.getString("title"))) {
                trackInfo.putString("title", mWebView.getTitle());
            }
            // file_url is the same key that DocHomeActivity.dispatchToWebView fills with the
            // incoming URI.
            trackInfo.putString("url", getIntent().getStringExtra("file_url"));
            return trackInfo;
        }
        return null;
    }

    private void startRecorderListening() {
        initSubscribers();
        UniChannelUtil.subscribe("channel.media.voice.recorder", "recorder_start", recorderStartSubscriber);
        UniChannelUtil.subscribe("channel.media.voice.recorder", "recorder_end", recorderEndSubscriber);
    }

    private void initSubscribers() {
        // Each run passes now minus recordStartTime to the notification and reposts itself after
        // 1000 ms; started at 10,000 ms and run at 13,500 ms, it reports 3,500 ms.
        recordTimerTask = new Runnable() {
            @Override
            public void run() {
                long curTime = System.currentTimeMillis();
                if (recorderNotificationHelper != null) {
                    recorderNotificationHelper.updateDuration(curTime - recordStartTime);
                }
                MainHandler.get().postDelayed(this, 1000);
            }
        };

        if (recorderStartSubscriber == null) {
            recorderStartSubscriber = new IUniSubscriber() {
                @Override
                public void handleEvent(String channel, String event, boolean direct, String targetInTenant,
                                        JSONObject param) {
                    recording = true;
                    recordStartTime = System.currentTimeMillis();
                }
            };
        }

        if (recorderEndSubscriber == null) {
            recorderEndSubscriber = new IUniSubscriber() {
                @Override
                public void handleEvent(String channel, String event, boolean direct, String targetInTenant,
                                        JSONObject param) {
                    recording = false;
                    // Stops any running ticker before the notification is refreshed.
                    if (recordTimerTask != null) {
                        MainHandler.get().removeCallbacks(recordTimerTask);
                    }

                    if (recorderNotificationHelper != null) {
                        recorderNotificationHelper.refresh();
                    }
                }
            };
        }
    }

    /**
     * Unsubscribes with the same channel and event names used in startRecorderListening;
     * subscribers never created are skipped.
     */
    private void removeSubscribers() {
        if (recorderStartSubscriber != null) {
            UniChannelUtil.unsubscribe("channel.media.voice.recorder", "recorder_start", recorderStartSubscriber);
        }

        if (recorderEndSubscriber != null) {
            UniChannelUtil.unsubscribe("channel.media.voice.recorder", "recorder_end", recorderEndSubscriber);
        }
    }

    private void registerHomeKeyReceiver() {
        homeKeyReceiver = new HomeKeyReceiver();
        // Registered only when the recorder flag is on, and unregistered in onDestroy.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, homeFilter);
    }

    class HomeKeyReceiver extends BroadcastReceiver {

        private HomeKeyReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // 按下home键或任务列表时会发送action = ACTION_CLOSE_SYSTEM_DIALOGS 的广播，reason = homekey 或 recentapps
            String reason =  intent.getStringExtra("reason");
            // Only the homekey reason starts the ticker, and only while recording, so opening
            // recent apps does not.
            if (TextUtils.equals(reason, "homekey") && recording && recordTimerTask != null) {
                MainHandler.get().post(recordTimerTask);
            }
        }
    }
}
