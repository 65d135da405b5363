package taurus;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * An image inside note text: the thumbnail shown, the file it came from and the content id that
 * the saved HTML names it by (the img tag's src).
 */
public class MediaSpan extends ImageSpan {

    private final Uri uri;
    private String contentId;

    public MediaSpan(Drawable drawable, Uri uri, String contentId) {
        super(drawable, contentId);
        this.uri = uri;
        this.contentId = contentId;
    }

    public Uri getUri() {
        return uri;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /** The content id, which HTML conversion writes as the image's source. */
    @Override
    public String getSource() {
        return contentId;
    }
}
