// Stand-in for the taopai session bootstrap (outside codec SDK): remembers the application context it was started with.
package com.taobao.taopai.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class Sessions {
    private static volatile Context context;

    private Sessions() {
    }

    public static void bootstrap(Context ctx, Intent intent, Bundle extras) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
