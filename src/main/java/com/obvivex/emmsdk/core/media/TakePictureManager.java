/*
 * Prepares the picture directory under PICTURE_PATH and a subdirectory named after randomNum,
 * creating each only when it is missing. The taking flag turns away a call that arrives while
 * another is inside the body, and finally clears the flag even when directory creation throws.
 */
package com.obvivex.emmsdk.core.media;

import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;

/**
 * 
 * 拍照工具类
 */
public class TakePictureManager {
	public static final String PICTURE_PATH = Env.DEFAULT_PATH + "Picture/";
	private static final String TAG = "TakePictureManager";
	/**
	 * Set while a request is being handled and cleared when it finishes, so overlapping calls are ignored.
	 */
	private static boolean taking = false;

	public static void startTakePicture(String randomNum) {
		if (taking) {
			NsLog.d(TAG, "startTakePicture,正在拍照中，忽略...");
			return;
		}
		taking = true;
		try {
			File photoFileDir = new File(PICTURE_PATH);
			if (photoFileDir.isDirectory() == false) {
				photoFileDir.mkdirs();
			}
			// For randomNum "42" the subdirectory is PICTURE_PATH + "42/".
			String tempPath = PICTURE_PATH + randomNum + "/";
			File tempDir = new File(tempPath);
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}

			NsLog.d(TAG, "启动拍照服务");
			String fabric = Build.FINGERPRINT;
			if (!TextUtils.isEmpty(fabric) && fabric.contains("MT2")) {
				// 暂无处理
			}
		} catch (Exception e) {
			NsLog.d(TAG, "requestTakePicture：e:" + e);
		} finally {
			taking = false;
		}

	}

}
