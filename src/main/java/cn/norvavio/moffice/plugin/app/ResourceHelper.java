package cn.norvavio.moffice.plugin.app;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources the engine's views are built from: the host's own, as the plug-in ships its
 * resources inside the host.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    public static Resources getResourceProxy(Context context) {
        return context.getApplicationContext().getResources();
    }
}
