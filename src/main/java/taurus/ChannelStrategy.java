package taurus;

import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.DtChannel;

/**
 * Decides how channel ids, versions and sound uris are derived. ChannelSoundHelper uses a single
 * instance for all of them.
 */
public interface ChannelStrategy {

    /**
     * 删除低于当前版本号的旧 channels
     */
    void deleteOldChannels(DtChannel channel);

    /**
     * 当"sound"不合法时重置 channel
     */
    boolean resetChannel(DtChannel channel);

    /**
     * 获取对应 soundId 的 uri
     *
     * @param rawId 声音资源的 rawId
     * @return 声音 uri
     */
    Uri getSoundUri(int rawId);

    /**
     * 获取带 version 的对应 channelId
     * V2 版本不使用
     *
     * @param channel 业务元组
     * @return 业务 channelId
     */
    String getVersionedChannelId(DtChannel channel);

    /**
     * 升级当前版本号
     *
     * @param dtChannel 需要升级版本号的{@link DtChannel}
     */
    boolean bumpChannelVersion(DtChannel dtChannel);
}
