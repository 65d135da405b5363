/*
 * Checks a downloaded temp APK against the server's hash before installing it. FileHashTask hashes
 * the temp file, and onPostExecute compares that hash with serverHash. On a match the app is
 * installed directly in an international work profile; otherwise CopyInstallRunnable moves the
 * temp file to the download file and then installs it. On a mismatch the temp file is deleted, a
 * toast is shown and status 108 goes to the callback. The package-private fields are shared with
 * CopyInstallRunnable.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.api.EmmInternal;
import com.obvivex.emmsdk.base.util.ToastUtil;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.AppDownloadService;

import java.io.File;

public class HashVerifyTask extends FileHashTask{
	static final String TAG = HashVerifyTask.class.getSimpleName();
	File tempFile;
	File downloadFile;
	private String serverHash;
	AppInfo appInfo;
	AppDownloadService.DownloadCallback downloadService;
	public HashVerifyTask(Context context,
					  File mDownloadFile, File mTempApkFile, String serverFileHash, AppInfo mAppInfo,
					  AppDownloadService.DownloadCallback downloadCallback) {
		this.context = context;
		this.tempFile = mTempApkFile;
		this.downloadFile = mDownloadFile;
		// The hash is taken over the temp file, so the final download file is produced only after
		// verification.
		this.file = mTempApkFile;
		this.serverHash = serverFileHash;
		this.appInfo = mAppInfo;
		this.downloadService = downloadCallback;
	}

	@Override
	protected void onPostExecute(Object fileHash) {
		String localFileHash = (String) fileHash;
		NsLog.d(TAG, "========server file hash=======" + serverHash + "      local file hash: " + localFileHash);
		if(context != null && appInfo != null){
			// An empty server hash counts as a mismatch, so that file is deleted instead of
			// installed.
			if (!TextUtils.isEmpty(serverHash)
					&& serverHash.equals(localFileHash)) {
				if (EmmInternal.isInternationalWorkProfile()) {
					AppUtil.installApp(context.getApplicationContext(), appInfo);
					AppUtil.reportAppStatus(context.getApplicationContext(),
							appInfo.appId + "", 6);
				} else {
					//线程中copy和安装
					NsLog.d(TAG, "====moveAndInstallApp====mTempApkFile:" + tempFile.getAbsolutePath() + "   mDownloadFile: " + downloadFile.getAbsolutePath());
					// onPostExecute runs on the main thread, so the file move is handed to a new
					// thread.
					new Thread(new CopyInstallRunnable(this)).start();
				}
			} else {
				NsLog.d(TAG, "====下载到本地的fileHash与服务器端的fileHash不一致，删除文件，弹出提示====");
				// The toast and status 108 are sent only when a temp file existed to delete.
				if (tempFile != null && tempFile.exists()) {
					boolean deleteStatus = tempFile.delete();
					NsLog.d(TAG, "====temp file delete result====" + deleteStatus);
					ToastUtil.showToast(context,context.getString(R.string.obvivex_app_download_app_exception));
					if(downloadService != null){
						downloadService.onDownloadStatus(
								108, appInfo.appId+"");
					}
				}
			}
		}
	}
}
