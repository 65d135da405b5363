package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.net.protocol.request.RequestParams;
import com.obvivex.emmsdk.util.AppThreadPool;
import com.obvivex.emmsdk.util.ReportRequestUtil;

/**
 * Runs the action that a NextActionInfo names: the request parameters get the action's flow
 * number and the device's ids, and the task that sends the command runs on the shared background
 * worker. Commands with a task of their own go to it; every other command goes through
 * DefaultTask.
 */
public final class ActionDispatcher {
    private static final String TAG = "ActionDispatcher";

    private ActionDispatcher() {
    }

    public static void dispatch(Context context, NextActionInfo nextActionInfo) {
        dispatch(context, nextActionInfo, null, null);
    }

    /**
     * handler, when given, gets the reply's outcome from the tasks that report one (the server
     * sync commands); for the others it gets an empty message 0 once the command has been sent.
     */
    public static void dispatch(final Context context, NextActionInfo nextActionInfo,
                                RequestParams params, final Handler handler) {
        if (context == null || nextActionInfo == null) {
            NsLog.e(TAG, "dispatch ignored, context or action is null");
            return;
        }
        final int command = nextActionInfo.excuteFlag;
        RequestParams request = ReportRequestUtil.buildRequestParams(nextActionInfo, params);
        if (request == null) {
            // no device info manager yet: the device is not initialised, nothing can be sent
            NsLog.e(TAG, "dispatch ignored, no device info for command " + command);
            return;
        }
        NsLog.d(TAG, "dispatch command " + command);
        final Runnable task;
        boolean reportsToHandler = false;
        switch (command) {
            case 3002:
            case 3004:
                task = withLooper(new ServerSyncTask(context, command, request, handler));
                reportsToHandler = true;
                break;
            case 3005:
                task = withLooper(new StatusUploadTask(context, command, request));
                break;
            case 3108:
                task = new EraseConfirmTask(context, command, request);
                break;
            case 3110:
                task = new CircleOperGetTask(context, request);
                break;
            default:
                task = new DefaultTask(context, command, request);
                break;
        }
        if (handler == null || reportsToHandler) {
            AppThreadPool.executeInBackground(task);
            return;
        }
        AppThreadPool.executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /** ServerSyncTask and StatusUploadTask make a Handler on the thread that runs them, which needs a Looper. */
    private static Runnable withLooper(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                task.run();
            }
        };
    }
}
