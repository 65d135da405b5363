package com.almetix.iapppdf;

import android.content.Context;

/**
 * Looks up the reader's resources by type and name in the app's own package, so the reader needs
 * no R class of its own.
 */
public final class SPResource {

    private SPResource() {
    }

    /** The id of the resource, or 0 when the app has none of that type and name. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
