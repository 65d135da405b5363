// Stand-in for the taopai SDK's thread helper (outside SDK): tells whether code runs on a handler's thread.
package com.taobao.taopai.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadCompat {

    private ThreadCompat() {
    }

    /** Whether the calling thread is the one the handler's looper runs on. */
    public static boolean isCurrentThread(Handler handler) {
        return handler != null && handler.getLooper() == Looper.myLooper();
    }
}
