/*
 * Stand-in for the share SDK's text content of a media message.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDTextMessage implements DDMediaMessage.IMediaObject {

    public String mText;

    @Override
    public int type() {
        return 2;
    }
}
