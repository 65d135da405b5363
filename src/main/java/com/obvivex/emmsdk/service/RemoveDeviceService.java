/*
 * Each intent, whatever its extras, calls DeviceAdminHelper.removeDevice(false) on the
 * IntentService worker thread.
 */
package com.obvivex.emmsdk.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

public class RemoveDeviceService extends IntentService {
	public RemoveDeviceService() {
		super("RemoveDeviceService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		DeviceAdminHelper.getInstance(getApplicationContext()).removeDevice(false);
	}
}
