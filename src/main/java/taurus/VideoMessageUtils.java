/*
 * Routes a tap on a chat message to a viewer chosen by its numeric content type, and works out
 * playback URLs and local file info for video messages. handleMessageClick is the dispatcher. It
 * first prepares BootstrapHolder, then sends types 103/253 and 202/254 to the two video openers,
 * and space-file types plus 206/205 to SpaceBubbleHelper. Each video opener prefers
 * VideoPlaybackHelper.openVideoPlayer when the file type qualifies and the message is not
 * forward-checked; otherwise it falls back to a VideoUtil preview. openVideo enters from the other
 * side: it tries the player first and only then goes through handleMessageClick.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.laiwang.photokit.swipe.SwipeObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

public class VideoMessageUtils {

    /**
     * Passes no callback and no biz type, so a tap on a 202/254 message gets no completion notice
     * through this entry.
     */
    public static boolean onMessageClick(Activity activity, String chatId, Message msgObj, SwipeObject swipeObject) {
        return handleMessageClick(activity, chatId, msgObj, swipeObject, null, null);
    }

    /**
     * Returns true once a handler is chosen for the type. It returns false for a null message or
     * content (after recording a trace) and for any type not listed. The space-file check runs
     * before 206/205, so a type matching both goes to openPrimaryMessage. The callback reaches
     * only the 202/254 path.
     */
    public static boolean handleMessageClick(Activity activity, String chatId, Message msgObj, SwipeObject swipeObject, DataCallback2<Boolean> callback, VideoPlayerBizTypeEnum bizType) {
        if (msgObj == null || msgObj.messageContent() == null) {
            TraceUtil.recordTrace("im", null, "『VideoMessageUtils』onMessageClick：message is null");
            return false;
        } else {
            // Runs for every non-null message before its type is read, whether or not a handler
            // follows.
            BootstrapHolder.getInstance().prepare();
            int type = msgObj.messageContent().type();
            if (type == 103 || type == 253) {
                openVideoContent(activity, chatId, msgObj, swipeObject, bizType);
                return true;
            } else if (type != 202 && type != 254) {
                if (MessageUtils2.isSpaceFileType(type)) {
                    openPrimaryMessage(activity, msgObj);
                    return true;
                } else if (type == 206 || type == 205) {
                    openSecondaryMessage(activity, msgObj);
                    return true;
                } else {
                    return false;
                }
            } else {
                openCommonVideoContent(activity, chatId, msgObj, callback, bizType);
                return true;
            }
        }
    }

    /**
     * Does nothing when the content is not a VideoContent, even though the caller has already
     * returned true. The video_type counter is committed before the branch, so the player path and
     * the preview path are both counted.
     */
    private static void openVideoContent(Activity activity, String chatId, Message msgObj, SwipeObject swipeObject, VideoPlayerBizTypeEnum bizType) {
        if (msgObj.messageContent() instanceof MessageContent.VideoContent) {
            boolean isForwardChecked = ForwardChecker.getInstance().check(msgObj);
            MessageContent.VideoContent videoContent = (MessageContent.VideoContent) msgObj.messageContent();
            UserTracker.getStatistics().commitCountEvent("im", "video_type", videoContent.fileType(), 1.0D);
            if (msgObj != null && msgObj.messageId() == msgObj.messageId() && VideoPlaybackHelper.isVideoPlayerV3Enabled(videoContent.fileType()) && !isForwardChecked) {
                VideoPlaybackHelper.openVideoPlayer(activity, msgObj, videoContent, bizType);
            } else {
                VideoUtil.previewVideo((Context) activity, (Object) msgObj, bizType);
            }
        }

    }

    /**
     * Both branches report false to the callback after launching a viewer. Nothing is reported
     * when the content is not a CommonVideoContent.
     */
    private static void openCommonVideoContent(Activity activity, String chatId, final Message msgObj, DataCallback2<Boolean> callback, VideoPlayerBizTypeEnum bizType) {
        if (msgObj.messageContent() instanceof MessageContent.CommonVideoContent) {
            final MessageContent.CommonVideoContent affinityVideoContent = (MessageContent.CommonVideoContent) msgObj.messageContent();
            boolean isForwardChecked = ForwardChecker.getInstance().check(msgObj);
            UserTracker.getStatistics().commitCountEvent("im", "video_type", affinityVideoContent.fileType(), 1.0D);
            if (msgObj != null && msgObj.messageId() == msgObj.messageId() && VideoPlaybackHelper.isVideoPlayerV3Enabled(affinityVideoContent.fileType()) && !isForwardChecked) {
                VideoPlaybackHelper.openVideoPlayer(activity, msgObj, affinityVideoContent, bizType);
                if (callback != null) {
                    callback.onDataReceived(false);
                }

            } else {
                OpenVideoParams openVideoParams = buildOpenVideoParams(msgObj, affinityVideoContent);
                // With the group-space option on and a message that needs a watermark, the viewer
                // menu is hidden and the watermark shown. The conversation restrictions then
                // adjust the same params.
                if (SpaceBubbleHelper.isGroupSpaceOptimizeEnabled() && MessageUtils2.needsWatermark(msgObj)) {
                    openVideoParams.mIsDisableMenu = true;
                    openVideoParams.mShowWaterMark = true;
                }

                ConversationRestrictions.INSTANCE.applyVideoParams(msgObj, openVideoParams);
                // The preview opens only if playVideoParams returns a non-empty path, which
                // replaces mFileName. On an empty or null result no viewer opens, but the callback
                // below still fires.
                String videoPath = VideoUtil.playVideoParams(activity, openVideoParams, bizType);
                if (!TextUtils.isEmpty(videoPath)) {
                    openVideoParams.mFileName = videoPath;
                    VideoUtil.previewVideoFromActivity(activity, (Object) openVideoParams, bizType);
                }

                if (callback != null) {
                    callback.onDataReceived(false);
                }

            }
        }
    }

    private static void openPrimaryMessage(Activity activity, Message msgObj) {
        SpaceBubbleHelper.openSpaceFile(activity, msgObj, msgObj.conversation(), null);
    }

    private static void openSecondaryMessage(Activity activity, Message msgObj) {
        SpaceBubbleHelper.openFileWithDefaults(activity, msgObj);
    }

    /**
     * The remote media URL, file name and conversation info go into the constructor. The local
     * original-file fields keep their defaults unless getLocalFileInfo finds them.
     */
    public static OpenVideoParams buildOpenVideoParams(final Message mMessage, final MessageContent.CommonVideoContent affinityVideoContent) {
        OpenVideoParams openParams = new OpenVideoParams(MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) affinityVideoContent, mMessage), affinityVideoContent.fileName(), ConversationUtils2.toConversationInfo(mMessage.conversation()));
        LocalFileInfo localFileInfo = getLocalFileInfo(mMessage);
        openParams.mMessage = mMessage;
        if (localFileInfo != null) {
            openParams.mLocalUrl = localFileInfo.path;
            openParams.mLocalLastModified = localFileInfo.lastModified;
            openParams.mSendOriginal = localFileInfo.sendOriginal;
        }

        return openParams;
    }

    /**
     * Returns null unless the message was sent by this user and its local extras hold the original
     * file path. The timestamp is parsed only when non-empty. sendOriginal uses Boolean.valueOf,
     * so "TRUE" gives true and any other text gives false.
     */
    public static LocalFileInfo getLocalFileInfo(Message msgObj) {
        LocalFileInfo localFileInfo = null;
        if (MessageUtils2.isSentByMe(msgObj) && msgObj.localExtras() != null && msgObj.localExtras().containsKey("local_k_original_file_path")) {
            localFileInfo = new LocalFileInfo();
            localFileInfo.path = msgObj.localExtras().get("local_k_original_file_path");
            String time = msgObj.localExtras().get("local_k_original_file_last_modified");
            if (!TextUtils.isEmpty(time)) {
                localFileInfo.lastModified = NumberUtils.parseLong(time);
            }

            String isOriginal = msgObj.localExtras().get("send_origin_file");
            if (!TextUtils.isEmpty(isOriginal)) {
                localFileInfo.sendOriginal = Boolean.valueOf(isOriginal);
            }
        }

        return localFileInfo;
    }

    /**
     * Returns null unless the content type is 202 or 254. The URL becomes a media id, which is
     * looked up in MediaUrlResolver; a non-empty resolved value replaces the URL. If the result is
     * still a media id URI, it is converted to an HTTP URL.
     */
    public static String getVideoPlayUrl(Message msgObj) {
        if (msgObj.messageContent() != null && (msgObj.messageContent().type() == 202 || msgObj.messageContent().type() == 254)) {
            MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) msgObj.messageContent();
            String avatar = MessageMediaUtils.getVideoUrl(videoContent, msgObj);
            String mediaId = avatar;
            if (!MediaIdManager.isMediaIdUri(avatar)) {
                try {
                    // If the conversion throws, mediaId keeps the raw URL and the resolver is
                    // asked with that.
                    mediaId = MediaIdManager.transferToMediaIdFromUrl(avatar);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String resolvedUrl = MediaUrlResolver.getInstance().resolve(mediaId);
            if (!TextUtils.isEmpty(resolvedUrl)) {
                avatar = resolvedUrl;
            }

            try {
                if (MediaIdManager.isMediaIdUri(avatar)) {
                    avatar = MediaIdManager.transferToHttpUrl(avatar);
                }
            } catch (MediaIdEncodingException e) {
                // On an encoding failure the media id URI is returned unchanged.
                e.printStackTrace();
            }

            return avatar;
        } else {
            return null;
        }
    }

    /**
     * Logs and returns for a null message or content. The direct path checks only the forward
     * state and the file type. Otherwise the message goes back through handleMessageClick with its
     * conversation id (null without a conversation), no swipe object and no callback.
     */
    public static void openVideo(Activity activity, Message message, MessageContent.CommonVideoContent videoContent, VideoPlayerBizTypeEnum bizType) {
        if (message == null) {
            Logger3.log("VideoMessageUtils", "openVideo open video message null");
        } else if (videoContent == null) {
            Logger3.log("VideoMessageUtils", "openVideo videoInfo null");
        } else {
            if (!ForwardChecker.getInstance().check(message) && VideoPlaybackHelper.isVideoPlayerV3Enabled(videoContent.fileType())) {
                VideoPlaybackHelper.openVideoPlayer(activity, message, videoContent, bizType);
            } else {
                Conversation conversation = message.conversation();
                String convId = null;
                if (conversation != null) {
                    convId = conversation.conversationId();
                }

                handleMessageClick(activity, convId, message, null, null, bizType);
            }

        }
    }
}
