/*
 * Removes the one-to-one conversation between the signed-in account and the meeting from
 * conversation lists. Each entry point first runs an optional wrapped filter, then builds the
 * target id with getConfCid and deletes the first list entry whose id matches.
 */
package com.alibaba.taurus.dingtalkadapter.im.conversation;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.taurus.tele.api.DTMeetingModuleInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.Iterator;
import java.util.List;

import taurus.AccountManager;

public class ConversationConfFilter implements IMInterface.ConversationFilter {
    /**
     * Optional delegate run before the removal; it is null after the no-arg constructor, so only
     * the removal happens then.
     */
    private IMInterface.ConversationFilter filter;

    public ConversationConfFilter() {

    }

    public ConversationConfFilter(IMInterface.ConversationFilter filter) {
        this.filter = filter;
    }

    @Override
    public void filter(List<Conversation> list) {
        if (filter != null) {
            filter.filter(list);
        }

        Iterator<Conversation> iterator = list.iterator();
        final String confCid = getConfCid();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (TextUtils.equals(conversation.conversationId(), confCid)) {
                // The break stops at the first match, so a second entry with the same id stays in
                // the list.
                iterator.remove();
                break;
            }

        }
    }


    @Override
    public void filterDisplay(List<DingtalkConversation> list) {
        if (filter != null) {
            filter.filterDisplay(list);
        }

        Iterator<DingtalkConversation> iterator = list.iterator();
        final String confCid = getConfCid();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next().mConversation;
            if (TextUtils.equals(conversation.conversationId(), confCid)) {
                iterator.remove();
                break;
            }

        }
    }

    /**
     * Puts the smaller id first so argument order does not matter: (7, 3) and (3, 7) both give
     * "3:7". Equal ids fall to the else branch, e.g. (5, 5) gives "5:5".
     */
    public String getCidFromUid(long uid1, long uid2) {
        if (uid1 < uid2) {
            return new StringBuilder().append(uid1).append(":").append(uid2).toString();
        } else {
            return new StringBuilder().append(uid2).append(":").append(uid1).toString();
        }
    }

    /**
     * Both ids are read again on every call, so a change of account or meeting affects the next
     * filter pass.
     */
    public String getConfCid() {
        final long mineUid = AccountManager.getUid();
        final long confUid = DTMeetingModuleInterface.getMeetingCid();
        return getCidFromUid(mineUid, confUid);
    }


}
