package taurus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the thumbnail views of the forward previews.
 */
public class ImageSizer {

    private ImageSizer() {
    }

    /**
     * Fits the view's laid-out size into the maxWidth x maxHeight box, keeping its aspect, and then
     * scales it by ratio. A view with no size yet takes the box itself.
     */
    public static void applySize(View view, int maxWidth, int maxHeight, float ratio) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = params != null ? params.width : 0;
        int height = params != null ? params.height : 0;
        if (width <= 0 || height <= 0) {
            width = maxWidth;
            height = maxHeight;
        } else {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            width = Math.round(width * scale);
            height = Math.round(height * scale);
        }
        setSize(view, Math.round(width * ratio), Math.round(height * ratio));
    }

    /** Gives the view a square of size px. */
    public static void applySize(View view, int size) {
        if (view == null) {
            return;
        }
        setSize(view, size, size);
    }

    /** Keeps the image view at most maxHeight px high, its width following the picture's aspect. */
    public static void setMaxHeight(ImageView imageView, int maxHeight) {
        if (imageView == null) {
            return;
        }
        imageView.setAdjustViewBounds(true);
        imageView.setMaxHeight(maxHeight);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
