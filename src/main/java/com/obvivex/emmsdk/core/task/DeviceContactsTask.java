/*
 * Uploads device contacts at most once per calendar day unless forced. A non-empty contact list is
 * turned into JSON under "deviceContacts", written to a dated file on mounted external storage,
 * and handed to ChatRecordUploader. The upload day is stored before the file work, so that step
 * decides later same-day runs.
 */
package com.obvivex.emmsdk.core.task;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.obvivex.emmsdk.base.spInfo.DeviceSettings;
import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.consts.Env;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.ChatRecordUploader;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeviceContactsTask implements Runnable {
	private String TAG = DeviceContactsTask.class.getSimpleName();
	private Context context;
	private boolean force;

	public DeviceContactsTask(Context context, boolean force) {
		this.context = context;
		this.force = force;
	}

	@Override
	public void run() {
		String curDay = DateFormat.format("yyyy-MM-dd", new Date()).toString();
		String lastUploadDate = DeviceSettings.getUploadContactDay();
		// Days are compared as yyyy-MM-dd text. For example, a second call on the same day returns
		// here unless force is true.
		if(!force && curDay.equals(lastUploadDate)){
			return;
		}

		ArrayList<Object> deviceContacts = new ArrayList<Object>();
		// Returning here comes before the upload day is recorded, so a later call on the same day
		// can still try.
		if (deviceContacts.size() == 0) {
			return;
		}

		NsLog.d(TAG, "getDeviceContacts size =" + deviceContacts.size());
		HashMap<String, Object> requestFields = new HashMap<String, Object>();
		requestFields.put("deviceContacts", deviceContacts);
		String deviceContactStr = GsonUtil.toJson(requestFields);

		// Recorded before the file is written or uploaded, so a failure below still blocks other
		// attempts that day unless forced.
		DeviceSettings.setUploadContactDay(curDay);

		NsLog.d(TAG, "deviceContactStr= " + deviceContactStr);

		try {
			// 判断sd卡是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String filePath = Env.CONTACT_FILE_PATH;

				File sdcardDir = new File(filePath);
				if (!sdcardDir.exists()) {
					sdcardDir.mkdirs();
				}

				String fileName = "contacts_"
						+ DateFormat.format("yyyy-MM-dd", new Date()).toString()
						+ ".txt";
				// filePath is joined directly to the name, so CONTACT_FILE_PATH must end with a
				// path separator.
				File recordFile = new File(filePath + fileName);

				// Because of this delete, the file holds only this run's JSON, and the seek below
				// lands at position 0.
				if (recordFile.exists()) {
					recordFile.delete();
				}
				RandomAccessFile raf = new RandomAccessFile(recordFile, "rw");
				// 将记录指针移动到该文件的最后，并向当前位置追加新数据
				raf.seek(recordFile.length());
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				raf.write(deviceContactStr.getBytes());
				raf.close();

				ChatRecordUploader chatRecordUploader = new ChatRecordUploader(context, null);
				// The file is uploaded under the "deviceContact" type with its absolute path.
				chatRecordUploader.upload("deviceContact", recordFile.getAbsolutePath());
			}
		} catch (Exception e) {
			NsLog.e(TAG, "exception:" + e);
		}
	}
}
