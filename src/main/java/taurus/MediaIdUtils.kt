package taurus

import android.text.TextUtils
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import java.io.File

/**
 * Where the media of cloud files lies on the device: the downloaded copy of a media id, the
 * local copy of a space file, and the per-file folders that copies are opened from.
 */
object MediaIdUtils {
    private const val MEDIA_DIR = "space_media"

    /** Whether the text is a media id or media URL. */
    @JvmStatic
    fun isMediaId(value: String?): Boolean = MediaIdUtils2.isMediaId(value)

    /** Whether the media of this id has been downloaded to the device. */
    @JvmStatic
    fun isValidMediaId(mediaId: String?): Boolean {
        if (TextUtils.isEmpty(mediaId)) {
            return false
        }
        return File(combineKey(toMediaKey(mediaId!!), mediaId)).isFile
    }

    /** Whether the space file carries this media and its local copy is still on the device. */
    @JvmStatic
    fun isSpaceFileMatch(spaceFile: SpaceFileDo?, mediaId: String?): Boolean {
        if (spaceFile == null || TextUtils.isEmpty(spaceFile.path)) {
            return false
        }
        if (!TextUtils.isEmpty(mediaId) && !TextUtils.isEmpty(spaceFile.mediaId) && mediaId != spaceFile.mediaId) {
            return false
        }
        return File(spaceFile.path).isFile
    }

    /** The folder that the downloaded media of this id is kept in. */
    @JvmStatic
    fun toMediaKey(mediaId: String?): String {
        return File(File(TaurusManager.getApplication().cacheDir, MEDIA_DIR), Md5Util.md5String(mediaId ?: "")).path
    }

    /** The downloaded media of this id inside its folder. */
    @JvmStatic
    fun combineKey(mediaDir: String, mediaId: String?): String {
        return File(mediaDir, Md5Util.md5String(mediaId ?: "")).path
    }

    /** The folder that the readable copies of one file (by its dentry id) are written to. */
    @JvmStatic
    fun getMediaDir(fileId: String?): String {
        return File(File(TaurusManager.getApplication().cacheDir, MEDIA_DIR), "file_" + (fileId ?: "")).path
    }

    @JvmStatic
    fun getMediaFilePath(mediaDir: String, fileName: String?): String {
        return File(mediaDir, fileName ?: "").path
    }
}
