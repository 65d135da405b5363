package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

import java.io.Serializable;

/** A reply message of a merged forward: the reply and the message it quotes. */
public class ReplyMergeForwardModel extends MergeForwardModel {
    public ReplyMessageModel replyMessageModel;

    /**
     * The reply's text and the people it mentions (JSON text), and the quoted message (JSON text)
     * with its sender's nick.
     */
    public static class ReplyMessageModel implements Serializable {
        public String replyContent;
        public String atListJson;
        public String sourceMessageModel;
        public String sourceNick;
    }
}
