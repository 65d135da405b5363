/*
 * On each start, runs ChangeChecker.check and then, once device registration is complete, opens
 * NotificationAlertActivity if the notification listener is not enabled. The activity needs
 * FLAG_ACTIVITY_NEW_TASK because a service context starts it. START_NOT_STICKY keeps the service
 * from being recreated after the process is killed.
 */
package com.obvivex.emmsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.component.ui.alert.NotificationAlertActivity;
import com.obvivex.emmsdk.dgec.dgec.ChangeChecker;

public class RepeatAlarmService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    final Context applicationContext = this.getApplicationContext();
    ChangeChecker.check(applicationContext);
    if (DeviceInfo.isRegisterDiviceComplete()) {
		if (!DeviceUtil.isNotificationListenerEnabled(applicationContext)) {
			Intent alertIntent = new Intent(applicationContext, NotificationAlertActivity.class);
			alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			applicationContext.startActivity(alertIntent);
		}
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
