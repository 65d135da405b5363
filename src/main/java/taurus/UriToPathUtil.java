package taurus;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Tells about a shared file's uri.
 */
public final class UriToPathUtil {

    private UriToPathUtil() {
    }

    /**
     * The media store id of a shared media file: the id a media store uri (content://media/...)
     * ends with; 0 for any other uri, which has none.
     */
    public static long getMediaOrigId(Uri uri, String path) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return 0L;
        }
        try {
            return ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
