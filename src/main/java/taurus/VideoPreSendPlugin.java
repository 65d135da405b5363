/*
 * Prepares a video message for sending. After the inherited size check, it makes sure a cover
 * image exists, generating one from the video file when needed. It then records the cover's local
 * path, builds the XPN info and, when the encryption feature is open, encrypts the message before
 * passing it to the callback. A missing cover or a failed encryption ends with onError instead.
 */
package taurus;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.encrypt.OpenEncryptModule;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;
import com.alibaba.wukong.im.adapter.message.content.VideoContentImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class VideoPreSendPlugin extends BasePreSendPlugin {

    @Override
    public void process(Message message, final XpnCallback callback) {
        if (!checkSizeLimit(message.messageContent(), callback))
            return;
        // The content is handled as video content here; ensureCover may rewrite its picUrl to a
        // newly written cover file.
        if (!ensureCover((MessageContent.VideoContent) message.messageContent())) {
            callback.onError(0, TaurusManager.getApplication().getString(AppResources9.StringIds.video_has_no_cover_pic));
            return;
        }
        ImageTool.setVideoCoverLocalPath(message, ((VideoContentImpl) message.messageContent()).getMContent().coverLocalPath);
        // The XPN info is built only after the cover has been ensured and its local path recorded
        // on the message.
        final XPNInfo xpnMessage =XpnInfoBuilder.buildXpnInfo(message);

        if(OpenEncryptModule.getInstance().isFeatureOpen()){
            if(MessageEncryptHelperV2.encryptMessage(message)) {
                callback.onXpnReceived(message, xpnMessage, true);
            }else{
                callback.onError(0,
                        TaurusManager.getApplication().getString(AppResources9.StringIds.im_msg_encrypt_fail));
                TaurusLogger.error("_IM_GD_", "VideoMessagePreSendPlugin", "message encrypt failed!");
            }
        }else{
            callback.onXpnReceived(message, xpnMessage, true);
        }
    }

    /**
     * 检查消息内容，确保有封面图
     */
    private boolean ensureCover(MessageContent.VideoContent messageContent) {
        // Returns true without work when picUrl is a media URL, an http URL, or an existing
        // non-empty local file. Otherwise it writes a cover and sets picUrl to it only if the
        // write succeeds. Any exception yields false.
        try {
            String coverUrl = messageContent.picUrl();
            // 网络图片直接跳过
            if (!TextUtils.isEmpty(coverUrl) && (MediaUrlResolver2.isMediaUrl(coverUrl) || UrlUtils2.isHttpUrl(coverUrl))) {
                return true;
            }
            File coverFile = null;
            // Example: picUrl "/x/c.png" that is missing or empty keeps coverFile set, so no new
            // file is created and the frame is written to that same path.
            if (!TextUtils.isEmpty(coverUrl)) {
                coverFile = new File(coverUrl);
                // 如果本地缩略图存在且不为空，直接略过
                if (coverFile.exists() && coverFile.length() > 0) {
                    return true;
                }
            }
            if (coverFile == null) {
                File parentFile = FileNameUtils.getCoverDir(AppContext2.getInstance().getApplication());
                // With no picUrl, a new file named by nanoTime plus ".cover" is created in the
                // cover directory; if createNewFile returns false, the method fails.
                coverFile = new File(parentFile, System.nanoTime() + ".cover");
                if (!coverFile.createNewFile()) {
                    ImLog.logError("VideoMessagePreSendPlugin", "checkVideoMessageContent createNewFile failed!");
                    return false;
                }
                coverUrl = coverFile.getAbsolutePath();
            }
            // The first sync frame is tried first, and ThumbnailUtils' MINI_KIND thumbnail is the
            // fallback when no frame is returned.
            Bitmap thumbBitmap = getVideoFrame(messageContent.url());
            if (thumbBitmap == null) {
                thumbBitmap = ThumbnailUtils.createVideoThumbnail(messageContent.url(), MediaStore.Video.Thumbnails.MINI_KIND);
            }
            if (thumbBitmap != null) {
                //将bitmap转换为byte数组
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (thumbBitmap != null) {
                    // PNG is lossless, so the quality argument 0 does not reduce image quality.
                    thumbBitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                }
                boolean success = ImageUtils.writeBitmap(coverUrl, baos);
                if (!success) {
                    ImLog.logError("VideoMessagePreSendPlugin", "checkVideoMessageContent writeBitmap failed!");
                } else {
                    messageContent.setPicUrl(coverUrl);
                }
                // The result of the write is returned, so a failed write leaves picUrl unchanged
                // and process reports the missing cover.
                return success;
            } else {
                return false;
            }
        } catch (Exception e) {
            ImLog.logError("VideoMessagePreSendPlugin", "checkVideoMessageContent failed with exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 获取视频的帧
     */
    public Bitmap getVideoFrame(final String videoPath) {
        Bitmap bitmap = null;
        // Returns null when the source cannot be set or no frame is found. The retriever is
        // released in finally so it is freed on both paths, and a failure in release is only
        // logged.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            //0微妙代表第一帧
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception ex) {
            ImLog.logInfo("VideoMessagePreSendPlugin", "getVideoFrame exception:" + ex.getMessage(),  ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                ImLog.logInfo("VideoMessagePreSendPlugin", "getVideoFrame exception:" + ex.getMessage(), ex);
            }
        }
        return bitmap;
    }
}
