package com.alibaba.android.dingtalkim.chat.goodnews;

import java.io.Serializable;
import java.util.List;

/**
 * A good-news message's quick replies: emojis one of which is offered under the message.
 */
public class GoodNews implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<GoodNewsEmoji> emojiList;

    /** An emoji to reply with: its text and picture. */
    public static class GoodNewsEmoji implements Serializable {

        private static final long serialVersionUID = 1L;

        public String emojiText;
        public String mediaId;
    }
}
