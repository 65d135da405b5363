package cn.norvavio.moffice.plugin.app.persistent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's named preference files, private to the app.
 */
public final class KSharedPreferences {

    private KSharedPreferences() {
    }

    public static SharedPreferences get(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
