/*
 * Draws one glyph from an icon font as a Drawable, sized to fill its bounds minus an inset and
 * tinted from a ColorStateList that follows the drawable's state. The icon name is split on
 * underscores: the first part picks the font asset and the second is the text drawn. Typefaces
 * load once into static fields shared by every instance, and obtainPaint builds the Paint lazily
 * on first use. draw resolves the color and lays out the text each frame, while onStateChange only
 * reports whether that color would change.
 */
package taurus;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IconFontDrawable2 extends Drawable {
    /**
     * Typeface for names without a font prefix, loaded from "iconfont.ttf" on first request.
     */
    private static Typeface sharedTypeface;
    /**
     * Maps a font prefix to the typeface from "iconfont_<prefix>.ttf"; a load that throws is not
     * stored, so it is tried again on the next request.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    private Paint textPaint;
    private String iconName;
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;
    private String iconText;
    private ColorStateList colorStates;
    private int currentColor;
    private int alpha = 255;
    private Rect textBounds = new Rect();
    private int inset;

    // 名称形如 "font_text"，前缀决定使用的字体文件，无前缀时使用默认字体
    public static Typeface getTypeface(CharSequence iconName) {
        String typefaceName = parseFontName(iconName);
        Typeface typeface = null;
        // For "nav_back" the prefix is "nav" and the font comes from "iconfont_nav.ttf"; for
        // "back" there is no prefix and the shared default font is used.
        if (TextUtils.isEmpty(typefaceName)) {
            if (sharedTypeface == null) {
                try {
                    sharedTypeface = Typeface.createFromAsset(ResourceUtils.getAssets(), "iconfont.ttf");
                } catch (Exception e) {
                    // A failed load leaves the typeface null, so the paint keeps the system
                    // default typeface and the next call tries the asset again.
                    e.printStackTrace();
                }
            }
            typeface = sharedTypeface;
        } else {
            if (typefaceCache.containsKey(typefaceName)) {
                typeface = typefaceCache.get(typefaceName);
            } else {
                try {
                    typeface = Typeface.createFromAsset(ResourceUtils.getAssets(), "iconfont_" + typefaceName + ".ttf");
                    typefaceCache.put(typefaceName, typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        return typeface;


    }

    private static String parseFontName(CharSequence iconName) {
        if (iconName == null) {
            return null;
        }
        String name = iconName.toString();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.contains("_")) {
            // split drops trailing empty parts but keeps leading ones, so "_back" yields an empty
            // prefix and the default font.
            String[] tmp = name.split("_");
            if (tmp.length < 1) {
                return null;
            }
            return tmp[0];
        }
        return null;
    }

    public static CharSequence parseIconText(CharSequence iconName) {
        if (iconName == null) {
            return null;
        }
        String name = iconName.toString();
        if (TextUtils.isEmpty(name)) {
            return iconName;
        }
        if (name.contains("_")) {
            String[] tmp = name.split("_");
            // "back_" splits into a single part, so the whole name "back_" is drawn as text.
            if (tmp.length < 2) {
                return iconName;
            }
            return tmp[1];
        }
        return iconName;
    }

    public IconFontDrawable2(String name, int defaultColor) {
        this.iconName = name;
        CharSequence tmp = parseIconText(name);
        this.iconText = (tmp == null) ? null : tmp.toString();
        this.colorStates = ColorStateList.valueOf(defaultColor);
    }

    public IconFontDrawable2(String name, ColorStateList colorStateList) {
        this.iconName = name;
        CharSequence tmp = parseIconText(name);
        this.iconText = (tmp == null) ? null : tmp.toString();
        this.colorStates = colorStateList;
    }

    public void setColor(int color) {
        this.colorStates = ColorStateList.valueOf(color);
    }

    public void setColorStateList(ColorStateList colorStates) {
        this.colorStates = colorStates;
    }

    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    public void setIntrinsicWidth(int intrinsicWidth) {
        this.intrinsicWidth = intrinsicWidth;
    }

    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    public void setIntrinsicHeight(int intrinsicHeight) {
        this.intrinsicHeight = intrinsicHeight;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = obtainPaint();
        if (this.colorStates != null) {
            int color = this.colorStates.getColorForState(this.getState(), 0);
            if (color != currentColor) {
                currentColor = color;
                paint.setColor(currentColor);
                // The color's own alpha is scaled by the drawable alpha: a color alpha of 128 with
                // setAlpha(128) gives 64.
                paint.setAlpha(Color.alpha(currentColor) * alpha / 255);
            }
        }
        // The inset shrinks each side: 48 by 48 bounds with an inset of 4 leave 40 by 40, so the
        // text size becomes 40.
        textBounds.set(getBounds());
        textBounds.left += inset;
        textBounds.top += inset;
        textBounds.right -= inset;
        textBounds.bottom -= inset;
        if (textBounds.width() > 0 && textBounds.height() > 0) {
            paint.setTextSize(Math.min(textBounds.width(), textBounds.height()));

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            // x is the horizontal center because the paint aligns text to the center; the baseline
            // sits above the bottom by half the spare height plus the font's bottom metric, which
            // centers the line box vertically.
            canvas.drawText(iconText, textBounds.left + textBounds.width() / 2, textBounds.bottom
                    - (textBounds.height() - fontHeight) / 2 - fontMetrics.bottom, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        Paint paint = obtainPaint();
        this.alpha = alpha;
        // The raw alpha goes straight onto the paint here; its product with the color's alpha is
        // recomputed in draw only when the resolved color changes.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        if (colorStates == null) {
            return false;
        }
        int color = colorStates.getColorForState(state, 0);
        // Returning true tells the caller the look changed and a redraw is needed; currentColor
        // itself is updated in draw, not here.
        if (currentColor != color) {
            return true;
        }
        return false;
    }

    private Paint obtainPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTypeface(getTypeface(iconName));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Starting from the paint's default color means the first draw applies the state color
            // unless the two happen to match.
            currentColor = textPaint.getColor();
        }
        return textPaint;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
