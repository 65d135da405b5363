/*
 * Keeps one process-wide map from DtChannel to the NotificationChannel built for it on Android O
 * and later, and hands out channel ids to notification builders. getOrCreateChannel sends
 * version-2 channels to getCachedChannel, which builds from the DtChannel's own fields. Other
 * channels first pass through ChannelSoundHelper's sound check and are then built by
 * NotificationChannels.buildChannelWithSound, carrying over old sound and vibration settings when
 * no system channel exists yet. updateChannel keeps a separate queryId-to-channelId map and
 * replaces the system channel when the id changes. Methods that touch the maps are synchronized on
 * the single instance, and ChannelSoundHelper and ChannelVersionStrategy call back into
 * clearCache, putChannel and removeChannel.
 */
package taurus;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;

import java.util.HashMap;

public class ChannelCache {
    /**
     * Created lazily inside the synchronized getInstance, so only one instance is ever built.
     */
    private static volatile ChannelCache instance;

    private Application application;
    /**
     * Filled by the build methods and by putChannel. Entries are dropped by removeChannel or by
     * clearCache after a sound reset, so the next lookup builds again under the new versioned id.
     */
    private HashMap<DtChannel, NotificationChannel> channelCache;
    /**
     * Lives only in memory. After a restart the first updateChannel for a queryId sees oldId null,
     * and deleteChannelById then ignores the empty id and just creates the channel.
     */
    private HashMap<String, String> channelIdMap;
    /**
     * elapsedRealtime of the last sound log, used to limit that log to one line per second.
     */
    private long lastLogTime = 0;

    private ChannelCache() {
        application = AppContext2.getInstance().getApplication();
        channelCache = new HashMap<DtChannel, NotificationChannel>(16);
        channelIdMap = new HashMap<String, String>(8);
    }

    public static synchronized ChannelCache getInstance() {
        if (instance == null) {
            instance = new ChannelCache();
        }
        return instance;
    }

    /**
     * 传入业务元组{@link DtChannel}，获取对应的 channelId
     *
     * @param dtChannel 业务元组
     * @return channelId
     */
    public String getChannelId(DtChannel dtChannel) {
        // Below O notifications carry no channel id, so callers get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel channel = getOrCreateChannel(dtChannel);
        if (channel != null) {
            return channel.getId();
        }
        return null;
    }

    /**
     * 校验是否有震动
     *
     * @param dtChannel   业务元组
     * @param hasVibrator 当前设备是否有震动能力
     * @return 是否震动
     */
    public synchronized boolean shouldVibrate(DtChannel dtChannel, boolean hasVibrator) {
        // Reads only the cache and never builds a channel. Before the first build, the result is
        // just the device's vibrator capability.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return hasVibrator;
        }
        NotificationChannel channel = channelCache.get(dtChannel);
        if (channel == null) {
            return hasVibrator;
        }
        return channel.shouldVibrate();
    }

    /**
     * 通知通道更新，会覆盖之前的
     * 若 queryId 对应的 channelId 发生变化，删除旧通道并创建新通道
     *
     * @param queryId    查询用的 key
     * @param newId      新的 channelId
     * @param group      通道组
     * @param name       通道名称
     * @param soundUri   音频 uri
     * @param descript   通道描述
     */
    public synchronized String updateChannel(String queryId, String newId, DtChannelGroup group,
                                             String name, Uri soundUri, String descript) {
        if (TextUtils.isEmpty(newId) || group == null || TextUtils.isEmpty(name)) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // This gate returns early only when the navigator flag is off and the app targets an SDK
        // below O. An app targeting 28 always proceeds, whatever the flag says.
        if (!isChannelEnabled() && CompatUtils.getTargetSdkVersion(application) < Build.VERSION_CODES.O) {
            return null;
        }
        String oldId = channelIdMap.get(queryId);
        // TextUtils.equals treats two nulls as equal, and an unknown queryId gives null, so the
        // first call for a given queryId always creates a channel.
        if (!TextUtils.equals(oldId, newId)) {
            channelIdMap.put(queryId, newId);
            // The old id is deleted before the new one is created, so no stale channel stays
            // behind under the same queryId.
            NotificationChannels.deleteChannelById(oldId);
            NotificationChannels.createChannel(newId, group, name, NotificationManager.IMPORTANCE_HIGH, soundUri, descript);
            return newId;
        } else {
            // 默认认为通道的声音等没有变化
            return oldId;
        }
    }

    /**
     * 获取新建的{@link NotificationChannel}
     * 检查一次 DtChannel 的有效性，如果无效，增加一次版本号
     *
     * @param dtChannel 业务元组
     * @return 该业务元组对应的{@link NotificationChannel}
     */
    public synchronized NotificationChannel getOrCreateChannel(DtChannel dtChannel) {
        if (dtChannel == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // V2 channels skip the sound check and the version suffix; they are built once under their
        // plain id.
        if (dtChannel.version == 2) {
            // V2 版本通道
            return getCachedChannel(dtChannel);
        }
        // 这里以下代码都是创建 V1 版本通道
        if (!isChannelEnabled() && CompatUtils.getTargetSdkVersion(application) < Build.VERSION_CODES.O) {
            return null;
        }
        // Looks the channel up under the versioned id from ChannelSoundHelper.getChannelId. A null
        // result means the system has nothing registered for the current version.
        NotificationChannel systemChannel = NotificationChannels.getChannel(dtChannel);
        if (systemChannel != null) {
            // 距上一次记录超过 1 秒就记录一次 sound 的 uri
            long now = SystemClock.elapsedRealtime();
            // Example: with lastLogTime 4500, a call at 5000 skips the log and a call at 5600
            // writes it.
            if (now - lastLogTime > 1000) {
                lastLogTime = now;
                Uri beforeUri = systemChannel.getSound();
                DtChannelUtils.logChannel(StringUtils.join(dtChannel.name(), " sound: ", beforeUri == null ? "null" : beforeUri.toString()));
            }
        }

        // This call may bump the version, which removes this channel and clears the cache.
        // Monitors are reentrant, so the nested synchronized calls run on this thread. The cache
        // is read only afterwards, so a channel under the old id is never returned.
        ChannelSoundHelper.ensureChannelSound(dtChannel);

        NotificationChannel addChannel = channelCache.get(dtChannel);
        if (addChannel == null) {
            // compat stays true (built-in sound and the DtChannel's importance) unless no system
            // channel exists and stored settings are available. In that case the stored sound,
            // stored vibration and HIGH importance are used.
            boolean compat = true;
            Uri uri = null;
            boolean vibrate = true;
            if (systemChannel == null) {
                DtChannelUtils.SettingModel settingModel = DtChannelUtils.getSettings(dtChannel);
                if (!(settingModel != null && DtChannelUtils.supportsChannels())) {
                    DtChannelUtils.logChannel(" feature: no need compat setting.");
                } else {
                    compat = false;
                    Sound sound = Sound.fromValue(settingModel.getSound());
                    // An unknown sound gives rawId 0, which the strategy maps to a null uri.
                    int rawId = sound == null ? 0 : sound.getRawId();
                    uri = ChannelSoundHelper.getSoundUri(rawId);
                    vibrate = settingModel.hasVibrate();
                    DtChannelUtils.logChannel(StringUtils.join(" compat old setting:", uri != null ? uri.toString() : null,
                        String.valueOf(vibrate)));
                }
            }
            addChannel = NotificationChannels.buildChannelWithSound(dtChannel, compat, uri, vibrate, NotificationManager.IMPORTANCE_HIGH);
            channelCache.put(dtChannel, addChannel);
        }
        return addChannel;
    }

    /**
     * 获取缓存的{@link NotificationChannel}，不存在时创建并缓存
     *
     * @param dtChannel 业务元组
     * @return 该业务元组对应的{@link NotificationChannel}
     */
    public synchronized NotificationChannel getCachedChannel(DtChannel dtChannel) {
        if (dtChannel == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        if (!isChannelEnabled() && CompatUtils.getTargetSdkVersion(application) < Build.VERSION_CODES.O) {
            return null;
        }
        // Built once under the unversioned id and reused until it is removed or cleared.
        NotificationChannel addChannel = channelCache.get(dtChannel);
        if (addChannel == null) {
            addChannel = NotificationChannels.buildChannel(dtChannel);
            channelCache.put(dtChannel, addChannel);
        }
        return addChannel;
    }

    /**
     * 传入{@link DtChannel}，删除响应的{@link NotificationChannel}
     *
     * @param dtChannel 业务元组
     */
    public synchronized void removeChannel(DtChannel dtChannel) {
        if (dtChannel == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!isChannelEnabled() && CompatUtils.getTargetSdkVersion(application) < Build.VERSION_CODES.O) {
            return;
        }
        // Deletes under the current versioned id, so it has to run before the version is
        // incremented, as bumpChannelVersion does.
        NotificationChannels.deleteChannel(dtChannel);
        channelCache.remove(dtChannel);
    }

    private boolean isChannelEnabled() {
        boolean enabled = false;
        // Any Throwable from the navigator is traced, and the method then reports false.
        try {
            enabled = AppContext2.getInstance().getNavigator().isEnabled();
        } catch (Throwable e) {
            TraceUtil.recordTrace("dingtalkbase", null, StringUtils.join("isChannelEnabled failed error=", e.getMessage()));
        }
        return enabled;
    }

    /**
     * Drops every cached entry but leaves the system channels in place.
     */
    synchronized void clearCache() {
        channelCache.clear();
    }

    /**
     * A null key is ignored. ChannelSoundHelper stores here the channel whose sound it has
     * verified.
     */
    synchronized void putChannel(DtChannel dtChannel, NotificationChannel channel) {
        if (dtChannel != null) {
            channelCache.put(dtChannel, channel);
        }
    }
}
