/*
 * Each start command binds the MDM service through a new SafeContainerMdmService with no handler,
 * so the check's result messages go nowhere. onBind returns null, so clients cannot get a binder
 * from this service.
 */
package com.obvivex.emmsdk.component.safecontainer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvivex.emmsdk.component.safecontainer.util.SafeContainerMdmService;

public class AppChangeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SafeContainerMdmService safeContainerMdmService = new SafeContainerMdmService(this, null);
        safeContainerMdmService.checkMdmStatus();
        return super.onStartCommand(intent, flags, startId);
    }
}
