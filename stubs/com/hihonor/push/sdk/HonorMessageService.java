// Stand-in for the Honor push SDK's messaging service (not served by any registry): the service
// the push agent delivers tokens and messages to; an app subclasses it and overrides the hooks it
// needs. It is not bound to.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import taurus.HonorMessage;

public class HonorMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String pushToken) {
    }

    public void onMessageReceived(HonorMessage message) {
    }
}
