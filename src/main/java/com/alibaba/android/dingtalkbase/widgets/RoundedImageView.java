/*
 * ImageView that clips its content to a rectangle with a separate radius per corner and can stroke
 * a border along the same outline. XML attributes from the RoundedImageView and AvatarImageView
 * styleables set the radii and border in initAttributes. That method also calls the initSrcResId
 * hook so subclasses can read the same TypedArray before it is recycled. onDraw rebuilds the path
 * in clipPath, lets ImageView draw inside the clip, then drawBorder strokes the path clipPath left
 * behind, so clipPath has to run first in every draw.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.Module;

import taurus.AppResources;
import taurus.DingLog;

public class RoundedImageView extends ImageView {
    /**
     * Decided once per process: true only below Lollipop and when the config flag, which defaults
     * to true, says so.
     */
    private static boolean hardwareAccelerationDisabled;
    static {
        hardwareAccelerationDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && GaeaConfigInterface.getInterfaceImpl().getBooleanValue(
                Module.GENERAL.getValue(), "rounded_imageview_close_hardware_accelerated_android", true);
    }

    /**
     * Eight values as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radii = new float[8];
    private RectF bounds = new RectF();
    private Path path = new Path();
    /**
     * Null when there is no border, in which case drawBorder draws nothing.
     */
    private Paint borderPaint;
    private float borderWidth = 0;
    private int borderColor = 0;

    public RoundedImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet ats) {
        float topLeft = 0;
        float topRight = 0;
        float bottomLeft = 0;
        float bottomRight = 0;
        float roundBoundWidth = 0;
        // Defaults are square corners and no border; the white color only matters if a border
        // width is given.
        int roundBoundColor = 0xFFFFFFFF;

        if (hardwareAccelerationDisabled) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        if (ats != null) {
            TypedArray roundedImageViewStyledAttrs = context.obtainStyledAttributes(ats, AppResources.styleable.RoundedImageView);
            TypedArray avatarImageViewStyledAttrs = context.obtainStyledAttributes(ats, AppResources.styleable.AvatarImageView);
            try {
                topLeft = roundedImageViewStyledAttrs.getDimension(AppResources.styleable.RoundedImageView_topLeft, 0);
                topRight = roundedImageViewStyledAttrs.getDimension(AppResources.styleable.RoundedImageView_topRight, 0);
                bottomLeft = roundedImageViewStyledAttrs.getDimension(AppResources.styleable.RoundedImageView_bottomLeft, 0);
                bottomRight = roundedImageViewStyledAttrs.getDimension(AppResources.styleable.RoundedImageView_bottomRight, 0);

                roundBoundWidth = avatarImageViewStyledAttrs.getDimension(AppResources.styleable.AvatarImageView_borderWidth, 0);
                roundBoundColor = avatarImageViewStyledAttrs.getColor(AppResources.styleable.AvatarImageView_borderColor, 0xFFFFFFFF);

            } catch (Throwable e) {
                // A read that throws leaves every attribute not yet read at its default.
                DingLog.log("init:%s", new Object[]{e.getMessage()});
            }

            // Has to run before recycle, since a recycled TypedArray can no longer be read.
            initSrcResId(roundedImageViewStyledAttrs);

            roundedImageViewStyledAttrs.recycle();
            avatarImageViewStyledAttrs.recycle();
        }

        setRadii(topLeft, topRight, bottomLeft, bottomRight);
        setBorder(roundBoundWidth, roundBoundColor);
        invalidate();
    }

    /**
     * Called from the constructor, before subclass constructors and field initializers run, so an
     * override cannot rely on its own initialized fields.
     */
    protected void initSrcResId(TypedArray ta) {

    }

    /**
     * Changes the corner radii at runtime and triggers a redraw.
     */
    public void setRound(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRadii(topLeft, topRight, bottomLeft, bottomRight);
        invalidate();
    }

    private void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        // bottomRight is stored before bottomLeft because the array runs clockwise.
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    private void setBorder(float borderWidth, int borderColor) {
        // A width of zero or less drops the paint but leaves the previous borderWidth field as it
        // was; drawBorder checks the paint as well.
        if (borderWidth <= 0) {
            borderPaint = null;
            return;
        }

        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip stays in force for super.onDraw and drawBorder, since nothing saves or restores
        // the canvas around it.
        clipPath(canvas, getWidth(), getHeight());
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    protected void clipPath(Canvas canvas, int width, int height) {
        path.reset();
        bounds.set(0, 0, width, height);
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        try {
            // If the canvas rejects the clip, the failure is logged and the image draws without
            // rounded corners.
            canvas.clipPath(path);
        } catch (Exception e) {
            DingLog.log("clipPath:%s", new Object[]{e.getMessage()});
        }
    }

    protected void drawBorder(Canvas canvas) {
        try {
            if (borderWidth > 0 && null != borderPaint) {
                // The stroke is centred on the path and the clip is still active, so only the
                // inner half of the stroke width shows.
                canvas.drawPath(path, borderPaint);
            }
        } catch (Exception e) {
            DingLog.log("drawBorder:%s", new Object[]{e.getMessage()});
        }
    }
}
