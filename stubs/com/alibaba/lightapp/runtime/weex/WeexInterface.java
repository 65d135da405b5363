// Stand-in for the Weex/Windmill page engine of the light app runtime, a host engine that this
// build does not have: it opens no Windmill page, so callers fall back to a plain web page.
package com.alibaba.lightapp.runtime.weex;

import android.content.Context;

public class WeexInterface {
    private static final WeexInterface INSTANCE = new WeexInterface();

    public static WeexInterface getInterfaceImpl() {
        return INSTANCE;
    }

    /** Whether the url was opened as a Windmill page; without the engine it never is. */
    public boolean openWindmillPage(Context context, String url) {
        return false;
    }
}
