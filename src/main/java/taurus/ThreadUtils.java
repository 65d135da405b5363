package taurus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background thread for small jobs, and the main thread's handler for UI work.
 */
public class ThreadUtils {

    /**
     * The shared background thread; started when this class loads.
     */
    public static final HandlerThread thread;

    private static final Handler workHandler;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        thread = new HandlerThread("taurus-worker");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    /**
     * Runs task on the background thread, after what is already queued there.
     */
    public static void execute(Runnable task) {
        workHandler.post(task);
    }

    /**
     * Posts task to the main thread; it never runs inside this call.
     */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * Runs task now when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * "Class.method(File:line)" of the first frame outside Thread and this class, from a stack
     * taken by Thread.getStackTrace; "" when there is none.
     */
    public static String getCallerTag(StackTraceElement[] stack) {
        if (stack == null) {
            return "";
        }
        for (StackTraceElement element : stack) {
            String cls = element.getClassName();
            if (cls.equals(Thread.class.getName()) || cls.equals(ThreadUtils.class.getName())
                    || cls.equals("dalvik.system.VMStack")) {
                continue;
            }
            return element.toString();
        }
        return "";
    }
}
