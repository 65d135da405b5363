/*
 * Handles package broadcasts in three ways. For the shell app it resets shell state, and for the
 * MIUI plugin it reports the plugin as gone. For every broadcast that has a package name, it
 * restarts input-method monitoring.
 */
package com.obvivex.emmsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.EmmShellUtil;
import com.obvivex.emmsdk.manager.input.InputMethodMonitor;
import com.obvivex.emmsdk.service.PluginStatusUploadService;

public class PackageUnInstallReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();// 获取包名
		if(TextUtils.isEmpty(packageName)){
			NsLog.e("PackageUnInstallReceiver", "得不到包名");
			return;
		}
		packageName = packageName.substring(8);
		NsLog.d(PackageUnInstallReceiver.class.getSimpleName(), intent.getAction() + ", pkgName=" + packageName);

		// The app icon is shown again only if the device is not activated. This undoes the icon
		// hiding done when the shell is installed.
		if("com.obvivex.emmshell".equals(packageName)){
			EmmShellUtil.resetShellState();
			if(!EmmSDK.getActivationManager().isActivate()) {
				AppUtil.setAppIconEnable(context, true);
			}

		}

		if("com.obvivex.emm.miuiplugin".equals(packageName)){
			Intent service = new Intent(context, PluginStatusUploadService.class);
			service.putExtra("miui_status", false);
			service.putExtra("upload_plugin", "MIUI");
			context.startService(service);
		}
		"com.obvivex.browser".equals(packageName);
		// Monitoring restarts on every broadcast with a package name, not only for the packages
		// above.
		InputMethodMonitor inputMethodMonitor = InputMethodMonitor.getInstance();
		inputMethodMonitor.startMonitor(context);
	}
}
