/*
 * Static helpers that create, find and delete Android O notification channels through
 * NotificationManager. buildChannelWithSound serves V1 DtChannels, using the versioned id from
 * ChannelSoundHelper and a sound chosen per enum value. buildChannel serves V2 channels, using the
 * plain id and a raw resource named by soundName. createChannel builds the free-form channels that
 * updateChannel asks for. Each builder first creates the channel's group when one is given, then
 * registers the channel and returns the object it built. isSoundMatching repeats the enum-to-sound
 * table of buildChannelWithSound's compat branch, and ChannelSoundHelper uses it to spot a channel
 * whose stored sound differs.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;

class NotificationChannels {

    /**
     * Looks up the current versioned id; the result is null when the system has no channel under
     * that id.
     */
    static NotificationChannel getChannel(DtChannel dtChannel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationManager manager = (NotificationManager) AppContext2.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.getNotificationChannel(ChannelSoundHelper.getChannelId(dtChannel));
    }

    static NotificationChannel createChannel(String channelId, DtChannelGroup group, String name, int importance, Uri soundUri, String desc) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // An empty id or name creates nothing and returns null.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(name)) {
            return null;
        }
        Context context = AppContext2.getInstance().getApplication();
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.BLUE);

        // A null soundUri leaves the channel without sound.
        channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

        channel.setDescription(desc);

        if (group != null) {
            NotificationChannelGroup notificationChannelGroup = createGroup(group);
            if (notificationChannelGroup != null) {
                channel.setGroup(notificationChannelGroup.getId());
            }
        }

        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.createNotificationChannel(channel);
        return channel;
    }

    /**
     * A raw id that Sound.isSoundVailed rejects fails before the channel is even checked.
     */
    public static boolean isSoundMatching(DtChannel channel, int rawId) {
        if (!Sound.isSoundVailed(rawId)) {
            return false;
        }
        boolean match = false;
        if (channel == null) {
            return false;
        }
        switch (channel) {
        case Ding:
            match = rawId == AppResources.raw.ding;
            break;
        case Ding_LONG_SOUND:
            match = rawId == AppResources.raw.ad_ding_long_sound;
            break;
        case Message_Vip:
            match = rawId == AppResources.raw.ada_audio_509;
            break;
        case Message_At_Me:
            match = rawId == AppResources.raw.ada_audio_505;
            break;
        case Message_Red_Packet:
            match = rawId == AppResources.raw.ada_audio_522;
            break;
        case Telephone:
            match = rawId == AppResources.raw.incoming;
            break;
        // These cases, and every enum value not listed, expect the general sound. That includes
        // Mute and Download, which buildChannelWithSound makes silent.
        case Message:
        case Message_At_Me_IM:
        case Message_Red_Packet_IM:
        case Message_Vip_IM:
        default:
            match = rawId == AppResources.raw.general;
            break;
        }
        return match;
    }

    static NotificationChannel buildChannel(DtChannel channel) {
        if (channel == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        DtChannelUtils.logChannel(StringUtils.join("create v2 channel:", channel.getChannelId()));
        Context context = AppContext2.getInstance().getApplication();

        // The name comes from the DtChannel's string resource, and the importance is taken as-is
        // from the DtChannel.
        String name = context.getString(channel.nameRes);
        NotificationChannel notificationChannel = new NotificationChannel(channel.getChannelId(), name, channel.importance);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(NumberUtils.valueOrDefault(channel.vibrate, true));

        if (!TextUtils.isEmpty(channel.soundName)) {
            notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" +
                channel.soundName), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }

        if (channel.group != null) {
            NotificationChannelGroup notificationChannelGroup = createGroup(channel.group);
            if (notificationChannelGroup != null) {
                notificationChannel.setGroup(notificationChannelGroup.getId());
            }
        }

        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.createNotificationChannel(notificationChannel);
        return notificationChannel;
    }

    static NotificationChannel buildChannelWithSound(DtChannel channel, boolean compat, Uri compatUri, boolean compatVibrate, int compatImportance) {
        if (channel == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        DtChannelUtils.logChannel(StringUtils.join("create channel:", ChannelSoundHelper.getChannelId(channel)));

        Context context = AppContext2.getInstance().getApplication();

        // compat true takes the DtChannel's own importance and built-in sound. compat false takes
        // the caller's importance, vibration and uri.
        int importance = compat ? channel.importance : compatImportance;
        String name = context.getString(channel.nameRes);
        NotificationChannel notificationChannel = new NotificationChannel(ChannelSoundHelper.getChannelId(channel), name, importance);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        if (compat) {
            notificationChannel.enableVibration(true);
        } else {
            notificationChannel.enableVibration(compatVibrate);
        }
        switch (channel) {
        case Ding: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.ding) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Ding_LONG_SOUND: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.ad_ding_long_sound) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Message:
        case Message_At_Me_IM:
        case Message_Red_Packet_IM:
        case Message_Vip_IM: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.general) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Telephone: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.incoming) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Message_Vip: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.ada_audio_509) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Message_At_Me: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.ada_audio_505) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        case Message_Red_Packet: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.ada_audio_522) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        // Mute and Download are always silent and never vibrate, whatever compat says, overriding
        // the vibration set above.
        case Mute: {
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            break;
        }
        case Download: {
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            break;
        }
        default: {
            notificationChannel.setSound(compat ? getSoundUri(AppResources.raw.general) : compatUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            break;
        }
        }
        if (channel.group != null) {
            NotificationChannelGroup notificationChannelGroup = createGroup(channel.group);
            if (notificationChannelGroup != null) {
                notificationChannel.setGroup(notificationChannelGroup.getId());
            }
        }

        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android does not change the sound or vibration of an existing channel id when it is
        // created again, so a different sound needs a new id, which ChannelVersionStrategy
        // supplies.
        mManager.createNotificationChannel(notificationChannel);
        return notificationChannel;
    }

    /**
     * Creates or updates the group under group.id and returns the object it built.
     */
    private static NotificationChannelGroup createGroup(DtChannelGroup group) {
        if (group == null || group == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Context context = AppContext2.getInstance().getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = context.getString(group.nameRes);
        NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(group.id, name);
        notificationManager.createNotificationChannelGroup(notificationChannelGroup);
        return notificationChannelGroup;
    }

    private static Uri getSoundUri(int id) {
        return ChannelSoundHelper.getSoundUri(id);
    }

    /**
     * Deletes under the current versioned id, not the plain id used by buildChannel.
     */
    static void deleteChannel(DtChannel channel) {
        if (channel == null) {
            return;
        }
        deleteChannelById(ChannelSoundHelper.getChannelId(channel));
    }

    static void deleteChannelById(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Empty ids are ignored, which covers the null oldId passed by updateChannel.
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        DtChannelUtils.logChannel(StringUtils.join("delete channel:", channelId));
        NotificationManager notificationManager = (NotificationManager) AppContext2.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channelId);
    }
}
