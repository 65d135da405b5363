/*
 * Classifies a URL as GIF or other. For media-id URIs it reads the type from the decoded media-id
 * object; otherwise it checks the end of the lower-cased URL and of its last path segment.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;
import com.laiwang.protocol.media.MediaType;

public class MediaKindResolver {

    // Returns 2 for a GIF image, 1 for anything else.
    public static int resolveKind(final String url) {
        // Null or empty input counts as not a GIF.
        if (TextUtils.isEmpty(url)) {
            return 1;
        }
        boolean gif = false;
        if (MediaIdManager.isMediaIdUri(url)) {
            try {
                // A decoding failure is logged and leaves gif false, so the result is 1.
                gif = MediaIdManager.transferToMediaIdObj(url).getType() == MediaType.IMAGE_GIF;
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        } else {
            String lowerCase = url.toLowerCase();
            gif = lowerCase.endsWith(".gif")
                || Uri.parse(lowerCase).getLastPathSegment() != null
                && Uri.parse(lowerCase).getLastPathSegment().endsWith(".gif");
        }
        return gif ? 2 : 1;
    }
}
