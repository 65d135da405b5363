package taurus;

import android.graphics.Color;

/**
 * Adjusts a calendar event's indicator colour for use as title text on the light card.
 */
public class ColorAdjuster {

    /** Share of the brightness kept, so the title reads darker than the indicator. */
    private static final float BRIGHTNESS_FACTOR = 0.8f;

    private ColorAdjuster() {
    }

    /**
     * The colour with its brightness lowered; alpha is kept.
     */
    public static int adjust(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= BRIGHTNESS_FACTOR;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
