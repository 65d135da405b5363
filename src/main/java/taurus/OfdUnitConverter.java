package taurus;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion of the document viewer's widgets: dpToPx() turns dp into pixels, spToPx() turns sp into
 * pixels, both by the context's display metrics.
 */
public final class OfdUnitConverter {

    private OfdUnitConverter() {
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
