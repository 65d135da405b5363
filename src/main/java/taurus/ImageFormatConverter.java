package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts pictures (the picked HEIC/HEIF ones) to another format, into the cache, on a
 * background thread. The listener hears on the main thread onStart, then onComplete with one
 * result a picture (a picture that can't be decoded or written has no converted path), or
 * onCancel once cancel() has been called.
 */
public class ImageFormatConverter {

    private static final String CACHE_DIR = "photokit_convert";

    private ImageFormatConverterListener listener;
    private volatile boolean cancelled;

    public void setListener(ImageFormatConverterListener listener) {
        this.listener = listener;
    }

    public void convert(final List<String> paths, final Bitmap.CompressFormat format) {
        if (listener != null) {
            listener.onStart();
        }
        ActivityUtils.createThread("ImageFormatConverter").start(new Runnable() {
            @Override
            public void run() {
                final List<ImageConvertResult> results = new ArrayList<>();
                boolean changed = false;
                for (String path : paths) {
                    if (cancelled) {
                        break;
                    }
                    String out = convertOne(path, format);
                    changed |= out != null;
                    results.add(new ImageConvertResult(path, out));
                }
                final boolean formatChanged = changed;
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && listener != null) {
                            listener.onComplete(results, formatChanged);
                        }
                    }
                });
            }
        });
    }

    /** Stops the conversion: the listener hears onCancel now and no result later. */
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (listener != null) {
            listener.onCancel();
        }
    }

    private static String convertOne(String path, Bitmap.CompressFormat format) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppContext2.getInstance().getApplication().getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return null;
        }
        String ext = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpg" : "webp";
        File out = new File(dir, Integer.toHexString(path.hashCode()) + "_" + new File(path).length() + "." + ext);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            return bitmap.compress(format, 100, fos) ? out.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface ImageFormatConverterListener {
        void onStart();

        /** formatChanged: at least one picture was converted. */
        void onComplete(List<ImageConvertResult> results, boolean formatChanged);

        void onCancel();
    }
}
