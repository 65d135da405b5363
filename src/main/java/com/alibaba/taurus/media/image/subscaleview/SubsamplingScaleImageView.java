package com.alibaba.taurus.media.image.subscaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import taurus.ImageSource;

/**
 * The view that shows a large picture scaled to fit. It shows the whole picture at once, fitted
 * into the view and centred.
 */
public class SubsamplingScaleImageView extends ImageView {

    /** Whether a pinch may zoom and a drag may pan the picture; this view keeps it fitted either way. */
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;
    /** Degrees the picture is turned by, or -1 to show it as its source gives it. */
    private int orientation = -1;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Hears how showing a picture went. onReady: the view is ready; onImageLoaded: the picture is
     * shown; onPreviewLoadError, onImageLoadError, onTileLoadError: the preview, the picture or a
     * part of it could not be read; onPreviewReleased: the preview was let go.
     */
    public interface OnImageEventListener {
        void onReady();

        void onPreviewLoadError(Exception e);

        void onImageLoaded();

        void onImageLoadError(Exception e);

        void onPreviewReleased();

        void onTileLoadError(Exception e);
    }

    private OnImageEventListener imageEventListener;

    /**
     * Shows the source's picture in place of any shown before; a null source clears the view. A
     * Uri or resource source is read here; the listener hears whether it could be.
     */
    public void setImage(ImageSource source) {
        if (source == null) {
            setImageBitmap(null);
            return;
        }
        try {
            if (source.getUri() != null) {
                setImageBitmap(null);
                setImageURI(source.getUri());
                if (getDrawable() == null) {
                    throw new IllegalStateException("can't read " + source.getUri());
                }
            } else if (source.getResId() != 0) {
                setImageResource(source.getResId());
            } else {
                setImageBitmap(source.getBitmap());
            }
        } catch (RuntimeException | OutOfMemoryError error) {
            setImageBitmap(null);
            if (imageEventListener != null) {
                imageEventListener.onImageLoadError(error instanceof Exception ? (Exception) error : new RuntimeException(error));
            }
            return;
        }
        if (imageEventListener != null) {
            imageEventListener.onReady();
            imageEventListener.onImageLoaded();
        }
    }

    /** 5 shows a picture taller than the screen at the view's width, from its top; others fit it whole. */
    public void setMinimumScaleType(int scaleType) {
        setScaleType(scaleType == 5 ? ScaleType.FIT_START : ScaleType.FIT_CENTER);
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.imageEventListener = listener;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    /**
     * Turns the picture by the given degrees (0, 90, 180 or 270); -1 shows it as its source gives
     * it, with no turn of its own.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setRotation(orientation < 0 ? 0 : orientation);
    }
}
