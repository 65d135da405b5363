package taurus;

import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * Shows an image from its address, or one that the media service stores under a media id.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** Loads the image at the address into the view. */
    public static void load(String url, ImageView view) {
        if (view == null) {
            return;
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            magician.setImageDrawable(view, url, null);
        }
    }

    /** Resolves the media id to its download address and loads it into the view. */
    public static void loadMediaImage(String mediaId, ImageView view) {
        if (view == null) {
            return;
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            magician.setImageDrawable(view, MediaUrlResolver.resolveUrlFromMediaId(mediaId), null);
        }
    }
}
