// Stand-in for the Huawei HMS push SDK's message (not served by any registry): a pass-through
// message's id and data string.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String mMessageId;
    private final String mData;

    public RemoteMessage(String messageId, String data) {
        mMessageId = messageId;
        mData = data;
    }

    public String getMessageId() {
        return mMessageId;
    }

    public String getData() {
        return mData;
    }
}
