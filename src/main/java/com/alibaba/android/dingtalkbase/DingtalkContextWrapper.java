package com.alibaba.android.dingtalkbase;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * A context whose resources use the given day/night mode, so a page follows the app's theme
 * rather than the system's.
 */
public class DingtalkContextWrapper extends ContextWrapper {

    private DingtalkContextWrapper(Context base) {
        super(base);
    }

    /**
     * Wraps the context with the night mode set to nightMode (Configuration.UI_MODE_NIGHT_NO, 16,
     * or UI_MODE_NIGHT_YES, 32).
     */
    public static ContextWrapper wrap(Context context, int nightMode) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                | (nightMode & Configuration.UI_MODE_NIGHT_MASK);
        return new DingtalkContextWrapper(context.createConfigurationContext(configuration));
    }
}
