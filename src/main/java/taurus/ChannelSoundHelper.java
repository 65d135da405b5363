/*
 * Checks that each versioned V1 channel registered with the system still plays the sound expected
 * for its DtChannel, and resets the channel through a ChannelStrategy when it does not.
 * ensureChannelSound deletes channels under older global versions, then inspects the sound uri. On
 * a mismatch it bumps that channel's version and clears ChannelCache, so the next lookup builds
 * under a new id. Once a DtChannel passes or is reset, later calls in the process return at once.
 * getOrCreateChannel rebuilds a channel with a given Sound, bumping the version up to ten times
 * until the system reports the expected uri, and then caches it in ChannelCache.
 */
package taurus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;

import java.util.concurrent.ConcurrentHashMap;

public class ChannelSoundHelper {
    /**
     * One strategy shared by every static method. NotificationChannels also reaches it through
     * getChannelId and getSoundUri.
     */
    private static ChannelStrategy strategy = new ChannelVersionStrategy();
    /**
     * A channel marked true is never checked again in this process. A failed reset leaves it
     * unmarked, so the next call retries.
     */
    private static ConcurrentHashMap<DtChannel, Boolean> channelSoundDone = new ConcurrentHashMap<>(8);

    static void ensureChannelSound(DtChannel channel) {
        if (channel == null) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        Boolean b = channelSoundDone.get(channel);
        if (b != null && b) return;

        // Runs on every call for an unmarked channel, before the sound check.
        strategy.deleteOldChannels(channel);

        if (isChannelSoundSupported(channel)) {
            DtChannelUtils.logChannel("sound uri support");
            channelSoundDone.put(channel, true);
        } else {
            if (strategy.resetChannel(channel)) {
                channelSoundDone.put(channel, true);
                // Clears every cached channel, not only this one.
                ChannelCache.getInstance().clearCache();
            } else {
                DtChannelUtils.logChannel("channel sound compat failed.");
            }
        }
    }

    public static Uri getSoundUri(int rawId) {
        return strategy.getSoundUri(rawId);
    }

    public static String getChannelId(DtChannel channel) {
        return strategy.getVersionedChannelId(channel);
    }

    /**
     * 校验时可能存在异常，需要捕获，捕获后默认视为支持
     *
     * @param channel DtChannel
     * @return 是否支持音频通道对音频的校验
     */
    private static boolean isChannelSoundSupported(DtChannel channel) {
        // Returns false only for an android.resource uri in this package whose numeric path fails
        // isSoundMatching. A missing channel, no sound, a foreign host or any exception all count
        // as supported. For example, a path such as "/raw/ding" makes Integer.valueOf throw, and
        // the exception is caught.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationChannel c = NotificationChannels.getChannel(channel);
        if (c == null) {
            return true;
        }
        try {
            Uri uri = c.getSound();
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                return true;
            }
            if (!TextUtils.equals(uri.getHost(), AppContext2.getInstance().getApplication().getPackageName())) {
                // 不在当前应用内，都认为是正确的(针对用户选择音频的情况)
                return true;
            }
            // android.resource://<包名>/<rawId>
            if (TextUtils.equals(uri.getScheme(), ContentResolver.SCHEME_ANDROID_RESOURCE)
                && TextUtils.equals(uri.getHost(), AppContext2.getInstance().getApplication().getPackageName())) {
                String path = uri.getPath();
                if (path != null && path.startsWith("/")) {
                    String rawId = path.substring(1);
                    if (!NotificationChannels.isSoundMatching(channel, Integer.valueOf(rawId))) {
                        DtChannelUtils.logChannel(StringUtils.join("channel sound uri invalid:", rawId));
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            DtChannelUtils.logChannel(StringUtils.join("isChannelSoundSupport exception:", channel.name()));
        }
        return true;
    }

    /**
     * Needs both a device on O or later and a target SDK of 26 or more.
     */
    public static boolean isSoundSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            CompatUtils.getTargetSdkVersion(AppContext2.getInstance().getApplication()) >= 26;
    }

    public static NotificationChannel getChannel(DtChannel channel) {
        return NotificationChannels.getChannel(channel);
    }

    public static NotificationChannel getOrCreateChannel(DtChannel channel, Sound sound) {
        if (!isSoundSupported()) {
            return null;
        }
        if (channel == null) {
            DtChannelUtils.logChannel(" getOrCreateChannel failed, channel null");
            return null;
        }
        NotificationChannel dtChannel = getChannel(channel);
        int rawId = sound == null ? 0 : sound.getRawId();
        Uri expectUri = strategy.getSoundUri(rawId);
        if (dtChannel != null) {
            // A channel that already has the expected sound is returned without rebuilding or
            // caching.
            if (DtChannelUtils.isSameUri(expectUri, dtChannel.getSound())) {
                return dtChannel;
            }
        }
        boolean needVibrate = true;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Keeps the existing channel's vibration and importance. Without a channel the defaults
        // are vibrate on and HIGH.
        if (dtChannel != null) {
            needVibrate = dtChannel.shouldVibrate();
            importance = dtChannel.getImportance();
        }

        boolean isValid = false;
        int i = 0;
        // Each try builds in compat mode, reads the channel back from the system and compares its
        // sound with expectUri. A mismatch bumps the version, which deletes the current id, so the
        // next try uses a fresh id. Example: a channel at version 3 tries suffix 3, then 4, and so
        // on, rising by at most ten in one call.
        for (; i < 10; i++) {
            // 循环创建，死也要创建成功。留下一个能用的 NotificationChannel!
            NotificationChannels.buildChannelWithSound(channel, true, expectUri, needVibrate, importance);
            dtChannel = NotificationChannels.getChannel(channel);
            if (dtChannel != null) {
                Uri uri = dtChannel.getSound();
                if (DtChannelUtils.isSameUri(expectUri, uri)) {
                    isValid = true;
                    break;
                }
            }
            strategy.bumpChannelVersion(channel);
        }
        if (isValid) {
            // Cached so that ChannelCache.getOrCreateChannel returns this verified channel.
            ChannelCache.getInstance().putChannel(channel, dtChannel);
            return dtChannel;
        }
        DtChannelUtils.logChannel(" getOrCreateChannel failed, no channel valid found");
        return null;
    }

}
