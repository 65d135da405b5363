/*
 * Shows a bitmap as a preview inside CameraActivity and reports success with the same bitmap. Any
 * other context fails the require check with IllegalArgumentException.
 */
package taurus

import android.content.Context
import android.graphics.Bitmap
import com.alibaba.taurus.media.camera.CameraActivity

// 处理器：显示在 CameraActivity 中
class CameraBitmapHandler : ImageProcessor {
    override fun process(context: Context, bitmap: Bitmap, callback: ProcessCallback) {
        require(context is CameraActivity)
        // 显示图片
        context.showImagePreview(bitmap)
        // 回调通知
        callback.onProcessed(true, bitmap)
    }

    override fun priority(): Int {
        return 0
    }
}
