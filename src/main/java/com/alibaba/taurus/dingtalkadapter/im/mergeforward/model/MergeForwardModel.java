package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

import java.io.Serializable;

/**
 * One message of a merged forward (several chat messages sent on as one): who sent it and when,
 * its content type, and the encryption data of its media (ext).
 */
public class MergeForwardModel implements Serializable {
    public String msgId;
    public String senderId;
    public String senderName;
    public long msgTime;
    public int msgContentType;
    public Ext ext;

    /** The media's key: the wrapped encryption metas (JSON text) or the old cwk. */
    public static class Ext implements Serializable {
        public String cwk;
        public String imEncryptMetaWrap;
    }
}
