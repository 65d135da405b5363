package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.io.ByteArrayOutputStream;

/**
 * Puts the thumbnail of a picked video into the image cache under the video's own url, so that
 * the video's row shows its picture at once. The thumbnail path may be a picture or, when the
 * video has no thumbnail file, the video itself (its first frame is taken then).
 */
public class ThumbnailManager {

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();

    private ThumbnailManager() {
    }

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    public void cacheThumbnail(final String thumbnailPath, final String videoUrl) {
        if (TextUtils.isEmpty(thumbnailPath) || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        final ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician == null || magician.hasImageCache(videoUrl)) {
            return;
        }
        ActivityUtils.newThread("ThumbnailManager").start(new Runnable() {
            @Override
            public void run() {
                String path = thumbnailPath.startsWith("file://") ? thumbnailPath.substring("file://".length()) : thumbnailPath;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                }
                if (bitmap == null) {
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                magician.fillImage2Cache(null, out.toByteArray(), videoUrl);
            }
        });
    }
}
