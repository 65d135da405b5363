/*
 * Decides when VoiceRecordManager may run an upload pass and handles records too old to upload.
 * isRecording allows a pass only on Wi-Fi, five or more minutes after the time stored by
 * stopRecord, and only while stopRecord's same-day counter is 3 or less. startRecord hands
 * directories older than thirty days to ExpertRecordImpl's timeout handling and deletes each one
 * once that call succeeds.
 */
package com.alibaba.android.dingtalkim.session.header.deploy.expert;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.NetworkUtils;

import java.io.File;

import taurus.ActivityHolder;
import taurus.ActivityUtils;
import taurus.DataCallback2;
import taurus.ExpertRecordImpl;
import taurus.FileNameUtils;
import taurus.PreferenceStore;
import taurus.TextFormatter;
import taurus.TraceUtil;
import taurus.UserTracker;
import taurus.VoiceRecordHost;

public class VoiceUploadStrategyImpl implements VoiceRecordHost {
    private final Context context;
    /**
     * Counts stopRecord calls that fall on the same day as the previous stamp; it lives only in
     * memory, so a new instance starts at 0.
     */
    private int consecutiveFailures;

    public VoiceUploadStrategyImpl(Context context) {
        this.context = ActivityHolder.hold(context);
        this.consecutiveFailures = 0;
    }

    @Override
    public boolean isRecording() {
        if (!NetworkUtils.isWifi(context)) {
            return false;
        }

        // At most one upload every 5 minutes
        long lastUpTime = PreferenceStore.getLong("pref_key_im_last_record_upload_success_time");
        long nowTime = ActivityUtils.now();
        if (nowTime - lastUpTime < 300000) {
            return false;
        }

        // Once same-day stopRecord calls push the counter to 4, every later check that day fails.
        // On the next day isSameDay is false, so a pass runs and its stopRecord resets the counter
        // to 0.
        if (TextFormatter.isSameDay(lastUpTime, nowTime) && consecutiveFailures > 3) {
            return false;
        }

        TraceUtil.recordTrace("im", "VoiceUploadStrategyImpl", "canUploadRecord, currentTime:"+nowTime);
        return true;
    }

    @Override
    public void stopRecord() {
        long lastUpTime = PreferenceStore.getLong("pref_key_im_last_record_upload_success_time");
        long nowTime = ActivityUtils.now();
        PreferenceStore.putLong("pref_key_im_last_record_upload_success_time", nowTime);

        if (TextFormatter.isSameDay(lastUpTime, nowTime)) {
            consecutiveFailures++;
        } else {
            consecutiveFailures = 0;
        }
    }

    @Override
    public boolean startRecord(long orderId, final String path, Activity activity) {
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }

            final File file = new File(path);
            if (!file.isDirectory()) {
                return false;
            }

            // delete audio file it can't be upload in a month
            if (ActivityUtils.now() - file.lastModified() > 2592000000L) {
                // 2592000000 ms is 30 × 24 × 3600 × 1000, that is thirty days since the directory
                // was last modified.
                DataCallback2<Boolean> cb = new DataCallback2<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean data) {
                        onDeleted(data);
                    }

                    public void onDeleted(Boolean ignored) {
                        TraceUtil.recordTrace("im", "VoiceUploadStrategyImpl", "path is deleted:" + path);
                        FileNameUtils.deleteFile(path);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        TraceUtil.recordTrace("im", "VoiceUploadStrategyImpl", reason);
                    }

                    @Override
                    public void onProgress(Boolean progress, int numProgress) {

                    }
                };
                // Without an activity the callback is used unwrapped.
                if (activity != null) {
                    cb = UserTracker.wrapCallback(cb, DataCallback2.class, activity);
                }

                // True tells onEnterForeground to skip uploading this order. The directory is
                // deleted only when recordTimeout reports success; a failure only traces the
                // reason.
                ExpertRecordImpl.getInstance().recordTimeout(orderId, cb);
                return true;
            }
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            TraceUtil.recordTrace("im", "VoiceUploadStrategyImpl", t.getStackTrace().toString());
        }
        return false;
    }

    @Override
    public boolean isRecordingId(long orderId) {
        return true;
    }

    @Override
    public void removeRecord(long orderId) {
    }
}
