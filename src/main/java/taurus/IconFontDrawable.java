/*
 * IconFontHelper splits the icon text into a font key, which picks the typeface, and a glyph name,
 * which is what gets drawn. Colour comes from a ColorStateList. In the IconFontStateList form the
 * icon itself follows the drawable state: onStateChange re-picks the icon and reports whether a
 * redraw is needed. draw lazily builds the Paint, then applies the current colour and text size.
 * The intrinsic size is whatever setIconWidth, setIconHeight or setIconSize gave, else -1.
 */
package taurus;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a single icon-font glyph centered in its bounds.
 */
@Deprecated
public class IconFontDrawable extends Drawable {
    private Paint paint;
    private String iconText;

    private ColorStateList colorStateList;
    private int currentColor;

    private String glyph;
    private float textSize;

    private IconFontStateList iconFontStateList;
    /**
     * -1 is the Drawable value for no intrinsic size, so views size it from its bounds instead.
     */
    private int iconWidth = -1;
    private int iconHeight = -1;

    public IconFontDrawable(String iconText, int color) {
        this.iconText = iconText;
        CharSequence charSequence = IconFontHelper.extractGlyphName(iconText);
        // Here a null glyph name stays null, unlike applyIconText, which stores an empty string.
        this.glyph = charSequence == null ? null : charSequence.toString();
        this.colorStateList = ColorStateList.valueOf(color);
    }

    /** As {@link #IconFontDrawable(String, int)}; the context is the caller's. */
    public IconFontDrawable(Context context, String iconText, int color) {
        this(iconText, color);
    }

    public IconFontDrawable(String iconText, ColorStateList colorStateList) {
        this.iconText = iconText;
        CharSequence charSequence = IconFontHelper.extractGlyphName(iconText);
        this.glyph = charSequence == null ? null : charSequence.toString();
        this.colorStateList = colorStateList;
    }

    /**
     * An icon that may change with the state; null draws nothing until an icon is set. Without a
     * colour list the glyph is drawn black.
     */
    public IconFontDrawable(Context context, IconFontStateList iconFont, ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        // iconText is still null here, so applyIconText always proceeds and sets the glyph for the
        // initial state's icon.
        setIconFont(iconFont);
    }

    public void setIconFont(String iconText) {
        // Clearing the state list stops onStateChange from replacing this fixed icon.
        this.iconFontStateList = null;
        applyIconText(iconText);
    }

    public void setIconFont(IconFontStateList iconFont) {
        this.iconFontStateList = iconFont;
        applyIconText(iconFont == null ? null : iconFont.getIconForState(getState()));
    }

    public void setIconFontColor(ColorStateList color) {
        this.colorStateList = color;
        invalidateSelf();
    }

    public void setIconFontColor(int color) {
        setIconFontColor(ColorStateList.valueOf(color));
    }

    /** Intrinsic width of the drawable, which an ImageView sizes it by; -1 when not set. */
    public void setIconWidth(int width) {
        this.iconWidth = width;
        invalidateSelf();
    }

    public void setIconHeight(int height) {
        this.iconHeight = height;
        invalidateSelf();
    }

    /** Square icon: sets both the intrinsic width and height. */
    public void setIconSize(int size) {
        this.iconWidth = size;
        this.iconHeight = size;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return iconWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return iconHeight;
    }

    /** Takes a new icon text: its glyph and its typeface. */
    private void applyIconText(String iconText) {
        // Skips work when the text is unchanged; a null text always passes and yields an empty
        // glyph.
        if (iconText != null && iconText.equals(this.iconText)) {
            return;
        }
        this.iconText = iconText;
        CharSequence charSequence = IconFontHelper.extractGlyphName(iconText);
        this.glyph = charSequence == null ? "" : charSequence.toString();
        // Before the first draw there is no Paint; draw then picks the typeface from iconText
        // itself.
        if (this.paint != null) {
            this.paint.setTypeface(IconFontHelper.getTypeface(iconText));
        }
        invalidateSelf();
    }

    /**
     * Unlike setIconFontColor, this does not invalidate, so the new colours show on the next draw.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
    }

    /**
     * A size of 0 or less lets draw derive the size from the bounds.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas) {
        // The Paint is built once; a default Paint draws black, which is the colour currentColor
        // starts at.
        if (this.paint == null) {
            paint = new Paint();
            paint.setTypeface(IconFontHelper.getTypeface(iconText));
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            currentColor = paint.getColor();
        }

        if (colorStateList != null) {
            // A state matching no entry gives 0, fully transparent. The Paint colour is reset only
            // when it changes.
            int color = colorStateList.getColorForState(getState(), 0);
            if (color != currentColor) {
                currentColor = color;
                paint.setColor(currentColor);
            }
        }

        Rect bounds = getBounds();
        // The derived size is stored in the field, so the first bounds seen fix it: 48x32 bounds
        // give 32, and later bound changes keep 32.
        if (textSize <= 0) {
            textSize = Math.min(bounds.width(), bounds.height());
        }
        paint.setTextSize(textSize);

        // Centres the font's full top-to-bottom box vertically. With bounds 0..32, top -30 and
        // bottom 8, the box height is 38, the offset is -3 and the baseline is 32+3-8 = 27, so the
        // box spans -3..35 around the middle, 16. Horizontally, CENTER alignment at left plus
        // width/2 centres the glyph.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float actualHeight = fontMetrics.bottom - fontMetrics.top;
        float verticalOffset = (bounds.height() - actualHeight) / 2;

        canvas.drawText(
                glyph,
                bounds.left + bounds.width() / 2,
                bounds.bottom - verticalOffset - fontMetrics.bottom,
                paint
        );
    }

    /**
     * Alpha and colour filters are ignored; only the ColorStateList sets the colour.
     */
    @Override
    public void setAlpha(int alpha) {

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
        // iconText is compared by reference. applyIconText assigns a new string only when the text
        // differs, so a changed reference means a changed icon.
        String previousIcon = iconText;
        if (iconFontStateList != null) {
            applyIconText(iconFontStateList.getIconForState(state));
        }
        // currentColor is not updated here, because draw does that, so the comparison is against
        // the colour last painted.
        int color = colorStateList != null ? colorStateList.getColorForState(state, 0) : currentColor;
        return !(currentColor == color) || previousIcon != iconText;
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
