/*
 * Shows connection and sync progress as animated text in one TextView. It reports through LiveData
 * whether that text is currently shown. SDK listeners and start() turn events into handler
 * messages: 0 unconnected, 1 connecting, 2 connected or authed, 3 sync start, 4 sync end.
 * StatusHandler keeps lastStatus and starts or stops two runnables that cycle four string frames
 * every 400 ms. start() registers the listeners and seeds state from the current sync and
 * connection status, and stop() undoes the registration.
 */
package taurus;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.ark.AIMAuthListener;
import com.alibaba.android.ark.AIMConnectionStatus;
import com.alibaba.android.ark.AIMSyncPlusTopicEventListener;
import com.alibaba.dinggov.util.NetworkUtil;
import com.alibaba.taurus.im.sync.SyncManager;

/**
 * <pre>
 *    desc   : 同步状态、网络连接状态文字动画设置
 * </pre>
 */

public class ImStatusDisplay {
    /**
     * Four frames per animation, picked by frame counter modulo array length.
     */
    private final int[] connectingTextIds = new int[]{AppResources9.StringIds.im_connecting_0, AppResources9.StringIds.im_connecting_1, AppResources9.StringIds.im_connecting_2, AppResources9.StringIds.im_connecting_3};
    private final int[] syncingTextIds = new int[]{AppResources9.StringIds.im_syncing_0, AppResources9.StringIds.im_syncing_1, AppResources9.StringIds.im_syncing_2, AppResources9.StringIds.im_syncing_3};
    private final TextView statusText;

    /**
     * Carries true while connecting, unconnected or syncing text is shown and false after it is
     * cleared; ProfileStatusPresenter hides its status view on true.
     */
    private StatusLiveData statusLiveData = new StatusLiveData();

    /**
     * The sync-end boolean is ignored; start and end map to messages 3 and 4.
     */
    private final AIMSyncPlusTopicEventListener syncListener = new AIMSyncPlusTopicEventListener() {

        @Override
        public void OnEndSyncServer(boolean b) {
            handler.sendEmptyMessage(4);
        }

        @Override
        public void OnStartSyncServer() {
            handler.sendEmptyMessage(3);
        }
    };

    /**
     * Only connection changes act; the other callbacks are empty. CS_CONNECTED itself does not
     * post here, only CS_AUTHED does.
     */
    private final AIMAuthListener authListener = new AIMAuthListener() {

        @Override
        public void OnKickout(String s) {
        }

        @Override
        public void OnLocalLogin() {
        }

        @Override
        public void OnGetAuthCodeFailed(int i, String s) {
        }

        @Override
        public void OnCheckAuthInfo(String s, int i, String s1, String s2) {
        }

        @Override
        public void OnConnectionStatusChanged(AIMConnectionStatus status) {
            if (status == AIMConnectionStatus.CS_UNCONNECTED) {
                // Dropping the pending message first means repeated unconnected events within one
                // second collapse into a single message 0.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1000L);
            } else if (status == AIMConnectionStatus.CS_AUTHED) {
                handler.sendEmptyMessage(2);
            } else if (status == AIMConnectionStatus.CS_CONNECTING) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void OnDeviceStatus(int p1, int p2, int p3, long p4) {
        }

        @Override
        public void OnMainServerCookieRefresh(String s) {
        }

    };
    /**
     * The handler is bound to the main looper, so listener callbacks from any thread touch the
     * TextView only through it.
     */
    private final Handler handler = new StatusHandler(Looper.getMainLooper());

    public ImStatusDisplay(TextView statusText) {
        this.statusText = statusText;
    }

    public void start() {
        connectingFrame = 0;
        syncingFrame = 0;
        // A repeated connecting message does not restart the animator, because the handler only
        // posts it on entering CS_CONNECTING. If stop() removed it while lastStatus stayed
        // connecting, it has to be reposted here.
        if (((StatusHandler) handler).lastStatus == AIMConnectionStatus.CS_CONNECTING) {
            handler.post(connectingAnimator);
        }
        SyncManager.getInstance().addTopicListener(syncListener);
        if (AimServiceManager.Companion.getMultiConvService().getAuthService() != null) {
            AimServiceManager.Companion.getMultiConvService().getAuthService().AddListener(authListener);
        }

        // Sync status 0 posts the sync-start message and 1 the sync-end message; other values post
        // nothing.
        if (SyncManager.getInstance().getSyncStatus() == 0) {
            handler.sendEmptyMessage(3);
        } else if (1 == SyncManager.getInstance().getSyncStatus()) {
            handler.sendEmptyMessage(4);
        }

        if (AimServiceManager.Companion.getMultiConvService().getAuthService() != null) {
            AIMConnectionStatus origStatus = AimServiceManager.Companion.getMultiConvService().getAuthService().GetConnectionStatus();
            // Unlike the listener, seeding treats CS_CONNECTED like CS_AUTHED and sends the
            // unconnected message without the one-second delay.
            if (origStatus == AIMConnectionStatus.CS_CONNECTED || origStatus == AIMConnectionStatus.CS_AUTHED) {
                handler.sendEmptyMessage(2);
            } else if (origStatus == AIMConnectionStatus.CS_CONNECTING) {
                handler.sendEmptyMessage(1);
            } else if (origStatus == AIMConnectionStatus.CS_UNCONNECTED) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Removes the listeners, both animators and any pending unconnected message. lastStatus and
     * other queued messages are left as they are.
     */
    public void stop() {
        SyncManager.getInstance().removeTopicListener(syncListener);
        if (AimServiceManager.Companion.getMultiConvService().getAuthService() != null) {
            AimServiceManager.Companion.getMultiConvService().getAuthService().RemoveListener(authListener);
        }
        handler.removeCallbacks(connectingAnimator);
        handler.removeCallbacks(syncingAnimator);
        handler.removeMessages(0);
    }


    /**
     * lastStatus starts null and changes only through these messages; it is what keeps repeated
     * messages from restarting animations.
     */
    class StatusHandler extends Handler {

        private AIMConnectionStatus lastStatus;

        public StatusHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // Messages 0 and 1 share one path: with a network the text animates as
                    // connecting, and without one it shows the fixed unconnected text.
                    if (NetworkUtil.isNetworkAvailable(TaurusManager.getApplication())) {
                        if (lastStatus != AIMConnectionStatus.CS_CONNECTING) {
                            lastStatus = AIMConnectionStatus.CS_CONNECTING;
                            removeCallbacks(syncingAnimator);
                            connectingFrame = 0;
                            post(connectingAnimator);
                        }
                    } else {
                        if (lastStatus != AIMConnectionStatus.CS_UNCONNECTED) {
                            lastStatus = AIMConnectionStatus.CS_UNCONNECTED;
                            removeCallbacks(syncingAnimator);
                            removeCallbacks(connectingAnimator);
                            statusText.setText(AppResources9.StringIds.im_unconnected);
                            statusLiveData.dispatchValue(true);
                        }
                    }
                    break;
                case 2:
                    // Already connected with nothing on screen means there is nothing to clear, so
                    // the log and callback removal are skipped.
                    if (lastStatus == AIMConnectionStatus.CS_CONNECTED && TextUtils.isEmpty(statusText.getText())) {
                        return;
                    }

                    ImLog.logError("IMStatusDisplayManager", "connect status changed: connected");

                    removeCallbacks(syncingAnimator);
                    removeCallbacks(connectingAnimator);
                    // Text and LiveData are reset only when leaving connecting or unconnected;
                    // from null or connected they are left as they are.
                    if (lastStatus == AIMConnectionStatus.CS_CONNECTING || lastStatus == AIMConnectionStatus.CS_UNCONNECTED) {
                        statusText.setText(null);
                        statusLiveData.dispatchValue(false);
                    }
                    lastStatus = AIMConnectionStatus.CS_CONNECTED;
                    break;
                case 3:
                    ImLog.logError("IMStatusDisplayManager", "connect status changed: sync start");

                    syncingFrame = 0;
                    // Sync start forces lastStatus to connected and replaces any connecting
                    // animation with the sync frames from frame 0.
                    lastStatus = AIMConnectionStatus.CS_CONNECTED;
                    removeCallbacks(connectingAnimator);
                    removeCallbacks(syncingAnimator);
                    post(syncingAnimator);
                    break;
                case 4:
                    ImLog.logError("IMStatusDisplayManager", "connect status changed: sync end");

                    removeCallbacks(syncingAnimator);
                    // Sync end clears the text and reports hidden whatever lastStatus is.
                    statusText.setText(null);
                    statusLiveData.dispatchValue(false);
                    break;
            }
        }
    }

    private int connectingFrame = 0;
    /**
     * Each run shows the next frame, queues itself again in 400 ms and reports visible.
     * stopIfConnected runs after the repost so that removeCallbacks can cancel that pending run.
     * For example, frame counter 5 picks index 5 % 4 = 1.
     */
    private final Runnable connectingAnimator = new Runnable() {
        @Override
        public void run() {
            statusText.setText(connectingTextIds[connectingFrame++ % connectingTextIds.length]);
            handler.postDelayed(this, 400L);
            statusLiveData.dispatchValue(true);
            stopIfConnected();
        }

        private void stopIfConnected() {
            AIMConnectionStatus origStatus;
            if (AimServiceManager.Companion.getMultiConvService().getAuthService() != null) {
                origStatus = AimServiceManager.Companion.getMultiConvService().getAuthService().GetConnectionStatus();
                if (origStatus == AIMConnectionStatus.CS_CONNECTED || origStatus == AIMConnectionStatus.CS_AUTHED) {
                    handler.removeCallbacks(this);
                    statusLiveData.dispatchValue(false);
                    statusText.setText(null);
                }
            }
        }
    };

    private int syncingFrame = 0;
    /**
     * Same cycle as the connecting animator, but it ends once SyncManager reports sync status 1.
     */
    private final Runnable syncingAnimator = new Runnable() {

        @Override
        public void run() {
            statusText.setText(syncingTextIds[syncingFrame++ % syncingTextIds.length]);
            handler.postDelayed(this, 400L);
            statusLiveData.dispatchValue(true);
            stopIfSynced();
        }

        private void stopIfSynced() {
            if (1 == SyncManager.getInstance().getSyncStatus()) {
                statusText.setText(null);
                handler.removeCallbacks(this);
                statusLiveData.dispatchValue(false);
            }
        }

    };

    public void observeStatus(LifecycleOwner lifecycle, Observer<Boolean> observer) {
        statusLiveData.observe(lifecycle, observer);
    }

    /**
     * False until a value has been delivered, since postValue applies the value on a later
     * main-thread pass, so a read right after dispatchValue can still see the older value.
     */
    public boolean isStatusVisible() {
        return statusLiveData.getValue() != null && (Boolean) statusLiveData.getValue();
    }

    /**
     * Raw-typed LiveData whose every update, including outside postValue calls, goes through
     * dispatchValue to LiveData.postValue. A non-Boolean passed to postValue fails the cast.
     */
    static class StatusLiveData extends LiveData {

        private StatusLiveData() {
        }

        @Override
        public void postValue(Object o) {
            dispatchValue((Boolean) o);
        }

        protected void dispatchValue(Boolean hidden) {
            super.postValue(hidden);
        }
    }
}
