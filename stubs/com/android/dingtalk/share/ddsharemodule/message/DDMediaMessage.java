/*
 * Stand-in for the share SDK's media message: the content object (a web page, ...) with the
 * title, text and thumbnail that the host app shows for it.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class DDMediaMessage {

    /** The content a media message carries. */
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
    public String mTitle;
    public String mContent;
    public String mThumbUrl;
    /** The thumbnail as PNG bytes, set through setThumbImage. */
    public byte[] mThumbData;

    /** Keeps the bitmap as the thumbnail, PNG-encoded. */
    public void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        mThumbData = out.toByteArray();
    }
}
