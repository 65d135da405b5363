package taurus;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion of the document viewer's widgets: a() turns dp into pixels, b() turns sp into
 * pixels, both by the context's display metrics.
 */
public final class llx {

    private llx() {
    }

    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float b(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
