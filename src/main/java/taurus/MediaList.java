package taurus;

import android.net.Uri;

/**
 * A list of pictures, read by position or by Uri.
 */
public interface MediaList {
    MediaItem getItem(int position);

    MediaItem findItem(Uri uri);

    /** Lets go of the items. */
    void release();

    int getCount();
}
