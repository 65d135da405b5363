/*
 * Filter for global mode: when the chat_add_app_config value is "global", only a fixed set of
 * standard entry types pass and group voting follows its own switch. In any other mode every
 * non-null entry passes.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * 按全局配置过滤
 */
public class GlobalConfigAppFilter implements ChatAppFilter {

    /**
     * Read once when the filter is created, so a later config change reaches only filters built
     * afterwards.
     */
    private final boolean globalOnly =
            TextUtils.equals(SmartGroupConfig.getString(ResourceIds.AltStringIds.chat_add_app_config), "global");

    @Override
    public boolean isAllowed(Conversation conversation, ChatAppEntry appEntry) {
        if (appEntry == null) {
            return false;
        }

        if (!globalOnly) {
            return true;
        }

        switch (appEntry.getType()) {
            case Album: // 相册
            case Camera: // 拍摄
            case Picture: // 图片
            case Video: // 小视频
            case VideoConfChat: // 视频会议
            case Space:
            case Live:
            case Ding:
            case DingSchedule: //钉钉会议
            case BurnChat:
            case NameCard: // 群名片
            case Favorite: // 收藏
            case File: // 文件
                return true;
            case GroupVote: // 群投票
                // Group voting is allowed by default when its switch is unset.
                return SmartGroupConfig.getBoolean(ResourceIds.AltStringIds.is_support_group_vote, true);
            default: // Unknown
                return false;
        }
    }

    @Override
    public void prepare(Conversation conversation) {

    }

}
