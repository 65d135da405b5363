package taurus;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

/**
 * Times each message the main looper dispatches and logs those that hold the main thread longer
 * than a frame budget of 100 ms.
 */
public class MessageLooperPlugin {

    private static final long SLOW_MESSAGE_MS = 100;

    /** Starts timing the main looper's messages, in place of any message logging set before. */
    public void execute() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long start = -1;
            private String dispatching;

            @Override
            public void println(String line) {
                if (line == null) {
                    return;
                }
                if (line.startsWith(">>>>> Dispatching")) {
                    start = SystemClock.uptimeMillis();
                    dispatching = line;
                } else if (line.startsWith("<<<<< Finished") && start >= 0) {
                    long cost = SystemClock.uptimeMillis() - start;
                    start = -1;
                    if (cost > SLOW_MESSAGE_MS) {
                        OlympicLogger.error("MessageLooper", cost + "ms", dispatching);
                    }
                }
            }
        });
    }
}
