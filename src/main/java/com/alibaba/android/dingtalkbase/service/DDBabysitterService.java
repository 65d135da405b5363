/*
 * Companion service that relays the restart commands exchanged with DDEudemonService through the
 * resume_service_command extra. Command 1 starts DDEudemonService with command 3. Command 2 starts
 * it with command 2 after a one-second delay on the main looper. Command 3 stops this service.
 * Commands 1 and 2 return START_STICKY; anything else, or a null intent, falls back to the default
 * result.
 */
package com.alibaba.android.dingtalkbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import taurus.StringUtils3;
import taurus.TraceUtil;

public class DDBabysitterService extends Service {
    /**
     * Created in onCreate, which the system calls before onStartCommand, so the command 2 branch
     * can post to it.
     */
    private Handler handler;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int cmd = intent.getIntExtra("resume_service_command", 0);
            if (3 == cmd) {
                stopSelf();
            } else if (2 == cmd) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(DDBabysitterService.this, DDEudemonService.class);
                        intent.putExtra("resume_service_command", 2);
                        startEudemonService(intent);
                    }
                }, 1000);
                return START_STICKY;
            } else if (1 == cmd) {
                Intent eudemonIntent = new Intent(this, DDEudemonService.class);
                eudemonIntent.putExtra("resume_service_command", 3);
                startEudemonService(eudemonIntent);
                return START_STICKY;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A failed start is only traced and is not retried, so the relay chain stops at that point.
     */
    private void startEudemonService(Intent eudemonIntent) {
        try {
            startService(eudemonIntent);
        } catch (Throwable t) {
            TraceUtil.recordTrace("dingtalkbase", "", StringUtils3.concat("startEudemonService failed:",  StringUtils3.getStackTraceString(t)));
        }
    }

    @Override
    public void onCreate() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
