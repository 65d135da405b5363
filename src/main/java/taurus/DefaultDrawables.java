package taurus;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables shared by chat bubbles.
 */
public class DefaultDrawables {

    /** Light grey shown behind a quoted picture until (or instead of) the picture itself. */
    public static final Drawable placeholder = new ColorDrawable(0xFFE8E9EB);
}
