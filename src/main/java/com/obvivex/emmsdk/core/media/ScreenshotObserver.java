/*
 * Watches the external image MediaStore table and removes new screenshots. One instance is created
 * by the first startObserve call and registered with the content resolver, and stopObserve
 * unregisters it but keeps it. onChange queries the images and tracks their count. It hands the
 * first image added within 1.5 seconds whose path names a screenshot to handleScreenshot, which
 * shows a toast, waits for writing to finish and deletes the file and its MediaStore row.
 */
package com.obvivex.emmsdk.core.media;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;

/**
 * 利用ContentObserver 监听截屏操作，如果检测到截屏，则删除截屏图片
 */
public class ScreenshotObserver extends ContentObserver {
    /**
     * Kept across stop and start, with the context from the first startObserve call.
     */
    private static ScreenshotObserver instance;

	private Context context;
	private int lastImageCount;
	/**
	 * Static and changed under the class lock, it keeps the same instance from being registered
	 * twice.
	 */
	private static boolean observing = false;

	private ScreenshotObserver(Context context) {
		// No Handler is given, so onChange is not posted to a looper and runs on the thread that
		// delivers the notification, which handleScreenshot then blocks while sleeping.
		super(null);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		NsLog.d("ScreenshotObserver", "   MediaStore, onChange -------------------");

		// check if action is screen-cap

		String[] columns = { MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.Media.DATA };
		// 取数据库(取值排序为：按修改时间递减)
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, null, null,
					MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
			if (cursor != null) {
				int count = cursor.getCount();

				// Zero means no count is known yet, so the first change records it and still
				// scans. A drop, for example from 10 to 9 after a deletion, resets it to 0 and
				// skips this change, and the next change starts counting again.
				if (lastImageCount == 0) {
					// 首次执行，初始化图片数量
					lastImageCount = count;
				} else if (lastImageCount > count) {
					// 图片数减少，则重置图片数量并取消执行
					NsLog.d("ScreenshotObserver",
							"   MediaStore, imageNum >= count，" + lastImageCount + ">" + count);
					this.lastImageCount = 0;
					return;
				} else {
					// 更新图片数量
					lastImageCount = count;
				}
				// ...进行校验...
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					String data = cursor.getString(idx);

					idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
					long dateTaken = cursor.getLong(idx);
					// DATE_ADDED is in seconds and is scaled to milliseconds. An image added at
					// 1,700,000,000 s passes while the clock is before 1,700,000,001,500 ms.
					boolean currentTimeMillisGreaterThanDataTaken = (System.currentTimeMillis()
							- dateTaken * 1000 < 1500);
					if (currentTimeMillisGreaterThanDataTaken) {// 截屏时间小于1.5s，才可能是截屏
						// 路径中包含 screenshot 或 截屏 才视为截图
						String bigData = data.toLowerCase();
						boolean isScreenShot = bigData.contains("screenshot") || bigData.contains("截屏");

						if (isScreenShot) {
							handleScreenshot(data);
							break;
						}
					}
					cursor.moveToNext();
				}
			} else {
				NsLog.d("ScreenshotObserver", "   MediaStore, onChange cursor == null");
			}

		} catch (Exception e) {
			NsLog.e("ScreenshotObserver", "exception:" + e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					NsLog.e("ScreenshotObserver", "exception:" + e);
				}
			}
		}
	}

	public static void startObserve(Context context) {
		synchronized (ScreenshotObserver.class) {
			if (instance == null) {
				instance = new ScreenshotObserver(context);
			}
			if (!observing) {
				instance.startObserve();
			} else {
				NsLog.d("ScreenshotObserver", " Screenshot, don't need to startObserve again...");
			}
		}
	}

	private void startObserve() {
		NsLog.d("ScreenshotObserver", " Screenshot, startObserve ...");
		observing = true;
		context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this);
	}

	public static void stopObserve() {
		synchronized (ScreenshotObserver.class) {
			if (instance == null) {
				return;
			}
			instance.stopObserveInternal();
		}
	}

	private void stopObserveInternal() {
		NsLog.d("ScreenshotObserver", " Screenshot, stopObserve ...");
		observing = false;
		context.getContentResolver().unregisterContentObserver(this);
	}

	/**
	 * 处理截屏
	 * 
	 * @param path
	 *            截屏图片路径
	 */
	private void handleScreenshot(final String path) {
		NsLog.d("ScreenshotObserver", "   >>>> handleScreenshot, filePath" + path);

		// Holding the class lock here makes startObserve and stopObserve wait until the deletion
		// is done.
		synchronized (ScreenshotObserver.class) {
			
			Handler mHandler = new Handler(context.getMainLooper());
			mHandler.post(new Runnable() {  
	            @Override  
	            public void run() {  
	                Toast.makeText(context, R.string.obvivex_policy_screenshot_disabled_by_admin, Toast.LENGTH_LONG).show();
	            }  
	        });
		
			File deletefile = new File(path);
			long initLength = deletefile.length();
			NsLog.d("ScreenshotObserver", "fromFiles--file : " + initLength);

			// 等待截图文件写入完成
			long totle = -1;
			// Polls every 500 ms until the length stops growing. For lengths 0, 40000, 80000,
			// 80000 the loop ends on the repeated 80000, and at least one sleep always happens.
			while (totle < deletefile.length()) {
				totle = deletefile.length();
				NsLog.d("ScreenshotObserver", "fromFiles--totle : " + totle);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {

					NsLog.e("ScreenshotObserver", "fromFiles--InterruptedException : " + e);
				}
			}
			NsLog.d("ScreenshotObserver", "fromFiles--length : " + deletefile.length());

			deletefile.delete();
			StringBuilder result = new StringBuilder();
			// The row is matched on its DATA path through a bound argument.
			result.append(MediaStore.Images.ImageColumns.DATA);
			result.append("=?");
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, result.toString(),
					new String[] { path });
		}
	}
}
