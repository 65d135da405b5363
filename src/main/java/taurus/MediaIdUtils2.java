/*
 * Decides whether a string identifies a media item. A media-ID URI counts when MediaIdManager can
 * turn it into an HTTP URL; any other string counts when it parses from a URL into a non-null
 * media-ID object. An empty string, or any Throwable from the conversions, gives false.
 */
package taurus;

import android.text.TextUtils;

import com.laiwang.protocol.media.MediaIdManager;

public class MediaIdUtils2 {
    public static boolean isMediaId(String string) {
        if (TextUtils.isEmpty(string)) return false;
        if (MediaIdManager.isMediaIdUri(string)) {
            try {
                MediaIdManager.transferToHttpUrl(string);
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else {
            try {
                return MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(string)) != null;
            } catch (Throwable e) {
                return false;
            }
        }
    }
}
