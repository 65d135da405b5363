package taurus;

import android.graphics.Color;

/**
 * Colour helpers for state lists: the pressed and disabled variants keep the colour's RGB and
 * lower its alpha (pressed to 60%, disabled to 40%, the disabled factor the schemes use).
 */
public class ColorUtils3 {
    private static final float PRESSED_ALPHA = 0.6f;
    private static final float DISABLED_ALPHA = 0.4f;

    public static int getPressedColor(int color) {
        return withAlpha(color, PRESSED_ALPHA);
    }

    /** Same as getPressedColor. */
    public static int toPressedColor(int color) {
        return getPressedColor(color);
    }

    public static int getDisabledColor(int color) {
        return withAlpha(color, DISABLED_ALPHA);
    }

    /** The colour with its alpha multiplied by factor (0..1). */
    public static int withAlpha(int color, float factor) {
        float clamped = Math.max(0f, Math.min(1f, factor));
        int alpha = Math.round(Color.alpha(color) * clamped);
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** The colour with its alpha set to alpha (0..255). */
    public static int withAlpha(int color, int alpha) {
        int clamped = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (clamped << 24);
    }

    /**
     * The colour as it shows over a white background, with full alpha: an opaque colour is
     * returned unchanged.
     */
    public static int opaque(int color) {
        int alpha = Color.alpha(color);
        int r = (Color.red(color) * alpha + 255 * (255 - alpha)) / 255;
        int g = (Color.green(color) * alpha + 255 * (255 - alpha)) / 255;
        int b = (Color.blue(color) * alpha + 255 * (255 - alpha)) / 255;
        return Color.rgb(r, g, b);
    }

    /**
     * overlay drawn over color, as one colour: the overlay's alpha decides how much of it shows.
     */
    public static int blend(int color, int overlay) {
        float a = Color.alpha(overlay) / 255f;
        int r = Math.round(Color.red(overlay) * a + Color.red(color) * (1 - a));
        int g = Math.round(Color.green(overlay) * a + Color.green(color) * (1 - a));
        int b = Math.round(Color.blue(overlay) * a + Color.blue(color) * (1 - a));
        int alpha = Math.round(Color.alpha(overlay) + Color.alpha(color) * (1 - a));
        return Color.argb(alpha, r, g, b);
    }
}
