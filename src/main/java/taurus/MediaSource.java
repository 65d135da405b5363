/*
 * Identifies media either by a file or by a content Uri together with a Context and an optional
 * label. Each constructor sets one of these two groups and leaves the other null. MediaSourceUtils
 * reads the package-private fields and branches on which one is non-null.
 */
package taurus;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class MediaSource implements DataSource6 {
    final File file;
    final Context context;
    final Uri uri;
    final String label;

    public MediaSource(String path) {
        this(new File(path));
    }

    public MediaSource(File file) {
        this.file = file;
        this.context = null;
        this.uri = null;
        this.label = null;
    }

    public MediaSource(Context context, Uri uri) {
        this(context, uri, null);
    }

    public MediaSource(Context context, Uri uri, String label) {
        this.file = null;
        this.context = context;
        this.uri = uri;
        this.label = label;
    }

    @Override
    public String toString() {
        // Prints the file path when a file is set, otherwise the Uri; a source built with a null
        // Uri throws NullPointerException here.
        if (file != null) {
            return file.toString();
        }
        else {
            return uri.toString();
        }
    }
}
