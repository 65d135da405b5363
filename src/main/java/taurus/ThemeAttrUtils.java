/*
 * Resolves theme attributes to a float, an int or a pixel dimension. Every lookup reuses one
 * lazily created static TypedValue, so each call reads its result right after resolving into that
 * shared buffer.
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class ThemeAttrUtils {
    private static TypedValue typedValue;

    public static float resolveFloatAttr(Context context, int attrRes) {
        return resolveFloatAttr(context.getTheme(), attrRes);
    }

    public static float resolveFloatAttr(Resources.Theme theme, int attrRes) {
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        theme.resolveAttribute(attrRes, typedValue, true);
        return typedValue.getFloat();
    }

    public static int resolveIntAttr(Context context, int attrRes) {
        return resolveIntAttr(context.getTheme(), attrRes);
    }

    public static int resolveIntAttr(Resources.Theme theme, int attrRes) {
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        theme.resolveAttribute(attrRes, typedValue, true);
        // With resolveRefs true, resource references are followed, but an attribute pointing to
        // another theme attribute comes back as TYPE_ATTRIBUTE. The recursion resolves that
        // attribute ID in turn until a concrete value is reached.
        if (typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
            return resolveIntAttr(theme, typedValue.data);
        } else {
            return typedValue.data;
        }
    }

    public static int resolveDimensionPixelSize(Context context, int attrRes) {
        if (typedValue == null) {
            typedValue = new TypedValue();
        }
        context.getTheme().resolveAttribute(attrRes, typedValue, true);
        // data is decoded as a complex dimension and converted for the current display, so 8dp at
        // density 2.0 gives 16px. The result is rounded, and a nonzero size gives at least 1px.
        return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
    }
}
