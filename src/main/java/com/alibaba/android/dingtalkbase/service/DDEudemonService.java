/*
 * Background memory watchdog that restarts the process between 01:00 and 05:00 of the calendar
 * day, while the app is in the background and Java or native heap use crosses gated thresholds.
 * onCreate registers a StatisticsTrigger listener whose background samples in that window call
 * checkMemoryAndLaunch, which starts DDBabysitterService with command 1. The babysitter sends
 * command 3 back; this dumps trace data and, after 30 seconds, if the app is still in the
 * background, asks the babysitter for command 2 and exits. Command 2 then counts the resume and
 * stops the babysitter with command 3. A separate gated path posts a MonitorTask on entering
 * background, which sends an ordered reboot broadcast only after ten minutes in the background.
 */
package com.alibaba.android.dingtalkbase.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.IBinder;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.impl.statistics.StatisticsTrigger;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.MemoryUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import taurus.AppContext2;
import taurus.BxFeatureSwitch;
import taurus.CalendarFactory;
import taurus.ActivityUtils;
import taurus.UserTracker;
import taurus.GaeaFeatureGates;
import taurus.IntentExtras;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.MainThreadHandler;

public class DDEudemonService extends Service {

    /**
     * Created on the first background entry, with that moment as its start time. Later entries
     * only repost the same instance.
     */
    private MonitorTask pendingCheck;

    @Override
    public void onCreate() {
        // Fetched once and captured by every listener callback below.
        final LifecycleMonitor monitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
        //添加统计Trigger
        StatisticsTrigger trigger = StatisticsTrigger.getInstance();
        trigger.addTriggerListener(new StatisticsTrigger.OnTriggerListener() {
            @Override
            public void onEnterForeground() {
                TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService onEnterForeground ", String.valueOf(monitor.isBackground())));
                // Returning to the foreground cancels the pending reboot check but keeps the task
                // for reuse.
                if (pendingCheck != null) {
                    StatisticsTrigger.getInstance().getHandler().removeCallbacks(pendingCheck);
                }
            }

            @Override
            public void onForegroundSample() {

            }

            @Override
            public void onEnterBackground() {
                TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService onEnterBackground", String.valueOf(monitor.isBackground())));
                // Removing before posting keeps at most one pending run, and each background entry
                // restarts the delay.
                if (GaeaFeatureGates.isEudemonBackgroundOptEnabled()) {
                    if (pendingCheck == null) {
                        pendingCheck = new MonitorTask(DDEudemonService.this, monitor, SystemClock.elapsedRealtime());
                    } else {
                        StatisticsTrigger.getInstance().getHandler().removeCallbacks(pendingCheck);
                    }
                    // The delay comes from a gate, but sendRebootBroadcast still refuses to act
                    // before ten minutes of elapsed background time.
                    StatisticsTrigger.getInstance().getHandler().postDelayed(pendingCheck, GaeaFeatureGates.getEudemonBackgroundMaxDuration());
                }
            }

            @Override
            public void onBackgroundSample() {
                try {
                    boolean serviceEnabled = GaeaFeatureGates.isEudemonServiceEnabled();
                    TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService onBackgroundSample =", String.valueOf(serviceEnabled), ",", String.valueOf(monitor.isBackground())));
                    if (serviceEnabled) {

                        long now = System.currentTimeMillis();
                        // Builds 01:00:00.000 and 05:00:00.000 of the current day from the same
                        // calendar. For example, a sample at 03:30 triggers the check, while one
                        // at 05:00:01 does not.
                        Calendar calendar = CalendarFactory.getCalendar();
                        calendar.setTimeInMillis(now);
                        calendar.set(Calendar.HOUR_OF_DAY, 1);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long startTime = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 5);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        long endTime = calendar.getTimeInMillis();
                        if (now >= startTime && now <= endTime) {
                            // Entering the memory path cancels any pending reboot task. The
                            // broadcast therefore cannot fire later in this background stretch
                            // unless the app re-enters the background.
                            if (pendingCheck != null) {
                                StatisticsTrigger.getInstance().getHandler().removeCallbacks(pendingCheck);
                            }
                            checkMemoryAndLaunch(monitor, false);
                        }
                    }
                } catch (Throwable t) {
                    // Failures are rethrown only outside release mode, so they surface during
                    // development and are ignored in release.
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        throw new RuntimeException(t);
                    }
                }
            }
        });
    }

    /**
     * Holds the service weakly, so a pending post on the trigger's handler does not keep it
     * reachable. If the service has been collected, run does nothing.
     */
    static class MonitorTask implements Runnable {
        private WeakReference<DDEudemonService> serviceRef;
        private LifecycleMonitor monitor;
        private long startTime;
        public MonitorTask(DDEudemonService service, LifecycleMonitor monitor, long startTime) {
            serviceRef = new WeakReference<DDEudemonService>(service);
            this.monitor = monitor;
            this.startTime = startTime;
        }
        @Override
        public void run() {
            if (serviceRef != null && serviceRef.get() != null) {
                serviceRef.get().sendRebootBroadcast(monitor, startTime);
            }
        }
    }

    /**
     * startTime is elapsedRealtime in milliseconds, so the floor is 600000 ms; a task started at
     * 1000000 acts only at 1600000 or later. An early run returns without rescheduling, so nothing
     * happens until the next background entry.
     */
    private void sendRebootBroadcast(final LifecycleMonitor monitor, long startTime) {
        if (!monitor.isBackgroundCompat() || startTime <= 0) {
            TraceUtil.recordTrace("dingtalkbase", "DDEudemonService", "Now is foreground");
            return;
        }
        long offset = SystemClock.elapsedRealtime() - startTime;
        if (offset < 10 * 60 * 1000) {
            return;
        }
        try {
            // Only receivers holding the named permission get the broadcast. The empty result
            // receiver ends the ordered delivery and ignores the result.
            sendOrderedBroadcast(new Intent("com.alibaba.android.rimet.reboot.PROCESS_EXIT"), "com.alibaba.android.rimet.reboot.permission", new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {}
            }, null, -1, null, null);
            TraceUtil.recordTrace("dingtalkbase", "DDEudemonService", StringUtils3.concat("Send order broadcast ", "com.alibaba.android.rimet.reboot.PROCESS_EXIT"));
        } catch (Exception de) {
            TraceUtil.recordTrace("dingtalkbase", "DDEudemonService", "Send order broadcast exp");
        }
    }

    /**
     * Gates run in order: any enabled interceptor, then the compat background check, then memory.
     * The debug flag bypasses only the memory test.
     */
    private void checkMemoryAndLaunch(final LifecycleMonitor monitor, boolean debug) {
        if (hasInterceptor()) {
            return;
        }
        boolean isBackgroundCompat = monitor.isBackgroundCompat();
        TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService isBackgroundCompat=", isBackgroundCompat, ", oldBackground=", monitor.isBackground()));
        if (!isBackgroundCompat) {
            return;
        }
        boolean isMemHigh = isMemoryHigh();
        TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService isMemHigh =", String.valueOf(isMemHigh)));
        //判断内存够不够, 不够就拉起 keepalive
        if (isMemHigh || debug) {
            // Command 1 makes the babysitter send command 3 back to this service, which starts the
            // dump-and-exit sequence.
            final Intent launchIntent = new Intent(this, DDBabysitterService.class);
            launchIntent.putExtra("resume_service_command", 1);
            TraceUtil.recordTrace("dingtalkbase", "", "DDEudemonService to launcher");
            // The start is posted to the main thread, and a failure there is only traced.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ActivityUtils.startService(DDEudemonService.this, launchIntent);
                    } catch (Throwable t) {
                        TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat("start DDBabysitterService failed, error=", t.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Returns the default result whatever the command; a missing or unknown command does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int command = IntentExtras.getIntExtra(intent, "resume_service_command", 0);
            TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService cmd=", String.valueOf(command)));
            if (2 == command) {
                // Static, so it marks only the current process and starts out false again after a
                // process restart.
                resumed = true;
                UserTracker.getInstance().commitCountEvent("DD", "ProcessResume", 1);
                // Command 3 makes the babysitter stop itself, which ends the restart cycle.
                Intent keepAlive = new Intent(DDEudemonService.this, DDBabysitterService.class);
                keepAlive.putExtra("resume_service_command", 3);
                try {
                    startService(keepAlive);
                    TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService to resume pid=", String.valueOf(android.os.Process.myPid())));
                } catch (Throwable t) {
                    TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat("start DDBabysitterService failed, error=", t.getMessage()));
                }
            } else if (3 == command) {
                TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService to kill process! pid=" , String.valueOf(android.os.Process.myPid())));
                // The dump starts on a worker thread and is not awaited; the exit below happens no
                // sooner than 30 seconds later.
                dumpTrace();
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
                        // Checks isBackground rather than the compat check used elsewhere. Only
                        // when the app is still in the background does it ask for command 2 and
                        // exit.
                        if (monitor.isBackground()) {
                            Intent keepAlive = new Intent(DDEudemonService.this, DDBabysitterService.class);
                            keepAlive.putExtra("resume_service_command", 2);
                            try {
                                TraceUtil.recordTrace("dingtalkbase", "", "DDEudemonService system exit!");
                                startService(keepAlive);
                                // The babysitter start is requested first so it can relaunch this
                                // service with command 2 one second later. If startService throws,
                                // the process does not exit.
                                System.exit(0);
                            } catch (Throwable t) {
                                TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat("start DDBabysitterService failed, error=", t.getMessage()));
                            }
                        } else {
                            // If the app has come back to the foreground, the babysitter is
                            // stopped with command 3 and the process keeps running.
                            Intent keepAlive = new Intent(DDEudemonService.this, DDBabysitterService.class);
                            keepAlive.putExtra("resume_service_command", 3);
                            try {
                                startService(keepAlive);
                                TraceUtil.recordTrace("dingtalkbase", "", "DDEudemonService to stop but is foreground!");
                            } catch (Throwable t) {
                                TraceUtil.recordTrace("dingtalkbase", null, StringUtils3.concat("start DDBabysitterService failed, error=", t.getMessage()));
                            }
                        }
                    }
                }, 30000);
            } else if (4 == command) { //测试命令
                // Runs only in debug mode, and forces the launch path even when memory is not
                // high.
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                    checkMemoryAndLaunch((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE"), true);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Holds the list lock while iterating, since iterating a synchronized list is not itself
     * synchronized. Null entries are skipped, and the first enabled entry vetoes the check.
     */
    private static boolean hasInterceptor() {
        synchronized (interceptors) {
            for (BxFeatureSwitch interceptor : interceptors) {
                if (interceptor == null) {
                    continue;
                }
                if (interceptor.isEnabled()) {
                    TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService is interrupt by DDEudemonInterceptor = ", interceptor.getClass().getCanonicalName()));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The Java test runs first, and the native one runs only if the Java heap is below its limit.
     * maxMemory is shifted right by 10 and scaled by the gated percentage. For example, javaMax
     * 524288 at level 80 gives 419430.4, so a javaHeap[1] of 420000 counts as high.
     */
    private boolean isMemoryHigh() {
        //java
        long javaMax = Runtime.getRuntime().maxMemory() >> 10;
        long[] javaHeap = MemoryUtil.getHeapDalvik();
        float maxJavaHeap = javaMax * ((float)GaeaFeatureGates.getEudemonJavaHeapLevel()/100.0f);
        TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService to resume javaHeap=", String.valueOf(javaHeap[1]), " javaMax=", javaMax, " javaLevel=", maxJavaHeap));
        if (javaHeap[1] >= maxJavaHeap) {
            return true;
        }
        //native
        long nativeHeap = (Debug.getNativeHeapSize() >> 20);
        long vmRss = MemoryUtil.readProcessStatus().vmRSS;
        // The native limit is a percentage of the process resident size, compared with the native
        // heap size shifted right by 20. For example, vmRSS 400 at level 50 gives 200, so a value
        // of 200 or more counts as high.
        float maxNativeHeap = vmRss * ((float)GaeaFeatureGates.getEudemonNativeHeapLevel()/100.0f);
        TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("DDEudemonService to resume nativeHeap=", String.valueOf(nativeHeap), " vmRss=", vmRss, " nativeLevel=", maxNativeHeap));
        if (nativeHeap >= maxNativeHeap) {
            return true;
        }
        return false;
    }

    /**
     * Configures a thread group with concurrency one, then starts the dump. The dump writes the
     * trace for the current user id, with begin and end both set to the current moment, into a
     * pooled stream that is closed whether or not the write fails.
     */
    private void dumpTrace() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
        thread.addThread2Group("DDEudemonService");
        thread.setGroupConcurrents(1);
        thread.start(new Runnable() {
            @Override
            public void run() {
                Trace trace = (Trace)Doraemon.getArtifact("TRACE");
                PooledByteBufferOutputStream baos = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream();
                long atTime = System.currentTimeMillis();
                Date beginTime = new Date(atTime);
                Date endTime = new Date(atTime);
                try {
                    trace.fillAll2OutputStream(String.valueOf(AppContext2.getInstance().getAppDelegate().getUserId()), baos, 0, beginTime, endTime);
                } finally {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        TraceUtil.recordTrace("dingtalkbase", "DDEudemonService", "Close trace stream exp");
                    }
                }
            }
        });
    }

    private static boolean resumed = false;
    /**
     * Shared by all instances, and consulted by hasInterceptor before every memory check; entries
     * may be null.
     */
    private static final List<BxFeatureSwitch> interceptors = Collections.synchronizedList(new ArrayList<BxFeatureSwitch>());
}
