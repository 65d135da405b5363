package com.alibaba.android.dingtalkim.chat.goodnews;

import java.io.Serializable;
import java.util.List;

/**
 * A good-news message's quick replies (emojis one of which is offered under the message) and its
 * referral.
 */
public class GoodNews implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GoodNewsEmoji> emojiList;

    /** Where the good news came from, shown as the message's tail; null when it names none. */
    public GoodNewsRefer refer;

    /** Whether the referral can be shown: it names a URL. */
    public boolean isReferValid() {
        return refer != null && refer.url != null && refer.url.length() > 0;
    }

    /** The page a good news refers to. */
    public static class GoodNewsRefer implements Serializable {

        private static final long serialVersionUID = 1L;

        public String url;
    }

    /** An emoji to reply with: its text and picture. */
    public static class GoodNewsEmoji implements Serializable {

        private static final long serialVersionUID = 1L;

        public String emojiText;
        public String mediaId;
    }
}
