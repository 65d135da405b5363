/*
 * Decides whether an app's file is already on disk with the expected hash. onPreExecute runs first
 * and fills in appInfo's path and file name, then points file at the expected location. The
 * background hash is then compared with appInfo.fileHash in onPostExecute. On a mismatch or
 * missing file, AppDownloadService is started with action 1 and the isUpdate flag. On a match, an
 * APK (file type 1) is registered in EmmCore's map by package name and installed. With a null
 * appInfo the file stays null, the hash is empty and onPostExecute returns early.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvivex.emmsdk.component.mam.common.DownloadPaths;
import com.obvivex.emmsdk.component.mam.util.AppUtil;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.service.AppDownloadService;

import java.io.File;

public class InstallCheckTask extends FileHashTask{

	private final static String TAG = InstallCheckTask.class.getSimpleName();
	private AppInfo appInfo;
	private boolean isUpdate;
	public InstallCheckTask(Context context, AppInfo appInfo,boolean isUpdate){
		this.appInfo = appInfo;
		this.context = context;
		this.isUpdate = isUpdate;
	}

	@Override
	protected void onPostExecute(Object fileHash) {
		boolean noFile = false;

		String sFileHash = (String) fileHash;
		if(appInfo == null){
			return;
		}
		if(context == null){
			return;
		}
		// A missing file hashes to an empty string, so it triggers a download the same way a wrong
		// hash does.
		if(TextUtils.isEmpty(sFileHash)||!sFileHash.equals(appInfo.fileHash)){
			noFile = true;
		}

		if(noFile){
			Intent downloadIntent = new Intent(context,
					AppDownloadService.class);
			downloadIntent.putExtra("appInfo", appInfo);
			downloadIntent.putExtra("action", 1);
			downloadIntent.putExtra("isUpdate", isUpdate);
			context.startService(downloadIntent);
		} else if (appInfo.fileType == 1) {
			NsLog.d(TAG,"apk file already exists,appId:" + appInfo.appId);
			com.obvivex.emmsdk.core.EmmCore.getGeoAppInfos().put(appInfo.packageName, appInfo);
			AppUtil.installApp(context.getApplicationContext(), appInfo);
		}
	}

	@Override
	protected void onPreExecute() {
		if(appInfo != null){
			if (!TextUtils.isEmpty(appInfo.packageName)) {
				// Any non-empty package name forces type 1, so the APK directory is chosen
				// whatever type the server sent.
				appInfo.fileType = 1;
			}
			String sourcePath = null;
			if(appInfo.fileType == 2){
				sourcePath = Env.DOWNLOAD_PATH_SAFE_BG;
			} else if(appInfo.fileType == 1){
				sourcePath = DownloadPaths.DOWNLOAD_DIR;
			} else if (appInfo.fileType == 3) {
				sourcePath = Env.DOWNLOAD_PATH_CUNSTOM_DESKTOP_BG;
			} else {
				sourcePath = Env.DEFAULT_PATH_DOWNLOAD;
			}
			// A filePath already set is kept, but the file checked below is still built from
			// sourcePath.
			if(TextUtils.isEmpty(appInfo.filePath)){
				appInfo.filePath = sourcePath;
			}

			if (TextUtils.isEmpty(appInfo.fileName)) {
				String appIdStr = String.valueOf(appInfo.appId);
				String fileName = AppUtil.getDownloadFileName(appIdStr, appInfo.versionCode, appInfo.packageName,appInfo.url, appInfo.fileType);
				appInfo.fileName = fileName;
			}
			//保证配置路径已经创建
			File path = new File(appInfo.filePath);
			if (!path.isDirectory()) {
				path.mkdirs();
			}
			// Joins the directory and file name as plain strings, with no separator added.
			file = new File(sourcePath + appInfo.fileName);
		}
	}



}
