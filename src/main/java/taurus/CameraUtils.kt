package taurus

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size
import com.alibaba.taurus.media.camera.widget.CameraView

/**
 * Size choice and picture decoding for the camera view.
 */
object CameraUtils {

    /**
     * The output size closest in shape to the wanted size; among sizes of that shape, the one
     * closest in area.
     */
    @JvmStatic
    fun chooseOptimalSize(target: Size, sizes: List<Size>): Size {
        if (sizes.isEmpty()) {
            return target
        }
        val targetRatio = target.width.toDouble() / target.height
        val targetArea = target.width.toLong() * target.height
        return sizes.minWith(compareBy<Size>(
                { Math.abs(it.width.toDouble() / it.height - targetRatio) },
                { Math.abs(it.width.toLong() * it.height - targetArea) }))
    }

    /**
     * The JPEG picture of a capture as an upright bitmap: the bytes of the image's first plane are
     * decoded and turned by the capture's EXIF orientation.
     */
    @JvmStatic
    fun decodeBitmap(result: CameraView.CombinedCaptureResult): Bitmap {
        val buffer = result.image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val matrix = ExifUtils.matrixFor(result.orientation)
        if (matrix.isIdentity) {
            return bitmap
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
