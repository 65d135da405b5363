package taurus;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as a PNG file into the app's cache (images/), for sending or forwarding.
 */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** @return the file's path, or null when the bitmap is null or can't be written */
    public static String save(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppContext2.getContext().getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
