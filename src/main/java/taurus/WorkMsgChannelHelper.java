/*
 * Manages the Android O+ notification channel for work messages. It gives the channel a high
 * importance, the default IM sound, red lights and vibration. The channel id ends with a version
 * number stored in PreferenceStore. ensureWorkMsgChannel checks the live channel's sound and, when
 * it differs, deletes the channel, increments the stored version, and creates a fresh channel
 * under the new id.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.dinggov.notification.inapp.TaurusChannel;

/**
 * Notification channel for work messages.
 */
public class WorkMsgChannelHelper {

    /**
     * Returns null below Android O, where channels do not exist. Otherwise it reuses the channel
     * for the current versioned id or creates it the first time.
     */
    public  static NotificationChannel getWorkMsgChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;

        // The stored version is appended to the channel id so a changed channel can be recreated under a new id
        int channelVersion = PreferenceStore.getInt(TaurusManager.getApplication(), "channel_version_work_msg", 0);
        String channelId = TaurusChannel.WORK_MSG.getChannelId() + channelVersion;

        NotificationManager notificationManager =
                (NotificationManager)TaurusManager.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // Creation happens only when no channel with this id exists. The existing channel's
        // settings are returned as they stand.
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(channelId, AppContextHolder.getInstance().getContext().getString(R.string.work_msg_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(ChannelSoundHelper.getSoundUri(Sound.Sound_IM_DEFAULT.getRawId()), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(0XFFFF0000);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }



    /**
     * Call this instead of getWorkMsgChannel when the sound must match the default IM sound. A
     * changed sound leads to a new channel id.
     */
    public static NotificationChannel ensureWorkMsgChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel notificationChannel = getWorkMsgChannel();
        Uri uri = ChannelSoundHelper.getSoundUri(Sound.Sound_IM_DEFAULT.getRawId());
        if (notificationChannel == null) {
            return null;
        }

        // Once a channel is created, an app cannot change its sound. Creating it again under a
        // deleted id restores the old settings, so a new id is needed.
        if (!DtChannelUtils.isSameUri(notificationChannel.getSound(), uri)) {
            NotificationManager notificationManager =
                    (NotificationManager) TaurusManager.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.deleteNotificationChannel(notificationChannel.getId());

            // Increments the stored version before calling getWorkMsgChannel again. For example,
            // version 0 becomes 1, so the base id plus "1" is created.
            int versionCode = PreferenceStore.getInt(TaurusManager.getApplication(), "channel_version_work_msg", 0) + 1;
            PreferenceStore.putInt(TaurusManager.getApplication(), "channel_version_work_msg", versionCode);
            notificationChannel = getWorkMsgChannel();
        }
        return notificationChannel;

    }
}
