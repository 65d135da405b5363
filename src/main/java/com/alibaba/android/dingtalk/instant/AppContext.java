package com.alibaba.android.dingtalk.instant;

import android.content.Context;

/**
 * The application context of the hot patch layer, set once before the processor is built.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static Context getContext() {
        return context;
    }
}
