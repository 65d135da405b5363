package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.Map;

import taurus.ConversationTags;
import taurus.UserTracker;

/**
 * The forward page's click statistics: where the page was opened from, and for space files the
 * transfer source and the statistic key the opener asked to count under.
 */
public class MsgForwardStatistics {

    private final String mNavigatorFrom;
    private final String mSpaceTransferSrc;
    private final String mSpaceStatisticKey;

    public MsgForwardStatistics(String navigatorFrom, String spaceTransferSrc, String spaceStatisticKey) {
        mNavigatorFrom = navigatorFrom;
        mSpaceTransferSrc = spaceTransferSrc;
        mSpaceStatisticKey = spaceStatisticKey;
    }

    /** The forward page was opened. */
    public void enterPageStatistics() {
        Map<String, String> args = new HashMap<>();
        if (!TextUtils.isEmpty(mNavigatorFrom)) {
            args.put("from", mNavigatorFrom);
        }
        UserTracker.getInstance().ctrlClicked("chat_forward_page_enter", args);
    }

    /** The user confirmed a forward. */
    public void forwardMsgStatistics() {
        Map<String, String> args = new HashMap<>();
        if (!TextUtils.isEmpty(mNavigatorFrom)) {
            args.put("from", mNavigatorFrom);
        }
        UserTracker.getInstance().ctrlClicked("chat_forward_alert_send_clicked", args);
    }

    /** A space file is sent into conversation; counted under the opener's key, if it gave one. */
    public void clickSpaceStatistic(Conversation conversation) {
        if (TextUtils.isEmpty(mSpaceStatisticKey)) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        if (!TextUtils.isEmpty(mSpaceTransferSrc)) {
            args.put("src", mSpaceTransferSrc);
        }
        if (conversation != null) {
            args.put("to", ConversationTags.toChatTag(conversation));
        }
        UserTracker.getInstance().ctrlClicked(mSpaceStatisticKey, args);
    }
}
