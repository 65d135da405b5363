// Stand-in for the network SDK's logger (outside SDK, not served): writes to the Android log.
package anet.channel.util;

import android.util.Log;

public class ALog {

    public static void e(String tag, String msg, String seq, Throwable e, Object... args) {
        Log.e(tag, (seq != null ? "[" + seq + "] " : "") + msg, e);
    }
}
