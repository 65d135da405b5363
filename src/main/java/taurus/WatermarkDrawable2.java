/*
 * Drawable that tiles watermark text over its bounds. The constructor drops empty strings, then
 * initPaint measures each remaining string at the configured size, so textWidths lines up index by
 * index with texts. draw rotates the canvas by angle and writes rows of text, starting a tenth of
 * the height down.
 */
package taurus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 水印Drawable
 */
public class WatermarkDrawable2 extends Drawable {

    /**
     * 水印绘制Paint
     */
    private Paint paint = new Paint();

    /**
     * 水印文字列表
     */
    private ArrayList<String> texts = new ArrayList<>();

    /**
     * 水印文字的宽度集合
     */
    private ArrayList<Float> textWidths = new ArrayList<>();

    /**
     * Context(用做sp转化px)
     */
    private Context context;

    /**
     * 水印展示角度
     */
    private int angle;

    /**
     * 水印字体大小
     */
    private int textSize;

    /**
     * @param context   the context
     * @param texts     水印文字列表
     * @param angle     水印展示角度
     * @param textSizeSP 水印字体大小
     */
    public WatermarkDrawable2(Context context, ArrayList<String> texts, int angle, int textSizeSP) {
        // Texts must be filtered before initPaint runs, because widths are measured from this
        // filtered list.
        for (String text : texts) {
            if (!TextUtils.isEmpty(text)) {
                this.texts.add(text);
            }
        }
        this.context = context;
        this.angle = angle;
        this.textSize = textSizeSP;
        initPaint(context);
    }

    /**
     * 使用默认构造方法
     *
     * @param context the context
     * @param texts   水印文字列表
     */
    public WatermarkDrawable2(Context context, ArrayList<String> texts) {
        // The defaults are an angle of -12 degrees and 12 sp text.
        this(context, texts, -12, 12);
    }


    /**
     * 初始化paint
     *
     * @param context the context
     */
    private void initPaint(Context context) {
        paint.setColor(Color.parseColor("#40AEAEAE"));
        paint.setAntiAlias(true);
        paint.setTextSize(spToPx(context, textSize));
        for (String s : texts) {
            textWidths.add(paint.measureText(s));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // With no text nothing is drawn, which also keeps textWidths.get(0) below from failing on
        // an empty list.
        if (texts.size() > 0) {
            int rightBound = this.getBounds().right;
            int bottomBound = this.getBounds().bottom;
            canvas.save();
            canvas.rotate(angle);

            // Rows start a tenth of the height down and then advance by that tenth plus a 20 sp
            // gap, whatever textSize is. For 1000 px bounds at scaledDensity 2.0, rows sit at 100,
            // 240, 380 and so on.
            int yDiff = bottomBound / 10;
            int y = yDiff;
            int yPos = 0;
            int fontHeight = spToPx(context, 20f);
            int i = 0;
            while (y <= bottomBound) {
                // 奇数行起点右移第一条文字的宽度，之后每次前进当前行文字宽度的两倍
                float offset = yPos % 2;
                float width = textWidths.get(0);
                for (float x = -rightBound + offset * width; x < rightBound; x += offset * width) {
                    // Each row draws a single string, chosen by row index, so with three texts
                    // rows 0, 1, 2, 3 use texts 0, 1, 2, 0.
                    canvas.drawText(texts.get(i % texts.size()), x, y, paint);
                    offset = textWidths.get(i % texts.size());
                    width = 2;
                }
                y += yDiff + fontHeight;
                i++;
                yPos++;
            }
            canvas.restore();
        }
    }

    /**
     * sp转化px
     */
    public static int spToPx(Context context, float sp) {
        float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 13 sp at scaledDensity 1.5
        // is 19.5, plus 0.5 gives 20.
        return (int) (sp * scaleDensity + 0.5f);
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
