/*
 * Keeps deployment voice records in a per-user directory and uploads them. The constructor builds
 * the directory, creates the uploader and the upload strategy, and registers a local broadcast
 * receiver, so release() must be called to unregister it. A background broadcast takes a wake
 * lock. A foreground broadcast releases it and, when VoiceUploadStrategyImpl allows, uploads each
 * non-empty order directory with up to three tries. A home resume from the main activity shows a
 * one-time dialog, built from JSON stored in preferences, that opens a stored url.
 */
package com.alibaba.android.dingtalkim.session.header.deploy.expert;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityHolder;
import taurus.AppContext2;
import taurus.DataCallback2;
import taurus.FileNameUtils;
import taurus.JsonUtils2;
import taurus.NotificationController;
import taurus.NumberUtils;
import taurus.PreferenceStore;
import taurus.ResourceIds;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;
import taurus.VoiceNotifyImpl;
import taurus.VoiceRecord;
import taurus.VoiceRecordHost;
import taurus.VoiceRecordImpl;

public class VoiceRecordManager {
    /**
     * Wrapped by ActivityHolder.hold; serves as the context for Wi-Fi checks, callback wrapping,
     * dialogs and web navigation.
     */
    private final Activity activity;
    private final VoiceRecord recordUploader;
    private final NotificationController recordCleaner;
    private final VoiceRecordHost uploadStrategy;
    private final Statistics statistics;
    /**
     * Path <filesDir>/deploy_records/<current uid>. listPendingRecords and onEnterForeground treat
     * each child name as an order id, and the uid segment keeps each user's records in a separate
     * directory.
     */
    private final String recordDir;

    private BroadcastReceiver rimetReceiver;
    private BroadcastReceiver backupReceiver;
    private long pendingOrderId;
    /**
     * Set when the interrupted-record dialog is prepared and read later by its positive button, so
     * it has to outlive that method call.
     */
    private VoiceMetaData interruptedMeta;

    public VoiceRecordManager(Activity activity) {
        this.activity = ActivityHolder.hold(activity);


        this.recordDir = StringUtils3.join(new String[]{activity.getFilesDir().getAbsolutePath(), File.separator,
            "deploy_records", File.separator, String.valueOf(UserEngineInterface.getInterfaceImpl().getCurrentUid())});
        FileNameUtils.ensureDirectory(recordDir);

        // Shared uploader for user uploads, checkRecord, the wake lock and release;
        // onEnterForeground creates a separate VoiceRecordImpl for each pending order.
        this.recordUploader = new VoiceRecordImpl(activity, recordDir);
        this.recordCleaner = new VoiceNotifyImpl();
        this.uploadStrategy = new VoiceUploadStrategyImpl(this.activity.getApplicationContext());
        this.statistics = UserTracker.getTracker();

        registerReceiver4();
    }

    /**
     * Order ids below 1 give false. Otherwise the method logs a click with type "1" (the
     * foreground pass logs "0") and starts an upload with three tries. True means the upload was
     * started, not that it finished, because the result arrives in a callback.
     */
    public boolean uploadRecordByUser(long orderId, boolean force) {
        if (orderId < 1) {
            return false;
        }
        {
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("type", "1");
            statistics.ctrlClicked("VoiceRecordManager", "deploy_expert_record_upload_click", filter);
        }
        TraceUtil.recordTrace("im", "VoiceRecordManager", "uploadRecordByUser:" + orderId);
        this.uploadRecord(orderId, force, 3, recordUploader);
        return true;
    }

    /**
     * Makes one upload attempt and, on failure, calls itself with one fewer try. It stops when the
     * tries fall below 1, when the strategy rejects the id, or when force is false and the device
     * is not on Wi-Fi, so force=true allows an upload off Wi-Fi.
     */
    private void uploadRecord(final long orderId, final boolean force, final int maxTryTimes,
                              final VoiceRecord uploader) {
        final boolean canUpload = uploadStrategy.isRecordingId(orderId);
        TraceUtil.recordTrace("im", "VoiceRecordManager", StringUtils3.join(new String[]{"uploadRecord, orderId:", String.valueOf(orderId), ", force:", Boolean.toString(force),
            ", maxTryTimes:", Integer.toString(maxTryTimes), ", canUpload:", Boolean.toString(canUpload)}));
        if (maxTryTimes < 1 || !canUpload || (!force && !NetworkUtils.isWifi(activity))) {
            return;
        }

        uploader.uploadRecord(orderId, UserTracker.wrapCallback(new DataCallback2<Void>() {
            @Override
            public void onDataReceived(Void data) {
                onUploadSuccess(data);
            }

            public void onUploadSuccess(Void ignored) {
                uploadStrategy.removeRecord(orderId);
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.recordTrace("im", "VoiceRecordManager", "reason," + reason);
                // Starting at 3, failures lead to calls with 2, 1 and then 0, and the call with 0
                // returns at the first guard, so at most three attempts are made.
                final int nextTries = maxTryTimes - 1;
                if (maxTryTimes > 0) {
                    uploadRecord(orderId, force, nextTries, uploader);
                }
            }

            @Override
            public void onProgress(Void progress, int numProgress) {

            }
        }, DataCallback2.class, activity));
    }

    /**
     * Ids below 1 give false without touching the uploader; otherwise the answer is what
     * recordUploader.discardRecord returns for that order.
     */
    public boolean checkRecord(long orderId) {
        if (orderId < 1) {
            return false;
        }


        final boolean res = recordUploader.discardRecord(orderId);
        TraceUtil.recordTrace("im", "VoiceRecordManager", StringUtils3.join(new String[]{"checkRecord, orderId:", String.valueOf(orderId), ", res:", Boolean.toString(res)}));

        return res;
    }

    /**
     * The null check turns repeat calls into no-ops. LocalBroadcastManager delivers only
     * broadcasts sent inside this process, and release() unregisters through the same singleton
     * manager.
     */
    private void registerReceiver4() {
        if (rimetReceiver != null) {
            return;
        }


        rimetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                final String action = intent.getAction();
                if ("com.alibaba.android.rimet.background".equals(action)) {
                    onEnterBackground();
                } else if ("com.alibaba.android.rimet.foreground".equals(action)) {
                    onEnterForeground();
                } else if ("com.alibaba.android.rimet.home.resumed".equals(action)) {
                    // The dialog is offered only when the sender sets this extra to true; a
                    // missing extra counts as false.
                    final boolean fromMainActivity = intent.getBooleanExtra("intent_key_im_home_resumed",
                        false);
                    if (fromMainActivity) {
                        tryShowRecordInterruptedDialog();
                    }
                }
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.android.rimet.background");
        filter.addAction("com.alibaba.android.rimet.foreground");
        filter.addAction("com.alibaba.android.rimet.home.resumed");

        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(rimetReceiver, filter);
    }

    /**
     * Returns null when recordDir lists as null or empty. Otherwise it keeps each child whose own
     * listing is non-empty or null and skips empty directories. For example, "123" holding one
     * file and an empty "456" give ["123"].
     */
    private List<String> listPendingRecords() {
        final File[] files = FileNameUtils.listFiles(recordDir);
        if (files == null || files.length == 0) {
            return null;
        }

        List<String> pendingRecords = new ArrayList<String>();
        for (File file : files) {
            if (file == null) {
                continue;
            }
            final File[] audios = FileNameUtils.listFiles(file.getAbsolutePath());

            if (audios == null || audios.length > 0) {
                pendingRecords.add(file.getName());
            }
        }

        return pendingRecords;
    }

    /**
     * The wake lock is released before any gate, so it is dropped even when no upload pass is
     * allowed.
     */
    private void onEnterForeground() {
        TraceUtil.recordTrace("im", "VoiceRecordManager", "onEnterForeground");
        recordUploader.releaseWakeLock();

        if (!uploadStrategy.isRecording()) {
            return;
        }

        final List<String> pendingRecords = listPendingRecords();
        if (pendingRecords == null || pendingRecords.isEmpty()) {
            return;
        }
        {
            Map<String, String> filter = new HashMap<String, String>();
            filter.put("type", "0");
            statistics.ctrlClicked("VoiceRecordManager", "deploy_expert_record_upload_click", filter);
        }
        // Names that are not numbers parse to -1. When startRecord returns true, the entry is
        // older than thirty days and has gone to timeout handling, so it is not uploaded.
        // Otherwise it gets its own uploader and an unforced upload with three tries, which needs
        // Wi-Fi.
        for (String orderString : pendingRecords) {
            if (TextUtils.isEmpty(orderString)) {
                continue;
            }

            final long orderId = NumberUtils.parseLong(orderString, -1);
            final String path = StringUtils3.join(new String[]{recordDir, File.separator, orderString});

            if (uploadStrategy.startRecord(orderId, path, this.activity)) {
                continue;
            }

            final VoiceRecord uploader = new VoiceRecordImpl(activity, recordDir);
            this.uploadRecord(orderId, false, 3, uploader);
        }

        // Runs once per pass while the uploads are still only started, so it ignores their
        // results; it stamps the pass time that throttles the next pass.
        uploadStrategy.stopRecord();
    }

    private void onEnterBackground() {
        TraceUtil.recordTrace("im", "VoiceRecordManager", "onEnterBackground");
        // Taken on each background broadcast and released on the next foreground broadcast.
        recordUploader.acquireWakeLock();
    }

    /**
     * An empty value, a parse error or a null parse result returns before the key is removed, so
     * only a dialog that was shown clears the stored JSON. The cancel button only dismisses the
     * dialog.
     */
    private void tryShowRecordInterruptedDialog() {
        final String voiceMetaString = PreferenceStore.getString("pref_key_im_deploy_record_interrupted_v2", "");
        if (TextUtils.isEmpty(voiceMetaString)) {
            TraceUtil.recordTrace("im", "VoiceRecordManager", "voiceMetaData, isEmpty");
            return;
        }

        try {
            interruptedMeta = (VoiceMetaData) JsonUtils2.fromJson(createGson(), voiceMetaString, voiceMetaType());
            TraceUtil.recordTrace("im", "VoiceRecordManager", interruptedMeta != null ? interruptedMeta.toString() : "voice meta from json ret null");
        } catch (Throwable t) {
            t.printStackTrace();
            TraceUtil.recordTrace("im", "VoiceRecordManager", t.getMessage());
            return;
        }

        if (interruptedMeta == null) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setMessage(ResourceIds.AltStringIds.dt_record_interrupted);
        builder.setPositiveButton(ResourceIds.AltStringIds.dt_record_continue_record, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                statistics.ctrlClicked("VoiceRecordManager", "deploy_expert_record_continue_click", null);
                WebViewInterface.getInterfaceImpl().nav2WebView(activity, interruptedMeta.getUrl(), "");
            }
        });
        builder.setNegativeButton(ResourceIds.AltStringIds.cancel, null);
        builder.show();

        TraceUtil.recordTrace("im", "VoiceRecordManager", "tryShowRecordInterruptedDialog, show");

        // 只弹窗一次
        PreferenceStore.remove("pref_key_im_deploy_record_interrupted_v2");
    }

    /**
     * Both switches must be on: the feature switch and the contact config switch, which counts as
     * false when unset.
     */
    public static boolean isDeployRecordEnabled() {
        final boolean featureEnabled = FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen(
            "f_deployment_record_enable");
        final boolean configEnabled = ContactInterface.getInterfaceImpl().getConfigSwitch(
            "contact_service_deploy_record", false);
        return featureEnabled && configEnabled;
    }

    private Gson createGson() {
        return AppContext2.getInstance().getAppDelegate().getGson();
    }

    private Type voiceMetaType() {
        return new TypeToken<VoiceMetaData>() {
        }.getType();
    }

    /**
     * Exceptions are caught and traced, so an unregister that throws (Android throws
     * IllegalArgumentException for a receiver that is not registered) does not stop release().
     */
    private void unregisterBackupReceiver() {
        try {
            if (backupReceiver != null) {
                activity.getApplicationContext().unregisterReceiver(backupReceiver);
                backupReceiver = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            TraceUtil.recordTrace("im", "VoiceRecordManager", t.getMessage());
        }
    }

    /**
     * Order: the local receiver, then the backup receiver, then cancelRecord for pendingOrderId,
     * then recordCleaner.release.
     */
    public void release() {
        if (rimetReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(rimetReceiver);
            rimetReceiver = null;
        }

        unregisterBackupReceiver();
        recordUploader.cancelRecord(pendingOrderId);
        recordCleaner.release();
    }

    /**
     * Result codes with fixed numbers that skip 1; getStatusCode renders the number as text, so
     * PERMISSION_DENIED gives "4".
     */
    public enum DeploymentRecordStatus {
        SUCCESS(0),
        INVALID_PARAM(2),
        UNKNOWN(3),
        PERMISSION_DENIED(4);

        final int code;

        DeploymentRecordStatus(int code) {
            this.code = code;
        }

        public String getStatusCode() {
            return String.valueOf(code);
        }
    }

    /**
     * Shape of the JSON stored under pref_key_im_deploy_record_interrupted_v2. Only url is used,
     * by the dialog; orderId appears only in toString.
     */
    static class VoiceMetaData {
        @Expose
        private String url;
        @Expose
        private long orderId;

        VoiceMetaData() {
        }

        String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return StringUtils3.join(new String[]{"VoiceMetaData{", "url='", url, "'",
                ", orderId=", String.valueOf(orderId),
                "}"});
        }

    }
}
