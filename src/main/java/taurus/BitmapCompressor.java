package taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a picture file into the DCIM/Camera album and, when asked, lets the media
 * scanner add it to the gallery.
 */
public final class BitmapCompressor {

    private static final int QUALITY = 100;

    private BitmapCompressor() {
    }

    /**
     * @return the path of the written file; null when the bitmap is null or can't be written
     */
    public static String compress(Bitmap bitmap, Context context, Bitmap.CompressFormat format, boolean notifyGallery) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        File file = new File(dir, System.currentTimeMillis() + ext);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, QUALITY, out)) {
                return null;
            }
            out.flush();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (notifyGallery && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }
}
