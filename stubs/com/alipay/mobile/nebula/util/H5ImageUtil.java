// Stand-in for the H5 container's (Nebula) image helper: decodes base64 image data with Android's
// own Base64 and BitmapFactory.
package com.alipay.mobile.nebula.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

public class H5ImageUtil {

    private H5ImageUtil() {
    }

    /**
     * Decodes base64 image data, with or without a "data:image/...;base64," prefix. Returns null
     * when the text is empty or is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
