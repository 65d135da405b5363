package taurus;

import com.taobao.application.common.IApmEventListener;

/**
 * Tracks the application's background state: marks it in the background store,
 * notifies the APM event listener and schedules delayed follow-ups while in the
 * background, cancelling them on return to the foreground.
 */
class PageStateTracker {

    private final BackgroundStateStore frameMonitor = new BackgroundStateStore();
    private final PerformanceTracer traceCollector = new PerformanceTracer();
    private final IApmEventListener eventListener = ApmRuntime.instance().getApmEventListener();
    /**
     * True between onBackground and onForeground. The delayed tasks check it, so a task that still
     * runs after the return to foreground does nothing.
     */
    private boolean active = false;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (active) {
                frameMonitor.setFullInBackground(true);
            }
        }
    };

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            if (active) {
                eventListener.a(50);
            }
        }
    };

    void onBackground() {
        active = true;
        frameMonitor.setInBackground(true);
        eventListener.a(1);
        // Fires after 300000 ms = 5 minutes and 10000 ms = 10 seconds in the background. A second
        // onBackground posts another copy of each task.
        ApmRuntime.instance().getHandler().postDelayed(timeoutTask, 300000L);
        ApmRuntime.instance().getHandler().postDelayed(reportTask, 10000L);
    }

    void onForeground() {
        active = false;
        frameMonitor.setInBackground(false);
        frameMonitor.setFullInBackground(false);
        eventListener.a(2);
        // removeCallbacks drops every pending copy of each task.
        ApmRuntime.instance().getHandler().removeCallbacks(timeoutTask);
        ApmRuntime.instance().getHandler().removeCallbacks(reportTask);
    }
}
