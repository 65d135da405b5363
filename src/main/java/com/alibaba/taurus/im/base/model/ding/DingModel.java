package com.alibaba.taurus.im.base.model.ding;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A DING (an urgent reminder sent to chosen people) as the server returns it: who sent it to
 * whom, where it came from, its body (the old body fields and the new dingBody ones), how it was
 * delivered (notifyType), its state and counts.
 */
public class DingModel implements Serializable {
    public String dingId;
    public String notifyType;
    /** "withdrawn", "schedule", ... */
    public String dingStatus;
    public Target creator;
    public List<Target> receivers;
    public Source source;
    public boolean isSent;
    public String readStatus;
    public long createTime;
    public long modifyTime;
    public long scheduleTime;
    public String bodyType;
    public String dingBody;
    /** "plaintext" or "ciphertext". */
    public String textType;
    public String newDingBody;
    public String newDingBodyContentType;
    public String newDingTextType;
    public long commentCount;
    public long unReadCommentCount;
    public List<String> additionalTypes;

    /** A sender or receiver of a DING, and for a receiver whether they have read it. */
    public static class Target implements Serializable {
        public String userId;
        public String userName;
        public String avatar;
        public String orgId;
        public String orgName;
        public String readStatus;

        /** The same person: equal user ids. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            return TextUtils.equals(userId, ((Target) o).userId);
        }

        @Override
        public int hashCode() {
            return userId == null ? 0 : userId.hashCode();
        }
    }

    /** Where a DING was sent from (a chat, an app, ...), with extra data as JSON text (e.g. msgId). */
    public static class Source implements Serializable {
        public String sourceId;
        public String sourceName;
        public String ext;
    }
}
