package taurus;

import android.graphics.Bitmap;

/**
 * 图片处理任务执行结束的回调
 */
public interface ExecuteCompleteCallback {
	/**
	 * 任务完成时回调
	 * @param bitmap 任务执行完成时对应阶段的bitmap
	 */
	void executeComplete(Bitmap bitmap);
}
