/*
 * Media list wrapping one UriMediaItem built from the given resolver and Uri, found by position 0
 * or by an equal Uri.
 */
package taurus;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A MediaList holding a single item for one Uri.
 */
public class SingleItemList implements MediaList {
    private Uri uri;
    private MediaItem item;

    public SingleItemList(final ContentResolver resolver, final Uri uri) {
        this.uri = uri;
        this.item = new UriMediaItem(this, resolver, uri);
    }

    @Override
    public MediaItem getItem(final int position) {
        return position == 0 ? item : null;
    }

    @Override
    public MediaItem findItem(final Uri uri) {
        // The argument must not be null; after release, this.uri is null, so every lookup returns
        // null.
        return uri.equals(this.uri) ? item : null;
    }

    @Override
    public void release() {
        item = null;
        uri = null;
    }

    @Override
    public int getCount() {
        return 1;
    }
}
