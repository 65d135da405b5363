/*
 * Builds one list of text lines from the MarkConfig and renders it twice. onViewReady stacks the
 * lines as TextViews at the bottom start of the preview container, and process draws them with a
 * shadow onto a copy of each taken picture. Both paths call lines() afresh, so they show the same
 * text, colours and sizes for the config as it stands at that moment.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taurus.web.core.open.jsapi.media.camera.MarkConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the watermark of a MarkConfig over the camera preview and stamps it onto the taken
 * picture: the watermark text, then one line per mark, at the bottom left.
 */
public class WatermarkCameraListener implements ViewReadyCallback, ImageProcessor {

    private static final int DEFAULT_FONT_SIZE = 14;

    private final MarkConfig config;

    public WatermarkCameraListener(MarkConfig config) {
        this.config = config;
    }

    @Override
    public void onViewReady(Context context, ViewGroup container) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // This is the same 12 dp margin that process uses, so the preview block and the stamped
        // text keep the same inset from the corner.
        int padding = DensityUtil.dipToPx(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        for (Line line : lines()) {
            TextView textView = new TextView(context);
            textView.setText(line.text);
            textView.setTextColor(line.color);
            // Sizes are in dp here and are multiplied by the display density in process, so a size
            // of 14 means 14 dp in both.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, line.size);
            layout.addView(textView);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        container.addView(layout, params);
    }

    @Override
    public void process(Context context, Bitmap bitmap, ProcessCallback callback) {
        // With no bitmap, the callback hears failure with no picture and nothing is drawn.
        if (bitmap == null) {
            callback.onProcessed(false, null);
            return;
        }
        // The copy is mutable and ARGB_8888 so a Canvas can draw on it; the bitmap passed in is
        // not drawn on.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A black shadow of 2 dp keeps white text readable over light parts of the photo.
        paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
        List<Line> lines = lines();
        float x = 12 * density;
        // drawText takes y as the text baseline, so the last line's baseline sits 12 dp above the
        // bottom edge.
        float y = result.getHeight() - 12 * density;
        // Drawn from the last line upwards so the block ends at the bottom margin.
        for (int i = lines.size() - 1; i >= 0; i--) {
            Line line = lines.get(i);
            paint.setColor(line.color);
            paint.setTextSize(line.size * density);
            canvas.drawText(line.text, x, y, paint);
            // Each step up is 1.3 times the size of the line just drawn. For example, a 14 dp line
            // at density 2 is 28 px, so the next baseline is 36.4 px higher.
            y -= paint.getTextSize() * 1.3f;
        }
        callback.onProcessed(true, result);
    }

    /**
     * Ahead of the processors at 0, such as the preview, so they get the stamped picture.
     */
    @Override
    public int priority() {
        return -1;
    }

    private List<Line> lines() {
        List<Line> lines = new ArrayList<>();
        // The watermark text comes first, 4 dp above the default size, which makes it 18.
        if (!TextUtils.isEmpty(config.getWatermarkText())) {
            lines.add(new Line(config.getWatermarkText(), Color.WHITE, DEFAULT_FONT_SIZE + 4));
        }
        for (MarkConfig.MarkItem mark : config.getMarks()) {
            String text = mark.getValue();
            // A time mark's value is read as epoch milliseconds and shown as year-month-day
            // hour:minute in the default locale and time zone. Each call builds its own formatter.
            if ("time".equals(mark.getType()) && text != null) {
                try {
                    text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                            .format(new Date(Long.parseLong(text)));
                } catch (NumberFormatException ignored) {
                    // Shown as given.
                }
            }
            // This check runs after formatting, so a null or empty value drops the mark entirely
            // instead of leaving a blank line.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // A font size of zero or less falls back to 14.
            int size = mark.getFontSize() > 0 ? mark.getFontSize() : DEFAULT_FONT_SIZE;
            lines.add(new Line(text, parseColor(mark.getLabel()), size));
        }
        return lines;
    }

    /** The mark's label holds the template's text colour; white when it is not a colour. */
    private static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and a fixed set of colour names, and
                // throws IllegalArgumentException for anything else.
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
                // Falls back to white.
            }
        }
        return Color.WHITE;
    }

    private static final class Line {
        final String text;
        final int color;
        final int size;

        Line(String text, int color, int size) {
            this.text = text;
            this.color = color;
            this.size = size;
        }
    }
}
