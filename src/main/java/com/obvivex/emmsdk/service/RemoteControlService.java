/*
 * Exposes a Messenger to bound clients and forwards status reports. A message with what 100, the
 * status in arg1 and a "flowNum" string in its data bundle goes to
 * RemoteControlHelper.uploadStatus, with the status converted to text. Other message codes only
 * reach the base handler call.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.remotecontrol.RemoteControlHelper;

public class RemoteControlService extends Service {

    private static final String TAG = RemoteControlService.class.getSimpleName();

    /**
     * Target we publish for clients to send messages to.
     */
    private Messenger messenger;

    public RemoteControlService() {
        // The no-argument Handler uses the constructing thread's looper; the platform constructs
        // services on the main thread, so messages are handled there.
        messenger = new Messenger(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 100) {
                        int status = msg.arg1;
                        String flowNum = msg.getData().getString("flowNum");
                        NsLog.d(TAG, "receive obvivex_message from remote control app,flowNum:" + flowNum + ",status:" + status);
                        // Reports without a flow number are dropped, and this return also skips
                        // super.handleMessage.
                        if (TextUtils.isEmpty(flowNum)) {
                            NsLog.d(TAG, "flowNum is null,exit to upload status");
                            return;
                        }

                        RemoteControlHelper.uploadStatus(getApplicationContext(), status + "", flowNum);
                    }
                } catch (Exception e) {
                    NsLog.d(TAG, "handleMessage function error," + e);
                }
                super.handleMessage(msg);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
