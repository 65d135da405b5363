/*
 * Uploads log archives to a URL and keeps the same cache file name from being uploaded twice at
 * once. Entries live in a CopyOnWriteArrayList saved as JSON in shared preferences; load restores
 * them with their flags cleared. upload marks an entry under a lock, sends the file through
 * FormUploader outside the lock, then removes the entry on success or clears its flag on failure.
 */
package com.obvivex.emmsdk.core.upload;

import android.content.Context;

import com.obvivex.emmsdk.base.util.GsonUtil;
import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUploadHelper {
	private static volatile LogUploadHelper instance;
	// Volatile修饰的成员变量在每次被线程访问时，都强迫从共享内存中重读该成员变量的值。而且，当成员变量发生变化时，
	// 强迫线程将变化值回写到共享内存。这样在任何时刻，两个不同的线程总是看到某个成员变量的同一个值。一个线程读到volatile修饰的值，就能马上读到另一个线程对该值的更新。

	private Context              context;
	List<LogFileEntry> logFiles = null;	

	public LogUploadHelper(Context applicationContext) {
		this.context = applicationContext;
		load();
	}

	/*
	 * 获取实例
	 */
	public static LogUploadHelper getInstance(Context context) {
		// Double-checked locking on the volatile field; the first caller's context is the one kept
		// for all later calls.
		if (instance == null) {
            synchronized (LogUploadHelper.class) {
                if (instance == null) {
                	instance = new LogUploadHelper(context);
                }
            }
        }
		return instance;
	}

	private void load() {
		String jsonFiles = SharedPreferenceUtil.getInstance().getString("k_debug_log_files");
		try {
			NsLog.d("LogUploadHelper", "load json logs" + jsonFiles);
			// Copying into a CopyOnWriteArrayList lets upload iterate the list while another
			// thread adds or removes entries.
			logFiles = GsonUtil.jsonToList(jsonFiles, LogFileEntry[].class);
			if (logFiles == null) {
				logFiles = new CopyOnWriteArrayList<>();
			} else {
				logFiles = new CopyOnWriteArrayList<>(logFiles);
			}
			// 加载时将所有记录的上传状态置为false
			for (LogFileEntry entry: logFiles) {
				entry.uploaded = false;
			}
		} catch (Exception e) {
			NsLog.d("LogUploadHelper", "debugLogFiles json -> model fail");
		}
	}

	private void save() {
		if (logFiles == null || logFiles.isEmpty()) {
			logFiles.clear();
			SharedPreferenceUtil.getInstance().removeKey("k_debug_log_files");
			return;
		}

		String jsonFiles = "";
		try {
			jsonFiles = GsonUtil.toJson(logFiles);
		} catch (Exception e) {
			NsLog.d("LogUploadHelper", "debugLogFiles model -> json fail");
		}
		SharedPreferenceUtil.getInstance().putString("k_debug_log_files", jsonFiles);
	}

	public void clear() {
		logFiles.clear();
		SharedPreferenceUtil.getInstance().removeKey("k_debug_log_files");
	}

	public int upload(String url, String file, String uploadCacheFileName) {

		LogFileEntry logFileEntry = null;
		// Lookup, insert and marking happen under the lock so two callers with the same name
		// cannot both pass the uploaded check, while the network call below runs outside it.
		synchronized (this) {
		for (LogFileEntry entry: logFiles) {
			if (entry.fileName.equals(uploadCacheFileName)) {
				logFileEntry = entry;
				break;
			}
		}

		if (logFileEntry == null) {
			logFileEntry = new LogFileEntry(uploadCacheFileName, false);
			logFiles.add(logFileEntry);
			save();
		} else {
			// 正在上传中的日志文件不再重复上传
			if (logFileEntry.uploaded) {
				return 0;
			}
		}  
		logFileEntry.uploaded = true;
		}
		NsLog.d("LogUploadHelper", "upload file name" + logFileEntry.fileName);
		boolean successfulUpload = false;

		try {
			FormUploader helper = new FormUploader(context);
			// Takes the part after the last slash, so /sdcard/log/a.zip gives a.zip, and a path
			// with no slash is used whole.
			final String zipFileName = file.substring(file.lastIndexOf("/") + 1);
			helper.addFile(file, "uploadedFile", zipFileName, "application/octet-stream");
			successfulUpload = helper.upload(url);        
			if (successfulUpload == false) {
				logFileEntry.uploaded = false;
			}

			// 上传成功后移除该记录
			if (successfulUpload) {
				logFiles.remove(logFileEntry);
				save();
			}
			NsLog.d("LogUploadHelper", "successfulUpload" + successfulUpload);
			return (successfulUpload ? 1 : 0);
		} catch (FileNotFoundException e) {
			NsLog.e("LogUploadHelper", "zip file not found error:" + e.toString());
		} catch (IOException e) {     
			NsLog.e("LogUploadHelper", "zip debug log error:" + e.toString());
		} catch (Exception e) {
			NsLog.e("LogUploadHelper", "upload debug log error:" + e.toString());
		}

		// Reached only after an exception, which makes the entry eligible for another upload; the
		// result is 0 as for any failure.
		logFileEntry.uploaded = false;
		return 0;
	}
}
