/*
 * The decode runs on the IO executor and only reads the file. The image view and the callback are
 * touched only on the main thread, through the main-looper handler.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.dinggov.util.ThreadPool;

/**
 * Shows a local picture file in an image view: decoded in the background, scaled down to the
 * screen, set on the main thread, then the callback is told.
 */
public class PhotoImageLoader {

    public interface LoadCallback {
        void onFailure();

        void onSuccess();
    }

    private static final PhotoImageLoader INSTANCE = new PhotoImageLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static PhotoImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String path, final ImageView imageView, final LoadCallback callback) {
        // The target is the screen's longer side, so one size serves both orientations.
        final int maxSide = Math.max(imageView.getResources().getDisplayMetrics().widthPixels,
                imageView.getResources().getDisplayMetrics().heightPixels);
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                int sample = 1;
                // The sample doubles while halving the picture again still leaves its longer side
                // at least maxSide. For example, with a 4000 px side and maxSide 1080, 4000/2 =
                // 2000 gives sample 2, then 4000/4 = 1000 < 1080 stops the loop. The decoded side
                // is then 2000. The maxSide > 0 test keeps the loop from running forever when
                // maxSide is zero.
                while (maxSide > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSide) {
                    sample *= 2;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                // When the bounds pass finds no picture, outWidth is not positive, so the full
                // decode is skipped and the callback gets onFailure.
                final Bitmap bitmap = bounds.outWidth > 0 ? BitmapFactory.decodeFile(path, options) : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap covers both a skipped decode and a full decode that
                        // failed.
                        if (bitmap == null) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }
                        imageView.setImageBitmap(bitmap);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }
}
