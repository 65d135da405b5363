package taurus;

import android.content.Context;
import android.widget.ImageView;

/**
 * How DX views make and fill their image views: the app hands an implementation to the DX engine,
 * which calls it for each image node.
 */
public interface DXWebImage {

    ImageView buildView(Context context);

    /** Shows the image of mediaId (a media id or URL) in imageView, as option asks. */
    void setImage(ImageView imageView, String mediaId, DXImageTypes.Option option);
}
