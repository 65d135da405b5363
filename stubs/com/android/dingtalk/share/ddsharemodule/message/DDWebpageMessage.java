/*
 * Stand-in for the share SDK's web page content of a media message: the page's URL.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {

    public String mUrl;

    @Override
    public int type() {
        return 1;
    }
}
