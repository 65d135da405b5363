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

    /** Shows the source's picture in place of any shown before; a null source clears the view. */
    public void setImage(ImageSource source) {
        setImageBitmap(source == null ? null : source.getBitmap());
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
