/*
 * An ImageView that clips its content to a rectangle with a separate radius for each corner. It
 * can also stroke a border along that outline and fill the shape with a default colour under the
 * image. When there is neither an image nor a background, it paints a background colour and a
 * centred placeholder drawable. Corner radii and border come from XML or from setRound and
 * setBorder, which store state that onDraw turns into a fresh path on every draw.
 */
package com.alibaba.android.dingtalkui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import taurus.ResourceUtils;
import taurus.UiResource;

@SuppressWarnings({"WeakerAccess","unused"})
public class RoundedImageView extends ImageView {

    // The array holds x/y radius pairs in Path.addRoundRect order: top-left, top-right,
    // bottom-right, bottom-left.
    private float[] radii = new float[8];
    private RectF rect = new RectF();
    private Path path = new Path();
    // onDraw strokes the border only when this width is positive and borderPaint exists.
    private float borderWidth = 0.0F;
    private int borderColor = 0;
    private Paint borderPaint;
    private Paint backgroundPaint;
    private Drawable loadingDrawable = null;
    private Paint canvasPaint;

    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float topLeftR = 0.0F;
        float topRightR = 0.0F;
        float bottomLeftR = 0.0F;
        float bottomRightR = 0.0F;
        // These locals hide the fields of the same name; the fields change only through
        // applyBorder.
        int borderColor = Color.WHITE;

        float borderWidth = 0.0F;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, UiResource.styleable.RoundedImageView);
            // Corner radii and the placeholder come from one styleable, and border width and
            // colour from the other.
            TypedArray b = context.obtainStyledAttributes(attrs, UiResource.styleable.AvatarImageView);

            // If reading fails, the error is printed and the remaining values keep their defaults;
            // both arrays are still recycled.
            try {
                topLeftR = a.getDimension(UiResource.styleable.RoundedImageView_topLeft, 0.0F);
                topRightR = a.getDimension(UiResource.styleable.RoundedImageView_topRight, 0.0F);
                int loadingImage = a.getResourceId(UiResource.styleable.RoundedImageView_loadingImage, 0);
                // A resource id of 0 means no placeholder was given.
                if (loadingImage > 0) {
                    loadingDrawable = ResourceUtils.getDrawable(loadingImage);
                }
                bottomLeftR = a.getDimension(UiResource.styleable.RoundedImageView_bottomLeft, 0.0F);
                bottomRightR = a.getDimension(UiResource.styleable.RoundedImageView_bottomRight, 0.0F);

                borderWidth = b.getDimension(UiResource.styleable.AvatarImageView_borderWidth, 0.0F);
                borderColor = b.getColor(UiResource.styleable.AvatarImageView_borderColor, Color.WHITE);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            a.recycle();
            b.recycle();
        }

        setRadii(topLeftR, topRightR, bottomLeftR, bottomRightR);
        applyBorder(borderWidth, borderColor);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ResourceUtils.getColor(UiResource.color.ui_common_bg_color));
        backgroundPaint.setStyle(Paint.Style.FILL);

        invalidate();
    }

    public void setRound(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        setRadii(topLeft, topRight, bottomLeft, bottomRight);
        invalidate();
    }

    public void setBorder(float width, int color) {
        applyBorder(width, color);
        invalidate();
    }


    // For example, setRound(8, 8, 0, 0) gives {8,8,8,8,0,0,0,0}: the top corners are rounded and
    // the bottom corners are square.
    private void setRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
    }

    private void applyBorder(float width, int color) {
        // A zero or negative width removes the border paint, so no border is drawn.
        if (width <= 0) {
            borderPaint = null;
            return;
        }

        borderWidth = width;
        borderColor = color;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    /**
     * 设置画布的默认填充色，参考{@link Paint#setColor(int)}方法的color参数。
     *
     * @param canvasDefaultColor 填充色
     */
    public void setDefaultCanvasColor(int canvasDefaultColor) {
        // The paint is created on first use and reused after that; onDraw fills the shape with it
        // only once it exists.
        if (canvasPaint == null) {
            canvasPaint = new Paint();
            canvasPaint.setStyle(Paint.Style.FILL);
        }
        canvasPaint.setColor(canvasDefaultColor);
    }

    protected Path getRoundPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs before the clip is set, so the placeholder and its background fill are not
        // rounded.
        drawLoadingDrawable(canvas);

        // The path is rebuilt from the current size on each draw, so it follows resizing.
        path.reset();
        int w = getWidth();
        int h = getHeight();
        rect.set(0.0F, 0.0F, w, h);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        try {
            // If clipping throws, the error is printed and drawing goes on without the clip.
            canvas.clipPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fill is drawn inside the clip before super.onDraw, so the image paints over it.
        if (canvasPaint != null) {
            canvas.drawPath(path, canvasPaint);
        }
        super.onDraw(canvas);
        try {
            if (borderWidth > 0 && borderPaint != null) {
                // The border is drawn after the image so it sits on top. Because the stroke is
                // centred on the clipped outline, only about its inner half shows.
                canvas.drawPath(path, borderPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawLoadingDrawable(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Drawable drawable = super.getDrawable();
        Drawable background = super.getBackground();

        // The placeholder appears only when both the image and the background are missing.
        if (drawable != null || background != null) {
            return;
        }

        if (loadingDrawable == null) {
            return;
        }

        canvas.save();
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.restore();

        int realWidth = loadingDrawable.getIntrinsicWidth();
        int realHeight = loadingDrawable.getIntrinsicHeight();

        int width = realWidth;
        int height = realHeight;

        // Scaling only shrinks and keeps the aspect ratio. For example, a 200x100 drawable in a
        // 100x100 view gets scale min(0.5, 1) = 0.5, so it is drawn at 100x50.
        if (realWidth > getWidth() || realHeight > getHeight()) {
            float scale = Math.min(1f * getWidth() / width, 1f * getHeight() / height);
            width = (int) (width * scale);
            height = (int) (height * scale);
        }

        // This centres the drawable; the 100x50 example gets left 0 and top 25.
        int left = Math.max(0, (getWidth() - width) / 2);
        int top = Math.max(0, (getHeight() - height) / 2);

        loadingDrawable.setBounds(left, top, left + width, top + height);
        loadingDrawable.draw(canvas);
    }
}
