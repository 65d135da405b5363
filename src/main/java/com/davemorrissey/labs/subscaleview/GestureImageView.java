package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.graphics.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The zoomable page view of the photo browser. Besides drawables set by the image loader it shows
 * a large picture by url (setImageUrl): decoded in the background, sampled to fit a bitmap, turned
 * by its orientation. Vertical drags of an unzoomed picture go to the swipe-to-dismiss listener.
 */
public class GestureImageView extends ImageViewTouch {

    /** Events of a picture loaded by setImageUrl. */
    public interface OnImageEventListener {
        /** The picture is ready to show. */
        void onReady();

        /** The picture is shown. */
        void onImageLoaded();

        /** The preview could not be loaded. */
        void onPreviewLoadError(Exception e);

        /** The picture could not be loaded. */
        void onImageLoadError(Exception e);

        /** A part of the picture could not be decoded. */
        void onTileLoadError(Exception e);
    }

    /** Minimum scale: the whole picture inside the view. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** Minimum scale: the picture fills the view's width, from its top. */
    public static final int SCALE_TYPE_START = 4;

    private static final int MAX_BITMAP_SIDE = 4096;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnImageEventListener onImageEventListener;
    private View.OnTouchListener swipeToDismissListener;
    private boolean swiping;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean originalMode;
    private Bitmap urlBitmap;
    /** Bumped by every load and recycle, so a late decode of an older url is dropped. */
    private int loadGeneration;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.onImageEventListener = listener;
    }

    /** The colour drawn behind the picture. */
    public void setTileBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setSwipeToDismissTouchListener(View.OnTouchListener listener) {
        this.swipeToDismissListener = listener;
    }

    /** SCALE_TYPE_CENTER_INSIDE or SCALE_TYPE_START; applied to the picture shown. */
    public void setMinimumScaleType(int type) {
        this.minimumScaleType = type;
        fitBase();
    }

    /** An original picture may be zoomed twice as deep as a preview. */
    public void setOriginalMode(boolean originalMode) {
        this.originalMode = originalMode;
    }

    @Override
    public float getMaxZoom() {
        return originalMode ? super.getMaxZoom() * 2 : super.getMaxZoom();
    }

    @Override
    protected float getBaseScale(float width, float height, int viewWidth, int viewHeight) {
        if (minimumScaleType == SCALE_TYPE_START) {
            return viewWidth / width;
        }
        return super.getBaseScale(width, height, viewWidth, viewHeight);
    }

    /**
     * Loads the picture of the url (from the image loader's cache or a local file) in the
     * background and shows it turned by orientation degrees.
     */
    public void setImageUrl(final String url, final int orientation) {
        final int generation = ++loadGeneration;
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                try {
                    bitmap = decode(url, orientation);
                } catch (Exception | OutOfMemoryError e) {
                    error = e instanceof Exception ? (Exception) e : new IOException(e.toString());
                }
                final Bitmap result = bitmap;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            if (result != null) {
                                result.recycle();
                            }
                            return;
                        }
                        if (result == null) {
                            if (onImageEventListener != null) {
                                onImageEventListener.onImageLoadError(failure != null ? failure : new IOException("cannot load " + url));
                            }
                            return;
                        }
                        Bitmap old = urlBitmap;
                        urlBitmap = result;
                        if (onImageEventListener != null) {
                            onImageEventListener.onReady();
                        }
                        setImageDrawable(new BitmapDrawable(getResources(), result));
                        if (old != null && old != result) {
                            old.recycle();
                        }
                        if (onImageEventListener != null) {
                            onImageEventListener.onImageLoaded();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(String url, int orientation) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(url);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + url);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_BITMAP_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        in = open(url);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + url);
        }
        if (orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (turned != bitmap) {
                bitmap.recycle();
            }
            bitmap = turned;
        }
        return bitmap;
    }

    private static InputStream open(String url) throws IOException {
        ImageMagician magician = Doraemon.getArtifact("IMAGE");
        if (magician != null) {
            InputStream cached = magician.getImageCache(url);
            if (cached != null) {
                return cached;
            }
        }
        String path = url != null && url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (path == null || !new File(path).isFile()) {
            throw new IOException("picture not loaded: " + url);
        }
        return new FileInputStream(path);
    }

    /** Drops the picture loaded by url and stops a load under way. */
    public void recycle() {
        loadGeneration++;
        if (urlBitmap != null) {
            Bitmap old = urlBitmap;
            urlBitmap = null;
            Drawable shown = getDrawable();
            if (shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == old) {
                setImageDrawable(null);
            }
            old.recycle();
        }
    }

    /** Back to the whole picture at once. */
    public void reset() {
        zoomTo(getMinZoom(), 0);
    }

    /** Back to the whole picture at once, before the page animates out. */
    public void scaleToNormal() {
        zoomTo(getMinZoom(), 0);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (urlBitmap != null && !(drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == urlBitmap)) {
            // another picture replaces the one loaded by url
            loadGeneration++;
            Bitmap old = urlBitmap;
            urlBitmap = null;
            super.setImageDrawable(drawable);
            old.recycle();
            return;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeToDismissListener != null && (swiping || getScale() <= getMinZoom())) {
            swiping = swipeToDismissListener.onTouch(this, event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                boolean wasSwiping = swiping;
                swiping = false;
                if (wasSwiping) {
                    return true;
                }
            } else if (swiping) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
