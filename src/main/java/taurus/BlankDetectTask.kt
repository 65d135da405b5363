/*
 * Scores how blank a view looks. It captures the view into a bitmap scaled to targetWidth,
 * converts it to grayscale, and averages each pixel's squared distance from white, so an all-white
 * page scores 0. On Android O and later the capture uses PixelCopy from the window. Older versions
 * draw the view on the UI thread and then scale it. The score is stored in the params model, with
 * timing, and handed to the callback.
 */
package taurus

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import java.lang.ref.WeakReference
import kotlin.math.pow

class BlankDetectTask(
        private val viewRef: WeakReference<View>,
        private val activityRef: WeakReference<Activity>,
        val model: BlankDetectParams,
) {

    fun detectBlank(targetWidth: Int, callback: (blankScore: Int) -> Unit) {
        val view = viewRef.get()
        val activity = activityRef.get()
        // An invalid view or activity ends the check without ever calling the callback.
        if (view == null || activity == null || view.height <= 0 || view.width <= 0
                || activity.window == null) {
            TaurusMpaasLog.logInfo(TAG, "activity or view is invalid, so we won't detect blank page any more.")
            return
        }
        model.markStart()
        captureView(view, activity, targetWidth) {
            // it is the grayscale capture. Its pixels are read as packed ARGB ints.
            val pixels = IntArray(it.width * it.height)
            it.getPixels(pixels, 0, it.width, 0, 0, it.width, it.height)
            // Mean squared distance of each gray pixel from white
            val variances = pixels.map {
                // Only the red byte is read. After desaturation it stands in for the gray level,
                // where 255 is white.
                val gray = (it and 0x00FF0000) shr 16
                val diff = 255 - gray
                diff.toDouble().pow(2)
            }
            // The mean of the squares is truncated to Int. For example, half white pixels (0) and
            // half black pixels (65025) give 32512.
            val varianceAverage = variances.average().toInt()
            model.recordBlankScore(varianceAverage)
            callback(varianceAverage)
        }
    }

    private fun captureView(view: View, activity: Activity, targetWidth: Int, callback: (Bitmap) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val window = activity.window
            if (window != null) {
                // Height keeps the view's aspect ratio with integer division. For example, a
                // 1080x2340 view at targetWidth 60 gives a 60x130 bitmap. PixelCopy scales the
                // source rect into this smaller bitmap.
                val bitmap = Bitmap.createBitmap(
                        targetWidth,
                        view.height * targetWidth / view.width,
                        Bitmap.Config.RGB_565
                )
                val locations = IntArray(2)
                // Window coordinates are needed because PixelCopy reads from the window surface,
                // not from the view itself.
                view.getLocationInWindow(locations)
                try {
                    PixelCopy.request(
                            window,
                            Rect(locations[0], locations[1], locations[0] + view.width, locations[1] + view.height),
                            bitmap,
                            PixelCopyCallback(bitmap, this, targetWidth, view, callback),
                            Handler()
                    )
                } catch (e: IllegalArgumentException) {
                    // Only IllegalArgumentException is caught. In that case no callback is made.
                    TaurusMpaasLog.logThrowable(TAG, "getWebViewBitmap failed", e)
                }
            }
        } else {
            // The full-size bitmap is drawn on the UI thread. Scaling, grayscaling and the
            // callback are posted back to the caller's looper.
            val bitmap = Bitmap.createBitmap(
                    view.width,
                    view.height,
                    Bitmap.Config.RGB_565
            )
            val handler = Handler()
            activity.runOnUiThread {
                val canvas = Canvas(bitmap)
                view.draw(canvas)
                handler.post {
                    callback(toGrayscale(scaleBitmap(bitmap, targetWidth, view.height * targetWidth / view.width)))
                }
            }
        }
    }

    private fun toGrayscale(bitmap: Bitmap): Bitmap {
        val bmpGrayscale = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bmpGrayscale)
        val paint = Paint()
        val cm = ColorMatrix()
        // Saturation 0 turns the color matrix into a luminance-only transform, so all three
        // channels carry the same gray level.
        cm.setSaturation(0f)
        val filter = ColorMatrixColorFilter(cm)
        paint.colorFilter = filter
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return bmpGrayscale
    }

    private fun scaleBitmap(origin: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val height = origin.height
        val width = origin.width
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight)
        // Passing filter = true smooths the downscale instead of picking the nearest pixels.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
    }

    /**
     * Holds the task so it can reach the task's private toGrayscale once the asynchronous copy
     * completes.
     */
    private class PixelCopyCallback(
            private val bitmap: Bitmap,
            private val task: BlankDetectTask,
            private val targetWidth: Int,
            private val view: View,
            private val callback: (Bitmap) -> Unit
    ) : PixelCopy.OnPixelCopyFinishedListener {

        override fun onPixelCopyFinished(copyResult: Int) {
            // A copy result other than SUCCESS is dropped silently, and the detection callback
            // never fires.
            if (copyResult == PixelCopy.SUCCESS) {
                callback(task.toGrayscale(bitmap))
            }
        }
    }

    companion object {
        private const val TAG: String = "BlankDetectTask"
    }

}
