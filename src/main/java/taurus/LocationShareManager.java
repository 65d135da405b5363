/*
 * Entry point for realtime location sharing. It decides whether to show the share window, join an
 * existing session or create one, and checks the gray config, the network, location permission and
 * whether the floating window already shows a share. The resulting session is recorded in
 * ConversationSessionManager, and position updates flow through updateLocation to
 * LocationReporter. As an app-state listener it schedules a leave two minutes after the app goes
 * to the background, cancels it on return, and tells the user if sharing was stopped in the
 * meantime.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.chat.gis.FloatWindowStyle;
import com.alibaba.android.dingtalkim.chat.gis.object.LocationShareInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

/**
 * 实时位置分享管理器<br/>
 * 处理实时位置共享相关入口<br/>
 *
 */
public class LocationShareManager implements APPStateListener, NetworkMonitor.AppEventListener {
    /**
     * Bound to the main looper, so the delayed stop runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Leaves the session through the floating window manager and records that this happened in the
     * background, so the next return to the foreground shows a notice.
     */
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            GisFloatWindowManager.getInstance().leaveSession();
            stoppedInBackground = true;
        }
    };
    private final LifecycleMonitor lifecycleMonitor;
    private final LocationReporter locationReporter;
    /**
     * Set by stopRunnable and cleared once the notice has been shown.
     */
    private boolean stoppedInBackground;

    /**
     * 获取实时位置分享管理器实例
     *
     * @return 实例
     */
    public static LocationShareManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registers with the network and lifecycle monitors once, when the singleton is first created.
     */
    private LocationShareManager() {
        NetworkMonitor.getInstance().addListener(this);
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(this);
        locationReporter = new LocationReporter();
    }

    @Override
    public void onEnterBackground() {
        // 进入后台开始计时，超时后停止共享
        if (getCurrentSession() != null) {
            // The delay of 120000 ms is two minutes, and it is scheduled only while a share is
            // active.
            handler.postDelayed(stopRunnable, 120000L);
        }
    }

    @Override
    public void onEnterForeground() {
        // 进入前台取消计时任务
        cancelPendingStop();
        // 提示共享已停止
        if (stoppedInBackground) {
            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_im_location_share_stopped);
            stoppedInBackground = false;
        }
    }

    /**
     * removeCallbacks drops every pending copy of stopRunnable, even if the app went to the
     * background several times.
     */
    private void cancelPendingStop() {
        // 移除倒计时任务
        handler.removeCallbacks(stopRunnable);
    }

    /**
     * 获取会话分享信息
     *
     * @param conversation 会话
     * @return 分享信息
     */
    public LocationShareInfo getShareInfo(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        // Share info is stored in the conversation extension under realtimeLocationInfo as a JSON
        // string; an empty value means no share exists.
        String extension = conversation.extension("realtimeLocationInfo");
        Logger3.log("LocationShareManager", new String[]{
                "cid:", conversation.conversationId(), ", hasLocationShareInfo:",
                extension});
        if (TextUtils.isEmpty(extension)) {
            Logger3.log("LocationShareManager", "extension location is null.");
            return null;
        }
        return LocationShareInfo.fromJsonStr(extension);
    }

    public boolean isSharing() {
        // Sharing is judged from the current conversation's extension, not from whether a local
        // session exists.
        return getShareInfo(ConversationSessionManager.getInstance().getConversation()) != null;
    }

    public void joinShare(final String cid, final String sessionId) {
        // Uses the topmost foreground activity, not one supplied by the caller.
        final Activity activity = lifecycleMonitor.getForegroundTopActivity();
        if (activity == null) {
            Logger3.log("LocationShareManager", "no activity, return");
            return;
        }
        if (!ActivityUtils.isNetworkAvailable(activity)) {
            showErrorDialog(activity,
                    ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_network_disconnected));
            return;
        }
        // Without location permission the join waits for the grant; a denial leads to no further
        // action.
        if (!PermissionManager2.hasPermissions((Context) activity,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            PermissionManager2.requestPermissionsWithCallback(activity, 1234,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                    new AbstractPermissionListener() {
                @Override
                public void grant() {
                    doJoin(activity, cid, sessionId);
                }
            });
            return;
        }
        doJoin(activity, cid, sessionId);
    }

    private void doJoin(Activity activity, final String cid, final String sessionId) {
        // Repeats the gray-config, network and floating-window checks, because a permission grant
        // can arrive after the earlier checks.
        if (!checkCanShare(activity, cid)) {
            return;
        }
        // Only the in-memory conversation cache is consulted, so a conversation that is not loaded
        // aborts the join.
        final Conversation conversation = IMEngine.getIMService(ConversationService.class).
                getConversationFromMemory(cid);
        if (conversation == null) {
            Logger3.log("LocationShareManager", new String[]{
                    "conversation is null in cache from cid:", cid,
                    ", return"});
            return;
        }
        Logger3.log("LocationShareManager", new String[]{
                "start joinLocationShare, cid:", cid, ", sessionId:",
                sessionId});
        DataCallback2 callback = new DataCallback2<LocationSession>() {
            @Override
            public void onProgress(LocationSession data, int progress) {
            }

            @Override
            public void onDataReceived(LocationSession data) {
                handleSession(data);
            }

            public void handleSession(final LocationSession session) {
                if (session == null) {
                    Logger3.log("LocationShareManager", "joinSession result is null");
                    return;
                }
                Logger3.log("LocationShareManager",
                        new String[]{
                                "joinSession success, cid:", conversation.conversationId(), ", sessionId:",
                                sessionId});

                // On success the joined session becomes current and the full floating window
                // opens.
                ConversationSessionManager.getInstance().setSession(
                        new ConversationSession(conversation, session));

                GisFloatWindowManager.getInstance().show(FloatWindowStyle.FullFloatWindow);
            }

            @Override
            public void onException(final String code, final String reason) {
                Logger3.log("LocationShareManager", new String[]{
                        "joinSession exception code=", code, ", reason=",
                        reason});

                ActivityUtils.showError(code, reason);
            }
        };
        // UserTracker wraps the callback together with the activity before the request is sent.
        callback = UserTracker.track(callback, DataCallback2.class, activity);
        // Joining sends no location; positions are uploaded afterwards through updateLocation.
        RealtimeLocationService.joinSession2(
                new JoinSessionRequest(sessionId, conversation.conversationId(), null), callback);
    }

    public void startShare(Activity activity, Conversation conversation) {
        if (!ActivityUtils.isActivityAlive(activity) || conversation == null) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(activity)) {
            showErrorDialog(activity, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_network_disconnected));
            return;
        }

        // 分享信息
        LocationShareInfo shareInfo = getShareInfo(conversation);
        // Without share info no share exists yet, so the share window opens and the conversation
        // is remembered for a later createSession; with share info the existing session is joined.
        if (shareInfo == null) {
            // 不存在分享信息，显示分享组件
            GisFloatWindowManager.getInstance().show(FloatWindowStyle.FullFloatWindow);
            ConversationSessionManager.getInstance().setConversation(conversation);
        } else {
            // 存在分享信息，直接加入
            joinShare(conversation.conversationId(), shareInfo.getSessionId());
        }
    }

    public void createSession(Activity activity, final Conversation conversation, String previewMediaId) {
        if (conversation == null) {
            return;
        }
        if (!checkCanShare(activity, conversation.conversationId())) {
            return;
        }

        SessionCreateRequest createrequest = new SessionCreateRequest(conversation.conversationId(), previewMediaId);

        DataCallback2<LocationSession> callback = new DataCallback2<LocationSession>() {
            @Override
            public void onProgress(LocationSession data, int progress) {
            }

            @Override
            public void onDataReceived(LocationSession data) {
                handleSession(data);
            }

            public void handleSession(final LocationSession session) {
                if (session == null) {
                    Logger3.log("LocationShareManager", "createRealtimeLocationSession result is null");
                    return;
                }
                Logger3.log("LocationShareManager", "createRealtimeLocationSession success");

                // Unlike doJoin, a created session is recorded without opening the floating window
                // here.
                ConversationSessionManager.getInstance().setSession(
                        new ConversationSession(conversation, session));
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showError(code, reason);
                Logger3.log("LocationShareManager", new String[]{
                        "createRealtimeLocationSession exception code:", code, ", reason:",
                        reason});
            }
        };

        RealtimeLocationService.createSession(
                createrequest, CallbackProxy.wrap(callback, DataCallback2.class, activity));
    }

    private boolean checkCanShare(Activity activity, String cid) {
        // When the ImGrayConfig check fails, the user sees a not-open toast and nothing is
        // requested.
        if (!ImGrayConfig.isSdkAtLeast23()) {
            Logger3.log("LocationShareManager", "location share disable, return");
            ActivityUtils.showToast(ResourceIds.AltStringIds.dt_common_function_not_open);
            return false;
        }
        if (!ActivityUtils.isNetworkAvailable(activity)) {
            showErrorDialog(activity, ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_network_disconnected));
            return false;
        }
        // 如果已经显示，则直接返回
        if (GisFloatWindowManager.getInstance().isShowing()) {
            Logger3.log("LocationShareManager", "float window is showing, return");
            // With a window already showing, the same conversation reopens it full size and any
            // other conversation gets an ongoing-share toast. Both paths return false, so no
            // second request is sent.
            if (TextUtils.equals(ConversationSessionManager.getInstance().getSessionId(), cid)) {
                GisFloatWindowManager.getInstance().show(FloatWindowStyle.FullFloatWindow);
            } else {
                ActivityUtils.showToast(ResourceIds.AltStringIds.dt_im_location_share_ongoing);
            }
            return false;
        }
        return true;
    }

    private void showErrorDialog(Activity activity, String message) {
        if (!ActivityUtils.isActivityAlive(activity) || TextUtils.isEmpty(message)) {
            return;
        }
        // The dialog only informs the user; its confirm listener is empty.
        new DDAppCompatAlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(ResourceIds.AltStringIds.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public ConversationSession getCurrentSession() {
        return ConversationSessionManager.getInstance().getSession();
    }

    /**
     * Clears the current session, the reporter's guards and any pending background stop; this
     * method makes no leave-service call.
     */
    public void stopShare() {
        ConversationSessionManager.getInstance().reset();
        locationReporter.reset();
        cancelPendingStop();
    }

    public void updateLocation(LocationInfo location) {
        // With no current session data, the reporter ignores the location.
        LocationSession data = ConversationSessionManager.getInstance().getSessionData();
        locationReporter.upload(data, location);
    }

    /**
     * Holder idiom, so the manager and its listener registrations are created on the first
     * getInstance call.
     */
    static class SingletonHolder {
        static final LocationShareManager instance = new LocationShareManager();

        private SingletonHolder() {
        }
    }
}
