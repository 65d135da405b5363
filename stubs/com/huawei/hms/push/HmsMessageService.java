// Stand-in for the Huawei HMS push SDK's messaging service (not served by any registry): the
// service the push agent delivers tokens and messages to; an app subclasses it and overrides the
// hooks it needs. It is not bound to.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }

    public void onTokenError(Exception e) {
    }

    public void onTokenError(Exception e, Bundle bundle) {
        onTokenError(e);
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
