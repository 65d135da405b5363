package taurus;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * Keeps a pre-decoded picture (the album's compressed copy of a picked picture) in the image
 * artifact's memory cache under its file path, so that the pages that show the file draw it
 * without decoding it again.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /** Puts bitmap into the image memory cache under path; name is the file's name, for the trace. */
    public static void save(String path, String name, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (magician == null) {
            return;
        }
        magician.fillImage2Cache(new BitmapDrawable(Doraemon.getContext().getResources(), bitmap), null, path);
        TraceUtil.log("img", "BitmapSaver", "pre-decoded " + name);
    }
}
