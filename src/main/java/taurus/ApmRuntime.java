package taurus;

import android.os.Handler;

import com.taobao.application.common.IApmEventListener;
import com.taobao.monitor.impl.common.Global;

/**
 * The app monitor's runtime: the listener that the app's state events go to, and the handler of
 * the monitor's background thread that delayed follow-ups are posted on.
 */
public class ApmRuntime {

    private static final ApmRuntime INSTANCE = new ApmRuntime();

    /** Writes each app state event to the log. */
    private final IApmEventListener apmEventListener = new IApmEventListener() {
        @Override
        public void a(int event) {
            AppLog.logJoined("ApmRuntime", "app event:", event);
        }
    };

    private ApmRuntime() {
    }

    public static ApmRuntime instance() {
        return INSTANCE;
    }

    public IApmEventListener getApmEventListener() {
        return apmEventListener;
    }

    public Handler getHandler() {
        return Global.instance().handler();
    }
}
