package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * The note a user adds when forwarding: it is sent as its own text message after the forwarded
 * ones, with the people it mentions.
 */
public class ForwardAppendInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appendText;
    /** Mentioned people, uid to nick; null when nobody is mentioned. */
    public Map<Long, String> atOpenIds;
    /** Nicks of the mentions as typed, by uid. */
    public Map<Long, String> atNames;

    public ForwardAppendInfo(String appendText) {
        this(appendText, null, null);
    }

    public ForwardAppendInfo(String appendText, Map<Long, String> atOpenIds, Map<Long, String> atNames) {
        this.appendText = appendText;
        this.atOpenIds = atOpenIds;
        this.atNames = atNames;
    }

    /** Whether there is a note to send: not for null info or blank text. */
    public static boolean shouldSend(ForwardAppendInfo info) {
        return info != null && !TextUtils.isEmpty(info.appendText) && !TextUtils.isEmpty(info.appendText.trim());
    }
}
