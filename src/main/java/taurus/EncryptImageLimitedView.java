/*
 * Encrypted image view for search results that caps each image's height at the search image holder
 * dimension.
 */
package taurus;

import android.app.Activity;
import android.widget.ImageView;

public class EncryptImageLimitedView extends EncryptedImageView {
    public EncryptImageLimitedView(Activity activity) {
        super(activity);
    }

    @Override
    public void limitImageHeight(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // set maxHeight
        int maxHeight = activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.search_img_view_holder_max_height);
        ImageSizer.setMaxHeight(imageView, maxHeight);
    }
}
