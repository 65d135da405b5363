/*
 * Gives each DtChannel a version number, stored through PreferenceUtil under the channel's name,
 * and appends it to the base channel id so a channel can be replaced by a new system channel. A
 * global "notice_channel_version" is loaded once and is the default for channels with no stored
 * value. bumpChannelVersion deletes the current channel through ChannelCache, then increments and
 * stores the version. deleteOldChannels removes ids built from lower global versions. Per-channel
 * versions are cached in versionMap under its own lock.
 */
package taurus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;

import java.util.HashMap;

class ChannelVersionStrategy implements ChannelStrategy {
    /**
     * -1 means not yet loaded. The field is volatile for the double-checked load in
     * ensureVersionLoaded.
     */
    private volatile int version = -1;

    private final HashMap<DtChannel, Integer> versionMap = new HashMap<>(8);

    private int getVersion(DtChannel dtChannel) {
        ensureVersionLoaded();
        if (dtChannel == null) {
            return version;
        }
        synchronized (versionMap) {
            Integer num = versionMap.get(dtChannel);
            if (num == null) {
                // The first read for a channel falls back to the global version and is then
                // cached.
                num = PreferenceUtil.getInt(dtChannel.name(), version);
                versionMap.put(dtChannel, num);
            }
            return num;
        }
    }

    /**
     * Returns the old value and stores old+1 in both the map and preferences. Example: a stored 2
     * becomes 3 and the method returns 2.
     */
    private int incrementVersion(DtChannel dtChannel) {
        ensureVersionLoaded();
        if (dtChannel == null) {
            return version;
        }
        synchronized (versionMap) {
            Integer num = versionMap.get(dtChannel);
            if (num == null) {
                num = PreferenceUtil.getInt(dtChannel.name(), version);
            }
            versionMap.put(dtChannel, num + 1);
            PreferenceUtil.putInt(dtChannel.name(), num + 1);
            return num;
        }
    }

    /**
     * Double-checked load that locks on NotificationChannels.class. It always returns true.
     */
    public boolean ensureVersionLoaded() {
        if (version < 0) {
            synchronized (NotificationChannels.class) {
                if (version < 0) {
                    version = PreferenceUtil.getInt("notice_channel_version", 0);
                }
            }
        }
        return true;
    }

    private String getVersionSuffix(DtChannel dtChannel) {
        return toVersionSuffix(getVersion(dtChannel));
    }

    /**
     * Versions of 0 or below give an empty suffix, so version 0 uses the bare base id; version 3
     * appends "3".
     */
    private String toVersionSuffix(int version) {
        return version <= 0 ? "" : String.valueOf(version);
    }

    @Override
    public void deleteOldChannels(DtChannel channel) {
        ensureVersionLoaded();
        // With a global version of 0 there is no older id to delete.
        if (version < 1) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager mManager = (NotificationManager) AppContext2.getInstance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mManager == null) {
            return;
        }
        // Uses the global version. Example: version 3 deletes base+"2", base+"1", then the bare
        // base id.
        for (int i = version - 1; i >= 0; i--) {
            String id = channel.getChannelId() + toVersionSuffix(i);
            NotificationChannel c = mManager.getNotificationChannel(id);
            if (c != null) {
                DtChannelUtils.logChannel(StringUtils.join("find error channel, delete: ", id));
                mManager.deleteNotificationChannel(id);
            }
        }
    }

    @Override
    public boolean resetChannel(DtChannel channel) {
        // Always reports success, because bumpChannelVersion returns true.
        return bumpChannelVersion(channel);
    }

    @Override
    public Uri getSoundUri(int rawId) {
        // rawId 0 means no sound, and callers pass the resulting null to setSound.
        if (rawId == 0) {
            return null;
        }
        return Uri.parse("android.resource://" + AppContext2.getInstance().getApplication().getPackageName() + "/" + rawId);
    }

    @Override
    public String getVersionedChannelId(DtChannel channel) {
        ensureVersionLoaded();
        return channel.getChannelId() + getVersionSuffix(channel);
    }

    /**
     * 更新当前{@link NotificationChannel}版本号
     * 升级前会删除该{@link DtChannel}对应的通道及其缓存
     */
    @Override
    public boolean bumpChannelVersion(DtChannel dtChannel) {
        if (dtChannel == null) {
            return true;
        }
        ensureVersionLoaded();
        // Has to run before incrementVersion, because removeChannel deletes under the current id;
        // reversing the order would delete the new id.
        ChannelCache.getInstance().removeChannel(dtChannel);
        int fromV = incrementVersion(dtChannel);
        // incrementVersion returns the value from before the increment.
        int toV = fromV + 1;
        DtChannelUtils.logChannel(StringUtils.join(dtChannel.name(), " invalid, version increase from ", String.valueOf(fromV), " to ", String.valueOf(toV)));
        return true;
    }

}
