/*
 * Draws a tiled, rotated text watermark built from a WatermarkConfig. The constructor derives the
 * text lines, paint and spacing, and draw fills the bounds with rows of that text. texts and
 * textWidths are filled in the same order, so index i of one describes index i of the other.
 * External alpha and color filters have no effect.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alibaba.taurus.dingguard.core.watermark.WatermarkConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WatermarkDrawable extends Drawable {
    private int spacing;
    private int angle = -12;
    private Paint paint = new TextPaint();


    private final ArrayList<String> texts = new ArrayList<>();
    private final ArrayList<Float> textWidths = new ArrayList<>();
    private final Context context;
    private WatermarkConfig config;

    public WatermarkDrawable(Context context, WatermarkConfig config, int angle) {

        DingguardLog.debug("WaterMarkBg","start draw init:" + config.toString());
        spacing = 20;
        for (String s : buildTexts(config)) {
            if (!TextUtils.isEmpty(s)) {
                texts.add(s);
            }
        }
        // config must be set before setupPaint, because setupPaint reads its color, transparency,
        // size and style. texts is already filled at this point, so their widths can be measured.
        this.config = config;
        this.context = context;
        this.angle = angle;
        setupPaint(context);

        // A density value of 1 removes the extra row gap. Any other value keeps 20 sp between
        // rows.
        if(config.watermarkShowDensity == 1){
            this.spacing = 0;
        }else{
            this.spacing = 20;
        }
    }

    public WatermarkDrawable(Context context, WatermarkConfig config) {
        this(context, config, -12);
    }

    private void setupPaint(Context context) {
        paint.setColor(buildColor(config.fontColor, config.fontDiaphaneity));
        paint.setAlpha(toAlpha(config.fontDiaphaneity));
        float fontSize = fontSizeFor(config.fontSize);
        paint.setTextSize(spToPx(context, fontSize));
        paint.setAntiAlias(true);
        paint.setTypeface(config.fontStyle == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        for (String text : texts) {
            textWidths.add(paint.measureText(text));
        }
    }

    /**
     * color 0 gives red and 2 gives blue. Every other value leaves all channels at 0, which is
     * black. The alpha argument is a transparency percentage that toAlpha converts.
     */
    private static int buildColor(int color, int alpha) {
        int red = 0;
        int blue = 0;
        int green = 0;
        alpha = toAlpha(alpha);
        switch (color) {
            case 0: // red
                red = 0xff;
                break;
            case 2: // blue
                blue = 0xff;
                break;
        }
        return Color.argb(alpha, red, green, blue);
    }

    private static int toAlpha(int alpha) {
        // Values outside 1..99 fall back to 90. The percentage is rounded to two decimals and
        // inverted into 0..255. For example, 30 gives (1 - 0.30) * 255 = 178.5, truncated to 178,
        // and the fallback 90 gives 25.
        if (alpha <= 0 || alpha >= 100) {
            alpha = 90;
        }
        return (int) ((1 - (float) new BigDecimal(alpha / 100f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) * 255);
    }

    @Override
    public void draw(Canvas canvas) {
        if (texts.size() <= 0 || textWidths.size() <= 0) {
            return;
        }
        int right = getBounds().right;
        int bottom = getBounds().bottom;

        // Zero bounds mean the drawable has no size yet, so nothing is drawn.
        if (right == 0 || bottom == 0) {
            return;
        }

        canvas.save();
        // Rotation is about the canvas origin. Each row therefore starts at x = -right, one full
        // width left of the bounds, so the text still reaches the left edge after tilting.
        canvas.rotate(angle);

        int index = 0;
        // Baselines run from itemHeight down to bottom, in steps of itemHeight plus the spacing in
        // px. With bottom 1000 and spacing 0, itemHeight is 100 and rows sit at 100, 200, up to
        // 1000: ten rows.
        int itemHeight = Math.max(1, bottom / 10);
        for (int i = itemHeight, idx = 0; i <= bottom; idx++) {
            // odd rows start shifted by the first text's width
            float x = -right + (idx % 2) * textWidths.get(0);
            while (x < right) {
                // Each row repeats one text, chosen by index modulo the text count, so rows
                // alternate between lines. It steps by twice that text's width, leaving a gap as
                // wide as the text.
                canvas.drawText(texts.get(index % texts.size()), x, i, paint);
                x += textWidths.get(index % texts.size()) * 2;
            }
            i += spToPx(context, spacing) + itemHeight;
            index++;
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to nearest. For example, 10 sp at scaledDensity 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (sp * scale + 0.5f);
    }

    ArrayList<String> buildTexts(WatermarkConfig config) {
        ArrayList<String> list = new ArrayList<>();
        String userName = config.userName;
        String account = config.account;
        StringBuilder sb = new StringBuilder();

        if(userName != null){
            sb.append(userName);
        }

        boolean useAccount = false;
        if(config.contentType != null){
            for (int contentType : config.contentType) {
                if(contentType == 2){
                    useAccount = true;
                    break;
                }
            }
        }

        // The account is appended after a space only when contentType contains 2. With a null
        // userName, the line then starts with a space.
        if (useAccount && account != null) {
            sb.append(" " + account);
        }

        // The first line is added even when empty. The constructor drops empty strings, so an
        // empty line never reaches draw.
        list.add(sb.toString());

        if(config.contentCustom != null){
            list.add(config.contentCustom);
        }
        return list;
    }

    private static int fontSizeFor(int fontSize) {
        switch (fontSize) {
            case 0:
                return 12;
            case 1:
                return 16;
            case 2:
                return 22;
            default:
                return 20;
        }
    }
}
