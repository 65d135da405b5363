package taurus;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.taobao.application.common.IApmEventListener;
import com.taobao.monitor.impl.common.Global;

/**
 * The app monitor's runtime: the listener that the app's state events go to, the handler of the
 * monitor's background thread that delayed follow-ups are posted on, and the two groups of lifecycle callbacks (the app's and the monitor's) that the monitor's lifecycle
 * dispatcher hands the activity callbacks on to.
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

    private final LifecycleCallbacksGroup appLifecycleCallbacks = new LifecycleCallbacksGroup();
    private final LifecycleCallbacksGroup apmLifecycleCallbacks = new LifecycleCallbacksGroup();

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

    /** The app's callbacks that follow the activities through the monitor. */
    public Application.ActivityLifecycleCallbacks getAppLifecycleCallbacks() {
        return appLifecycleCallbacks;
    }

    /** The monitor's own callbacks that follow the activities. */
    public Application.ActivityLifecycleCallbacks getApmLifecycleCallbacks() {
        return apmLifecycleCallbacks;
    }

    /**
     * Told the activity on top (null when the app went to the background). Nothing in the app
     * asks the monitor for it (AppStateTracker keeps the top activity), so it is not kept.
     */
    public void setTopActivity(Activity activity) {
    }
}
