/*
 * Keeps two kinds of per-task timers on a main-looper Handler: a 60-second recording timeout and a
 * 5-second heartbeat that cancels the recording unless renewed. Each task id maps to a stable
 * token string per kind, and posts are tagged with it, so rescheduling or cancelling removes only
 * that task's pending runnable of that kind. The token maps are plain HashMaps without
 * synchronization.
 */
package taurus;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class TimerScheduler {

    private final Handler handler;

    private final Map<String, String> heartBeatTokens;
    private final Map<String, String> timeoutTokens;

    public TimerScheduler() {
        this.handler = new Handler(Looper.getMainLooper());
        heartBeatTokens = new HashMap<>();
        timeoutTokens = new HashMap<>();
    }

    /**
     * The token is created once per id, so "t1" gets "TIME_OUT_t1" and later calls reuse that same
     * String object. removeCallbacksAndMessages matches tokens by identity, which is why the
     * stored instance is reused. Removing before posting makes a repeat call restart the 60 s
     * countdown instead of adding a second timeout.
     */
    public void scheduleTimeout(String traceId, TimeoutRunnable timeoutRunnable) {
        String token = timeoutTokens.get(traceId);
        if (StringUtils4.isEmpty(token)) {
            token = "TIME_OUT_" + traceId;
            timeoutTokens.put(traceId, token);
        }

        handler.removeCallbacksAndMessages(token);

        // postDelayed with a token exists only from API 28. Older releases get the same effect
        // with postAtTime at the current uptime plus the delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler.postDelayed(timeoutRunnable, token, 60000L);
        } else {
            handler.postAtTime(timeoutRunnable, token, SystemClock.uptimeMillis() + 60000L);
        }
    }

    /**
     * Same token scheme with "HEART_BEAT_". Each call pushes the StopRecordRunnable 5 s into the
     * future, so the recording is cancelled unless keepAlive arrives within every 5 s window.
     */
    public void scheduleHeartBeat(String taskId) {
        String token = heartBeatTokens.get(taskId);
        if (StringUtils4.isEmpty(token)) {
            token = "HEART_BEAT_" + taskId;
            heartBeatTokens.put(taskId, token);
        }

        handler.removeCallbacksAndMessages(token);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler.postDelayed(new StopRecordRunnable(taskId), token, 5000L);
        } else {
            handler.postAtTime(new StopRecordRunnable(taskId), token, SystemClock.uptimeMillis() + 5000L);
        }
    }

    /**
     * Ids without tokens are skipped. Tokens stay in the maps, so a later schedule for the same id
     * reuses them.
     */
    public void cancelTimers(String traceId) {
        String heartBeatToken = heartBeatTokens.get(traceId);

        if (!StringUtils4.isEmpty(heartBeatToken)) {
            handler.removeCallbacksAndMessages(heartBeatToken);
        }

        String timeoutToken = timeoutTokens.get(traceId);

        if (!StringUtils4.isEmpty(timeoutToken)) {
            handler.removeCallbacksAndMessages(timeoutToken);
        }
    }
}
