/*
 * Uploads one picture file in the background through PictureUploadHelper and then removes the
 * local copy. doInBackground makes up to three attempts through uploadPicture, which returns 1
 * only when the file exists and the upload succeeds. A 5 second pause follows every failed
 * attempt, including the last one. onPostExecute then deletes the file if it is still there, so
 * the picture is removed whether or not an attempt succeeded.
 */
package com.obvivex.emmsdk.core.media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.core.upload.PictureUploadHelper;

import java.io.File;

public class PictureUploadTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = PictureUploadTask.class.getSimpleName();

	private String filePath = null;

	private int uploadCount = 0;
	private int uploadResult = 0;

	private Context context;

	final static Handler handler = new Handler(Looper.getMainLooper());

	public PictureUploadTask(String filePath) {
		this.filePath = filePath;
		context = Env.getContext();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A missing file also counts as a failure, so it still costs three attempts and 15 seconds
		// of sleeping.
		while (uploadCount < 3) {
			uploadCount++;
			NsLog.d(TAG, "照片上传次数:"
					+ uploadCount + ",file:" + filePath);
			uploadResult = uploadPicture(filePath);
			if (uploadResult == 1) {
				return null;
			}
			try {
				Thread.currentThread();
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				NsLog.e(TAG, "exception:" + e);
			}
		}
		NsLog.d(TAG, "照片超过最大次数:" + uploadCount
				+ ",file:" + filePath);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            NsLog.e(TAG, "图照片失败:" + e + ",mFilePath:" + filePath);
        }
	}

	private int uploadPicture(final String filePath) {
		int code = 0;
		try {

			File f = new File(filePath);
			if (!f.exists()) {
				NsLog.d(TAG, "uploadPicture,照片不存在.filePath:"
						+ filePath);
			}
			if (f.exists()) {
				PictureUploadHelper pictureUploader = new PictureUploadHelper(context);
				pictureUploader.setTimeout(10);
				// On success the file is already deleted here, so onPostExecute finds nothing left
				// to delete.
				if (pictureUploader.upload(f)) {
					NsLog.d(TAG, "图片上传成功:" + filePath);
					// 本地删除
					f.delete();
					code = 1;
				} else {
					NsLog.d(TAG, "图片上传失败,file:" + filePath);
				}

			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}

		return code;
	}

}
