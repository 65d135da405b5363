/*
 * Tells whether a string is a usable media id. A media-id URI counts if it converts to an HTTP
 * URL. Any other string counts if an id extracted from it parses to a media-id object. Empty
 * input, or any error thrown during these steps, gives false.
 */
package taurus;

import android.text.TextUtils;

import com.laiwang.protocol.media.MediaIdManager;

public class MediaIdUtils3 {


    public static boolean isMediaId(String mediaIdUrl) {
        if (TextUtils.isEmpty(mediaIdUrl)) {
            return false;
        }
        if (MediaIdManager.isMediaIdUri(mediaIdUrl)) {
            try {
                MediaIdManager.transferToHttpUrl(mediaIdUrl);
                return true;
            } catch (Throwable e) {
            }
        } else {
            try {
                return MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFromUrl(mediaIdUrl)) != null;
            } catch (Throwable e) {

            }
        }

        return false;
    }
}
