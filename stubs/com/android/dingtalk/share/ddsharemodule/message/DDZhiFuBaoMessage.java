/*
 * Stand-in for the share SDK's Alipay red-packet content of a media message: its URL.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDZhiFuBaoMessage implements DDMediaMessage.IMediaObject {

    public String mUrl;

    @Override
    public int type() {
        return 0;
    }
}
