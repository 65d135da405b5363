package com.alibaba.android.dingtalkim.fileexpire;

import java.io.Serializable;

/**
 * A conversation's media expiry, as its MEDIA_MESSAGE_LIFE_CYCLE scene context gives it (JSON):
 * whether the rule applies to it, the time before which media messages have expired, and the
 * reminder to show in the chat.
 */
public class FileExpireObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Whether the expiry rule applies to this conversation. */
    public boolean inGray;
    /** Media messages created before this time (ms) have expired; 0 expires nothing. */
    public long expiredAt;
    public RemindInfo mediaMsgExpireRemindMsg;

    /** The reminder shown as a local message in the chat. */
    public static class RemindInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String text;
        public String tips;
        public String actionUrl;
    }
}
