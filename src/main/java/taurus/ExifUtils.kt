package taurus

import android.media.ExifInterface

/**
 * EXIF orientation of a camera picture from the sensor rotation (0, 90, 180, 270 degrees) and
 * whether the lens mirrors the picture (front camera).
 */
object ExifUtils {

    @JvmStatic
    fun computeExifOrientation(rotationDegrees: Int, mirrored: Boolean): Int {
        val normalized = ((rotationDegrees % 360) + 360) % 360
        return when {
            normalized == 0 && !mirrored -> ExifInterface.ORIENTATION_NORMAL
            normalized == 0 && mirrored -> ExifInterface.ORIENTATION_FLIP_HORIZONTAL
            normalized == 180 && !mirrored -> ExifInterface.ORIENTATION_ROTATE_180
            normalized == 180 && mirrored -> ExifInterface.ORIENTATION_FLIP_VERTICAL
            normalized == 90 && !mirrored -> ExifInterface.ORIENTATION_ROTATE_90
            normalized == 90 && mirrored -> ExifInterface.ORIENTATION_TRANSPOSE
            normalized == 270 && !mirrored -> ExifInterface.ORIENTATION_ROTATE_270
            normalized == 270 && mirrored -> ExifInterface.ORIENTATION_TRANSVERSE
            else -> ExifInterface.ORIENTATION_UNDEFINED
        }
    }

    /** The clockwise rotation in degrees that turns a picture with this EXIF orientation upright; 0 for any other. */
    @JvmStatic
    fun degreesFor(exifOrientation: Int): Int = when (exifOrientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }

    /** The rotation and mirroring that turn a picture with this EXIF orientation upright. */
    @JvmStatic
    fun matrixFor(exifOrientation: Int): android.graphics.Matrix {
        val matrix = android.graphics.Matrix()
        when (exifOrientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.postScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.postScale(1f, -1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
        }
        return matrix
    }
}
