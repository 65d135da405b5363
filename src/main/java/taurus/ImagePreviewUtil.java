/*
 * Decodes only image bounds to learn a file's MIME type, so the pixels are never loaded, and
 * answers whether it is PNG or JPEG.
 */
package taurus;

import android.graphics.BitmapFactory;
import android.os.Bundle;

public class ImagePreviewUtil {

    private static String getImageMimeType(String filePath) {
        String mime = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the header is parsed; an unreadable or non-image file
            // leaves outMimeType null.
            BitmapFactory.decodeFile(filePath, options);
            mime = options.outMimeType;
        } catch (Exception e) {
        }
        return mime;
    }

    public static boolean isSupportedImage(String filePath) {
        String mimeType = getImageMimeType(filePath);
        // Matches by suffix, so "image/png" and "image/jpeg" pass while gif or webp do not.
        return mimeType != null && (mimeType.endsWith("png") || mimeType.endsWith("jpg") || mimeType.endsWith("jpeg"));
    }

    /**
     * Saving is allowed by default: both a null bundle and a missing "enableSaveToPhone" key give
     * true.
     */
    public static boolean isSaveToPhoneEnabled(Bundle bundle) {
        if (bundle == null) {
            return true;
        }
        boolean enableSaveToPhone = bundle.getBoolean("enableSaveToPhone", true);
        MediaLog.info("ImagePreviewUtil","getSaveToPhoneEnableFromBundle = " + enableSaveToPhone);
        return enableSaveToPhone;

    }
}
