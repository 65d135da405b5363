/*
 * Stand-in for the share SDK's image content of a media message: a URL, a local path, the raw
 * bytes or a content uri.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.net.Uri;

public class DDImageMessage implements DDMediaMessage.IMediaObject {

    public String mImageUrl;
    public String mImagePath;
    public byte[] mImageData;
    public Uri mImageUri;

    @Override
    public int type() {
        return 3;
    }
}
