package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

/**
 * A friend request. The source tells the profile page where the request would come from, so the
 * request that page sends carries it ("fr_source").
 */
public class FriendRequestObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Where a friend request starts; value is what FriendRequestSourceModel.source holds. */
    public enum FriendRequestSource {
        CONVERSATION(1),
        CONVERSATION_MSG_BOX_MEMBER_CLICK(2);

        public final int value;

        FriendRequestSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
