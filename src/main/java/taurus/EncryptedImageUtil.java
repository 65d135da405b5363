/*
 * Decides whether an image or video URL points to encrypted content. A URL with an
 * "encryptionMetas" or "cwk" query parameter counts as encrypted even when the encrypt feature is
 * closed. Otherwise, with the feature open, the media id is parsed from the URL and its extension
 * is checked against a list of plain formats; any other extension counts as encrypted. An
 * exception during these checks also counts as encrypted.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.laiwang.protocol.media.MediaId;

/**
 * 判断图片/视频链接是否加密：url带有加密参数，或从MediaId的扩展名判断
 */
public class EncryptedImageUtil {

    /**
     * 判断是不是加密的图片链接
     *
     * @return 如果url是加密的返回true, 不是返回false
     */
    public static boolean isEncryptedImageUrl(String imageUrl) {

        try {
            if (hasEncryptionParams(imageUrl)) {
                return true;
            }
            if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
                return false;
            }
            MediaId mediaIdObject = MediaUrlResolver2.parseMediaId(
                    MediaUrlResolver2.extractMediaIdString(imageUrl));
            return isEncryptedImage(mediaIdObject);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptImageUtil", "inspectFinalUrl parse2MediaIdObject:", e);
            return true;
        }
    }

    public static boolean isEncryptedVideoUrl(String videoUrl) {

        try {
            if (hasEncryptionParams(videoUrl)) {
                return true;
            }
            if (!OpenEncryptModule.getInstance().isFeatureOpen()) {
                return false;
            }
            MediaId mediaIdObject = MediaUrlResolver2.parseMediaId(
                    MediaUrlResolver2.extractMediaIdString(videoUrl));
            return isEncryptedVideo(mediaIdObject);
        } catch (Exception e) {
            TaurusLogger.errorWithThrowable("_IM_GD_", "EncryptImageUtil", "inspectFinalUrl parse2MediaIdObject:", e);
            return true;
        }
    }

    /**
     * 判断图片是否是加密的，从扩展名判断
     */
    public static boolean isEncryptedImage(final MediaId mediaId) {
        // With the feature closed, nothing counts as encrypted, whatever the extension.
        boolean enc = OpenEncryptModule.getInstance().isFeatureOpen();
        if (!enc) {
            return false;
        }

        boolean ret = false;
        // A null media id gives false. A non-null one is encrypted unless its extension exactly
        // matches a listed type. For example, "png" gives false, while "heic", "PNG" or a null
        // extension give true, since the match is case-sensitive.
        if (mediaId != null) {
            String ext = mediaId.getExtType();
            if (!TextUtils.equals(ext, "jpg")
                    && !TextUtils.equals(ext, "jpeg")
                    && !TextUtils.equals(ext, "png")
                    && !TextUtils.equals(ext, "gif")
                    && !TextUtils.equals(ext, "bmp")
                    && !TextUtils.equals(ext, "webp")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 判断视频是否是加密的，从扩展名判断
     */
    public static boolean isEncryptedVideo(final MediaId mediaId) {
        boolean enc = OpenEncryptModule.getInstance().isFeatureOpen();
        if (!enc) {
            return false;
        }

        boolean ret = false;
        // Same rule as the image check but with video extensions. For example, "mp4" gives false
        // and "mov" gives true.
        if (mediaId != null) {
            String ext = mediaId.getExtType();
            if (!TextUtils.equals(ext, "mp4")
                    && !TextUtils.equals(ext, "avi")
                    && !TextUtils.equals(ext, "rmvb")
                    && !TextUtils.equals(ext, "rm")
                    && !TextUtils.equals(ext, "mpg")
                    && !TextUtils.equals(ext, "wmv")
                    && !TextUtils.equals(ext, "mkv")
                    && !TextUtils.equals(ext, "vob")
                    && !TextUtils.equals(ext, "wmv")) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * An empty URL has no parameters. Otherwise, the presence of either query parameter is enough,
     * without any media id parsing.
     */
    private static boolean hasEncryptionParams(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(imageUrl);
        return uri.getQueryParameter("encryptionMetas") != null
                || uri.getQueryParameter("cwk") != null;
    }
}
