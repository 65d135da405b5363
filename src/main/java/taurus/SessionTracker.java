/*
 * Turns activity callbacks into session events using four main-looper Handlers. init schedules a
 * start event after 3 seconds and a usage ticker every 5 seconds. onResume marks the app
 * foreground and cancels the idle flush. If 30 seconds or more have passed since onPause, it also
 * reports a start and an end event and queues a crash upload 20 seconds later. onPause marks
 * background and schedules EventSender.sendEvents 30 seconds later.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.kingsoft.support.stat.CollectMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the foreground/background state of the host application, fires
 * app start events (after 3s, and on resume after at least 30s in the
 * background), flushes pending events after 30s in the background and
 * accumulates foreground usage time in shared prefs.
 */
class SessionTracker {

    /**
     * Wall-clock millis of the last onPause; it stays 0 until the first pause, which handleResume
     * uses to tell a first resume from a return.
     */
    private long pauseTime = 0;
    /**
     * 1 while an activity is resumed and 0 after onPause; only the usage ticker reads it.
     */
    private int foreground = 0;

    private Handler startHandler;

    private Handler usageHandler;

    private Handler uploadHandler;

    private Handler idleHandler;

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            reportAppStart(true, 3, false);
        }
    };

    private Runnable usageTask = new Runnable() {

        @Override
        public void run() {
            // Adds 5000 ms only when the stored value is positive and the app is in the
            // foreground; a missing value (-1) is never grown, so counting starts once
            // reportAppEnd has written its seed of 5.
            long usageTime = Prefs.getLong("app_use_time_record", -1);
            if (usageTime > 0 && foreground > 0) {
                Logger6.logDebug("app user time add...");
                Prefs.putLong("app_use_time_record", usageTime + 5000L);
            }
            // Reposts itself, so once init has posted it the ticker keeps running every 5 seconds,
            // in the background too.
            usageHandler.postDelayed(usageTask, 5000L);
        }
    };

    private Runnable idleTask = new Runnable() {

        @Override
        public void run() {
            EventSender.sendEvents();
        }
    };

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        return SessionTrackerHolder.instance;
    }

    /**
     * Reports the accumulated usage as a use-time event when it is positive, then resets the
     * counter to 5 on a TaskExecutor thread.
     */
    private static void reportAppEnd() {
        long userTime = Prefs.getLong("app_use_time_record", -1);
        Logger6.logDebug("appEndEvent userTime = {}", userTime);
        if (userTime > 0) {
            StatEvent event = EventFactory.createUseTimeEvent(userTime);
            StatManager.getInstance().trackEvent(event);
        }
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Prefs.putLong("app_use_time_record", 5L);
                Logger6.logDebug("write shared prefs thread:{}", Thread.currentThread().getName());

            }
        });
    }

    /**
     * In Strict collect mode a start needs consent, while the other modes always report; Normal
     * mode also sends a normal-start event before the regular one.
     */
    private static void reportAppStart(boolean sendUsageTime, int startType, boolean dwEvent) {
        boolean collectAllowed = (StatState.config.getCollectMode() != CollectMode.Strict
                || StatApi.isCollectAllowed());
        if (!collectAllowed) {
            return;
        }
        Logger6.logDebug("appStartEvent, startType is = {}", startType);
        Map<String, Object> params = new HashMap<String, Object>();
        // Stays true until the background write below stores false, so every start before that
        // write is reported as a first start.
        boolean firstStart = Prefs.getBoolean("stat_app_started", true);
        if (firstStart) {
            params.put("stat_app_started", Boolean.FALSE);
        }

        if (StatState.config.getCollectMode() == CollectMode.Normal) {
            StatManager.getInstance().trackEvent(EventFactory.createAppStartNormalEvent(firstStart, startType, sendUsageTime, dwEvent));
        }
        StatManager.getInstance()
                .trackEvent(EventFactory.createAppStartEvent(firstStart, startType, sendUsageTime, dwEvent));
        // params is written by TaskExecutor after this method returns, so the flag and last start
        // time reach Prefs asynchronously.
        params.put("stat_app_last_start_time", StatState.getElapsedTime());
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Prefs.putAll(params);
                Logger6.logDebug("write shared prefs thread:{}", Thread.currentThread().getName());
            }
        });
    }

    /**
     * True only when the activity class name is in the config's event filter; any error yields
     * false.
     */
    private boolean isControversial(String startFullClass) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(startFullClass) && StatState.config != null) {
                Set<String> eventFilter = StatState.config.getEventFilter();
                if (eventFilter != null && !eventFilter.isEmpty()) {
                    result = eventFilter.contains(startFullClass);
                }
            }
            return result;
        } catch (final Throwable th) {
            Logger6.logError("dw sdk isControversialActive exception {}.", th.getMessage());
            return result;
        }
    }

    private void handleResume(final String startFullClass) {
        // With pauseTime still 0 the gap is the whole wall-clock time, so the first resume always
        // passes the 30000 ms check and reports a start without usage time.
        long durTime = System.currentTimeMillis() - pauseTime;
        Logger6.logDebug("appStart deltaTime = {}, startFullClass = {}", durTime, startFullClass);
        if (durTime >= 30000L) {
            reportAppStart(pauseTime != 0, 1, isControversial(startFullClass));
            reportAppEnd();
            if (uploadHandler != null) {
                uploadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BatchUploader.getInstance().scheduleUpload();
                    }
                }, 20000L);
            }
        }
        // Cancels the pending 3-second start task, so a resume that comes before it fires leaves a
        // single start event.
        if (startHandler != null) {
            startHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handlers are created only for a non-null context; with null, init schedules nothing and
     * later callbacks skip every handler step.
     */
    public void init(Context context) {
        if (context != null) {
            startHandler = new Handler(context.getMainLooper());
            usageHandler = new Handler(context.getMainLooper());
            uploadHandler = new Handler(context.getMainLooper());
            idleHandler = new Handler(context.getMainLooper());
        }
        if (startHandler != null) {
            startHandler.postDelayed(startTask, 3000L);
        }
        if (usageHandler != null) {
            usageHandler.postDelayed(usageTask, 5000L);
        }

    }

    public void onResume(String fullActName) {
        foreground = 1;
        // Returning within 30 seconds cancels the flush that onPause scheduled.
        if (idleHandler != null) {
            idleHandler.removeCallbacksAndMessages(null);
        }
        try {
            handleResume(fullActName);
        } catch (Exception th) {
            Logger6.logError("dw sdk onResume error:{}", th.getMessage());
        }
    }

    public void onPause(String fullActivity) {
        foreground = 0;
        pauseTime = System.currentTimeMillis();
        if (idleHandler != null) {
            idleHandler.postDelayed(idleTask, 30000L);
        }
    }

    static final class SessionTrackerHolder {

        private static final SessionTracker instance = new SessionTracker();

        private SessionTrackerHolder() {
        }

    }
}
