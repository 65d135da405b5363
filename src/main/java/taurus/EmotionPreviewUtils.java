package taurus;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers of the emotion preview opened from a picture message.
 */
public class EmotionPreviewUtils {

    /** 2 for an animated (gif) emotion, 1 for a still one. */
    public static int getEmotionType(String url) {
        return ImageUrlHelper.isGifUrl(url) ? 2 : 1;
    }

    /** The praise story page of the emotion: prUrl with the praise uuid; "" without a page url. */
    public static String buildPraiseUrl(String prUrl, String prUuid) {
        if (TextUtils.isEmpty(prUrl)) {
            return "";
        }
        if (TextUtils.isEmpty(prUuid)) {
            return prUrl;
        }
        return Uri.parse(prUrl).buildUpon().appendQueryParameter("uuid", prUuid).build().toString();
    }
}
