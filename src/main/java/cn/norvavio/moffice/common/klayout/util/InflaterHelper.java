package cn.norvavio.moffice.common.klayout.util;

import android.content.Context;
import android.content.res.Resources;

import cn.norvavio.moffice.plugin.app.AppInfo2;

/**
 * Looks up the plugin's texts by resource name, so code shared by the engine's layouts can name
 * a string without its R class. Arguments fill the string's format placeholders. A name without
 * a string resource is returned as it is.
 */
public final class InflaterHelper {

    private InflaterHelper() {
    }

    public static String parseString(String name, Object... args) {
        Context context = AppInfo2.getInstance().getContext();
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return name;
        }
        if (args == null || args.length == 0) {
            return resources.getString(id);
        }
        return resources.getString(id, args);
    }
}
