/*
 * Polls microphone recording state while enabled. The "command" extra 1 (the default) schedules
 * MonitorTask on a Timer, first after one second and then every three seconds, and each run calls
 * AudioRecordChecker.check with true. Command 0 cancels the timer and calls check once with false.
 * The monitoring flag stops repeated start commands from scheduling the task twice. onDestroy
 * cancels the timer as well.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AudioRecordChecker;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordMonitorService extends Service {

    class MonitorTask extends TimerTask {
        @Override
        public void run() {
            try {
                NsLog.d(TAG, "[MICMute] MonitorAudioRecord TimerTask run");
                AudioRecordChecker.check(AudioRecordMonitorService.this.getApplicationContext(), true);
            } catch (Throwable e) {
                // Catching Throwable matters, because an exception escaping a TimerTask ends the
                // Timer's thread and no further checks would run.
                e.printStackTrace();
            }
        }
    }

    private static final String TAG = AudioRecordMonitorService.class.getSimpleName();

    Timer timer = new Timer();
    TimerTask task = new MonitorTask();
    private boolean monitoring = false;

    public AudioRecordMonitorService() {

    }

    private void stopMonitoring() {
        NsLog.d(TAG, "[MICMute] call cancelTimerTask");
        monitoring = false;
        if (timer != null) {
            // A cancelled Timer or TimerTask cannot be scheduled again. Both are nulled so the
            // start command builds fresh ones instead of getting an IllegalStateException.
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopMonitoring();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            NsLog.d(TAG, "[MICMute] start command");
            if (intent != null) {
                // Values other than 0 and 1 match no case and change nothing.
                int command = intent.getIntExtra("command", 1);
                switch (command) {
                    case 1:
                        if (!monitoring) {
                            if (timer == null) {
                                timer = new Timer();
                            }
                            if (task == null) {
                                task = new MonitorTask();
                            }
                            // Runs only while monitoring is false. Together with the null checks
                            // above, this keeps one task on one timer.
                            timer.schedule(task, 1000, 3000);
                            monitoring = true;
                        }
                        break;
                    case 0:
                        stopMonitoring();
                        // Runs after the timer is cancelled, so no scheduled true check follows
                        // this false one.
                        AudioRecordChecker.check(getApplicationContext(), false);
                        break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
