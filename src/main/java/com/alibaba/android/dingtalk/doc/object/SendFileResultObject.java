package com.alibaba.android.dingtalk.doc.object;

import com.alibaba.android.dingtalk.doc.model.SendFileResult;

import java.io.Serializable;

/**
 * Result of sending files: the id of the message sent.
 */
public class SendFileResultObject implements Serializable {
    private static final long serialVersionUID = 5838237052619432067L;

    public String messageId;

    /** Returns null for a null result. */
    public static SendFileResultObject fromIdl(SendFileResult result) {
        if (result == null) {
            return null;
        }
        SendFileResultObject object = new SendFileResultObject();
        object.messageId = result.messageId;
        return object;
    }
}
