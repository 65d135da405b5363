/*
 * Handler bound to the main looper, created on the first getInstance through the holder class, so
 * Runnables posted to it run on the UI thread.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

public class MainHandler2 extends Handler {
    private MainHandler2(Looper looper) {
        super(looper);
    }

    public static MainHandler2 getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        static final MainHandler2 INSTANCE = new MainHandler2(Looper.getMainLooper());

        private Holder() {}
    }
}
