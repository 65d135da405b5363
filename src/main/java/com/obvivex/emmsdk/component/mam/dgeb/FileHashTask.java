/*
 * Computes the MD5 of the file field in the background and returns it as a hex string. Subclasses
 * set context and file before execution and compare the result in onPostExecute. A null or missing
 * file, or any read error, yields an empty string.
 */
package com.obvivex.emmsdk.component.mam.dgeb;

import android.content.Context;
import android.os.AsyncTask;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public abstract class FileHashTask extends AsyncTask<Void, Boolean, Object> {
	private final static String TAG = FileHashTask.class.getSimpleName();
	protected Context context;
	protected File file;
	@Override
	protected Object doInBackground(Void... arg0) {
		if (file!=null&&file.exists()) {
			try {
				InputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				MessageDigest digest = MessageDigest.getInstance("MD5");

				// Reads in 1024-byte chunks until read returns -1; a zero-length read adds nothing
				// to the digest.
				do {
					len = fis.read(buffer);
					if (len > 0) {
						digest.update(buffer,0, len);
					}
				} while (len != -1);

				fis.close();

				byte[] fileByte = digest.digest();
				return AppHelper.toHex(fileByte);
			} catch (Exception e) {
				e.printStackTrace();
				NsLog.e(TAG, "getFileHash occur exception ： " +e.toString());
			}
		}
		return "";
	}

}
