/*
 * Stand-in for the share SDK's media message: the content object (a web page, ...) with the
 * title, text and thumbnail that the host app shows for it.
 */
package com.android.dingtalk.share.ddsharemodule.message;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class DDMediaMessage {

    /** The content a media message carries. */
    public interface IMediaObject {
        /** 0 Alipay, 1 web page, 2 text, 3 image. */
        int type();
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

    /** Reads a media message out of the extras of a share intent (the keys under Builder). */
    public static class Builder {
        public static final String KEY_TITLE = "_ddmessage_title";
        public static final String KEY_CONTENT = "_ddmessage_description";
        public static final String KEY_THUMB_URL = "_ddmessage_thumburl";
        public static final String KEY_THUMB_DATA = "_ddmessage_thumbdata";
        public static final String KEY_OBJECT_TYPE = "_ddmessage_object_type";
        public static final String KEY_URL = "_ddmessage_object_url";
        public static final String KEY_TEXT = "_ddmessage_object_text";
        public static final String KEY_IMAGE_URL = "_ddmessage_object_image_url";
        public static final String KEY_IMAGE_PATH = "_ddmessage_object_image_path";
        public static final String KEY_IMAGE_DATA = "_ddmessage_object_image_data";
        public static final String KEY_IMAGE_URI = "_ddmessage_object_image_uri";

        /** Null for null extras; the media object stays null for a missing or unknown type. */
        public static DDMediaMessage fromBundle(Bundle bundle) {
            if (bundle == null) {
                return null;
            }
            DDMediaMessage msg = new DDMediaMessage();
            msg.mTitle = bundle.getString(KEY_TITLE);
            msg.mContent = bundle.getString(KEY_CONTENT);
            msg.mThumbUrl = bundle.getString(KEY_THUMB_URL);
            msg.mThumbData = bundle.getByteArray(KEY_THUMB_DATA);
            switch (bundle.getInt(KEY_OBJECT_TYPE, -1)) {
                case 0:
                    DDZhiFuBaoMessage zfb = new DDZhiFuBaoMessage();
                    zfb.mUrl = bundle.getString(KEY_URL);
                    msg.mMediaObject = zfb;
                    break;
                case 1:
                    DDWebpageMessage page = new DDWebpageMessage();
                    page.mUrl = bundle.getString(KEY_URL);
                    msg.mMediaObject = page;
                    break;
                case 2:
                    DDTextMessage text = new DDTextMessage();
                    text.mText = bundle.getString(KEY_TEXT);
                    msg.mMediaObject = text;
                    break;
                case 3:
                    DDImageMessage image = new DDImageMessage();
                    image.mImageUrl = bundle.getString(KEY_IMAGE_URL);
                    image.mImagePath = bundle.getString(KEY_IMAGE_PATH);
                    image.mImageData = bundle.getByteArray(KEY_IMAGE_DATA);
                    image.mImageUri = bundle.getParcelable(KEY_IMAGE_URI);
                    msg.mMediaObject = image;
                    break;
                default:
                    break;
            }
            return msg;
        }
    }
}
