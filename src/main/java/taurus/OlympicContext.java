/*
 * Process-wide holder for the Application context and one background Handler thread. init must be
 * called with an Application before getContext returns non-null. getHandler starts the thread on
 * first use, and getExecutor posts each command to that handler; ThreadPolicyCompat and VmCompat
 * pass this executor to StrictMode so violation callbacks run on that thread.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * 获取全局Context
 */
public class OlympicContext {
    /**
     * Guards only the lazy creation of handler.
     */
    private final Object lock  = new Object();
    private Context context;
    private Handler handler;

    // Executor running on the "Olympic" handler thread
    private final HandlerExecutor executor = new HandlerExecutor();

    private OlympicContext() {}

    /**
     * The JVM initializes INSTANCE on the first getInstance call, and class initialization is
     * thread-safe.
     */
    static class AppContextHolder {
        static final OlympicContext INSTANCE = new OlympicContext();

        private AppContextHolder() {}
    }

    public static OlympicContext getInstance() {
        return AppContextHolder.INSTANCE;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 必须传入Application类型的Context
     */
    public void init(Context context) {
        // Any non-Application context, such as an Activity, is rejected with
        // IllegalArgumentException.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("Context must be 'Application' type");
        }
        this.context = context;
    }


    public void reset() {
    }

    /**
     * 获取Handler，在首次使用才会初始化
     */
    public Handler getHandler() {
        // Double-checked under lock so only the first caller starts a thread.
        if (this.handler == null) {
            synchronized (lock) {
                if (this.handler == null) {
                    // 先启动HandlerThread，再获取其Looper
                    HandlerThread handlerThread = new HandlerThread("Olympic");
                    // getLooper waits until the started thread has prepared its Looper, so start
                    // must come first.
                    handlerThread.start();
                    this.handler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return this.handler;
    }


    // ##############################  HandlerExecutor  ########################
    public Executor getExecutor() {
        return executor;
    }

    class HandlerExecutor implements Executor {
        private HandlerExecutor() {}

        @Override
        public void execute(Runnable command) {
            // Each command triggers lazy handler creation and runs in post order on the single
            // thread.
            getHandler().post(command);
        }
    }
}
