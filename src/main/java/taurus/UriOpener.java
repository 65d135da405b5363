/*
 * Opens a Uri from a context, optionally passing extras in a Bundle.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public interface UriOpener {
    void open(Context context, Uri uri);

    void open(Context context, Uri uri, Bundle extras);
}
