/*
 * The constructor sets the paint's colour, typeface, size and alpha from the two configs, and
 * fixes the gap. draw then lays baselines down the rotated canvas until it has covered the
 * diagonal, and repeats each row's text across by its width plus the gap.
 */
package sandbox.sdk.core.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.nq.model.PaintTextConfig;
import com.nq.model.WatermarkConfig;

/**
 * Background of a view group that tiles the watermark text in rows turned by 10 degrees over the
 * given width and height; rows of the custom text alternate with them when there is one. Density
 * 1 packs the tiles closer.
 */
public class WatermarkDrawable extends Drawable {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final String customText;
    private final int width;
    private final int height;
    private final int gap;

    public WatermarkDrawable(Context context, WatermarkConfig config, PaintTextConfig paintConfig, int width, int height) {
        this.text = paintConfig.watermark == null ? "" : paintConfig.watermark;
        this.customText = paintConfig.customText;
        this.width = width;
        this.height = height;
        // The gap is in pixels and separates rows as well as tiles within a row.
        this.gap = config.watermarkShowDensity == 1 ? 80 : 200;
        paint.setColor(paintConfig.fontColor);
        paint.setTypeface(paintConfig.fontStyle);
        // fontSize is in dp and is turned into pixels for this screen.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paintConfig.fontSize,
                context.getResources().getDisplayMetrics()));
        // fontDiaphaneity is the transparency in percent.
        paint.setAlpha((int) ((100 - Math.max(0, Math.min(100, config.fontDiaphaneity))) * 255 / 100f));
    }

    @Override
    public void draw(Canvas canvas) {
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return;
        }
        float lineHeight = paint.descent() - paint.ascent();
        // Rows run down to the diagonal so the rotated tiles still reach the far corners; a 300 by
        // 400 area gives 500.
        int diagonal = (int) Math.sqrt((double) width * width + (double) height * height);
        canvas.save();
        // A negative angle turns the canvas counterclockwise about its top-left corner.
        canvas.rotate(-10);
        int row = 0;
        // The first baseline sits at -ascent so that the top of the first row touches y = 0.
        for (float y = -paint.ascent(); y < diagonal; y += lineHeight + gap, row++) {
            // Rows 1, 3, 5 and so on use customText when there is one, and the other rows use
            // text.
            String line = (row % 2 == 1 && !TextUtils.isEmpty(customText)) ? customText : text;
            float step = paint.measureText(line) + gap;
            // Rotation shifts lower rows sideways, so each row's x range widens by y times tan 10
            // degrees on both sides; at y = 500 that is about 88 px.
            float offset = (float) (y * Math.tan(Math.toRadians(10)));
            for (float x = -offset; x < width + offset; x += step) {
                canvas.drawText(line, x, y, paint);
            }
        }
        // Undoes the rotation so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
