package taurus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a bitmap and writes a bitmap to the app's cache directory.
 */
public class ImageUtils2 {

    /**
     * The view laid out at the given size and drawn into a new bitmap of that size.
     */
    public static Bitmap createBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to the file name in the cache directory dirName; returns its path,
     * or null when there is no bitmap or the write fails. A file of the same name is overwritten.
     */
    public static String saveBitmap(String dirName, String fileName, Bitmap bitmap) {
        if (bitmap == null || fileName == null) {
            return null;
        }
        File dir = FileCacheUtils.getCacheDirectory(TaurusManager.getApplication(), dirName);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
