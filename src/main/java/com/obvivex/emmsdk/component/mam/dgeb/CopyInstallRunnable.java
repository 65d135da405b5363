/*
 * On its own thread, moves the verified temp APK to its download path and, if the move succeeds,
 * reports status 105 to the callback, installs the app and reports status 6. It reads the fields
 * of the HashVerifyTask it is given.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.consts.NsLog;

class CopyInstallRunnable implements Runnable{
	final HashVerifyTask task;
	CopyInstallRunnable(HashVerifyTask task){
		this.task = task;
	}

	@Override
	public void run() {
		//拷贝结束后，再安装
		boolean result = com.obvivex.emmsdk.component.mam.util.FileUtil.moveFile(task.tempFile, task.downloadFile);
		NsLog.d(HashVerifyTask.TAG, "====拷贝完成，回调下载完成的状态，开始安装，上报下载成功的状态====");
		// When the move fails, nothing is reported and no install is attempted.
		if (result) {
			if(task.downloadService != null) {
				task.downloadService.onDownloadStatus(
						105, task.appInfo.appId + "");
			}
			AppUtil.installApp(task.context.getApplicationContext(), task.appInfo);
			AppUtil.reportAppStatus(task.context.getApplicationContext(),
					task.appInfo.appId + "", 6);
		}
	}
}
