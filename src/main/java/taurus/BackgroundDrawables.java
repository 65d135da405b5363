package taurus;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Backgrounds shared by chat bubbles.
 */
public final class BackgroundDrawables {

    /** The light grey placeholder shown behind a quoted picture until it has loaded. */
    public static final Drawable BACKGROUND_AU = new ColorDrawable(0xFFEEEEEE);

    private BackgroundDrawables() {
    }
}
