package taurus;

import android.content.Context;

/**
 * Where a long-lived helper keeps the context it was made with: hold hands back the same
 * context, so the holder reads it through one call.
 */
public final class ActivityHolder {

    private ActivityHolder() {
    }

    public static <T extends Context> T hold(T context) {
        return context;
    }
}
