/*
 * Opens the in-app player for a chat video and carries out the actions of its overflow menu:
 * forward, send to oneself, favorite, save to cloud space and save to the phone. openVideoPlayer
 * builds the authenticated play URL and a thumbnail object. When the conversation allows it, it
 * also builds a serializable menu listener whose ids 1 to 5 match the switch in onItemClick, and
 * puts all of this into a Bundle for LiveInterface. Saving to the phone runs downloadVideo2, which
 * reuses an existing file or downloads one, then hands it to saveLocalVideo. Other classes call
 * isVideoPlayerV3Enabled before choosing this player.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.android.dingtalk.livebase.VideoPlayerMenuListener;
import com.alibaba.android.dingtalk.livebase.model.VideoPlayerThumbObject;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class VideoPlaybackHelper {
    /**
     * isSupportedFormat matches these case-insensitively; a file type outside the list makes
     * callers use their fallback viewers.
     */
    private static final String[] SUPPORTED_VIDEO_FORMATS = new String[]{"mp4", "flv", "m3u8"};

    /**
     * Menu id 1; the seed comes from the chat activity that opened the player, or is 0 for any
     * other activity.
     */
    public static void forwardMessage(Context context, Message msgObj, long menuSeed) {
        showForwardPage(context, msgObj, menuSeed);
    }

    /**
     * Menu id 2; openMessageDetail adds the message to favorites.
     */
    public static void forwardVideoContent(Context context, Message msgObj, MessageContent.CommonVideoContent videoContent) {
        openMessageDetail(context, msgObj, videoContent);
    }

    /**
     * Menu id 3; videoUrl is the play URL captured when the menu was built, with auth parameters
     * unless it was a local path.
     */
    public static void saveToCloudSpace(Context context, Message msgObj, String videoUrl) {
        saveMessageVideoToSpace(context, msgObj, videoUrl);
    }

    /**
     * Menu id 5: forwards into the single chat the current user has with themself.
     */
    public static void sendMessageToChat(Context context, Message msgObj, long menuSeed) {
        forwardToChat(context, msgObj, menuSeed);
    }

    /**
     * Menu id 4: downloads or reuses the file with no callback, so progress and results appear as
     * a loading dialog and toasts.
     */
    public static void saveVideoContent(Context context, Message msgObj, MessageContent.CommonVideoContent videoContent) {
        saveVideo(context, msgObj, videoContent);
    }

    /**
     * Does nothing if any argument is null. Request params and headers travel with the thumbnail
     * so the player can load it with the same auth values as the chat.
     */
    public static void openVideoPlayer(Activity activity, Message msgObj, MessageContent.CommonVideoContent videoContent, VideoPlayerBizTypeEnum bizType) {
        if (activity != null && msgObj != null && videoContent != null) {
            String authCode = videoContent.getAuthCode();
            String bizEntity = ImageUrlUtils.getBizEntity(msgObj);
            Map<String, String> requestParams = ImageUrlUtils.buildAuthParams("IM", bizEntity, authCode, msgObj.extension());
            ImageParams.appendCommonParams(requestParams);
            String video = MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) videoContent, msgObj);
            // Local paths are passed as they are; remote ones get auth query parameters from
            // buildVideoUrl.
            if (!FileNameUtils.isLocalPath(video)) {
                video = buildVideoUrl(video, authCode, bizEntity);
            }

            VideoPlayerThumbObject playerThumbObject = new VideoPlayerThumbObject();
            playerThumbObject.setUrl(getVideoThumbUrl(activity, videoContent));
            playerThumbObject.setRequestParams(requestParams);
            playerThumbObject.setRequestHeaders(ImageParams.getRequestHeaders());
            // The seed is captured final so the menu listener can pass it to the forward actions
            // later.
            final long finalMenuSeed = activity instanceof ChatMsgBaseActivity
                    ? ((ChatMsgBaseActivity) activity).getMenuSeed() : 0L;

            boolean mIsDisableMenu = false;
            if (SpaceBubbleHelper.isGroupSpaceOptimizeEnabled() && MessageUtils2.needsWatermark(msgObj)) {
                mIsDisableMenu = true;
            }

            // The menu is built only when downloads are not restricted, no watermark is needed,
            // the file has not expired and the chat is not a burn chat. Otherwise the player gets
            // no menu.
            boolean disableDownload = ConversationUtils2.isRestrictedConversation(msgObj.conversation());
            boolean forwardExpired = FileExpireHelper.remindIfExpired(msgObj, true);
            VideoPlayerMenuListener playMenuListener = null;
            // True only for a forward-dialog preview with that gray option on. It limits the menu
            // to saving to the phone and hides the back-to-chat menu.
            boolean ret = ImGrayConfig.isForwardDialogVideoPreviewEnabled() && VideoPlayerBizTypeEnum.FORWARD_PREVIEW == bizType;
            if (!disableDownload && !mIsDisableMenu && !forwardExpired && !ConversationFilter.isBurnChat(msgObj.conversation())) {
                final String authUrl = video;
                // The cases must match the ids passed to addMenu below; a position with no case
                // does nothing.
                playMenuListener = new VideoPlayerMenuListener() {
                    @Override
                    public void onItemClick(Context context, int position) {
                        switch (position) {
                            case 1:
                                VideoPlaybackHelper.forwardMessage(context, msgObj, finalMenuSeed);
                                break;
                            case 2:
                                VideoPlaybackHelper.forwardVideoContent(context, msgObj, videoContent);
                                break;
                            case 3:
                                VideoPlaybackHelper.saveToCloudSpace(context, msgObj, authUrl);
                                break;
                            case 4:
                                VideoPlaybackHelper.saveVideoContent(context, msgObj, videoContent);
                                break;
                            case 5:
                                VideoPlaybackHelper.sendMessageToChat(context, msgObj, finalMenuSeed);
                        }

                    }
                };
                if (ret) {
                    playMenuListener.addMenu(4, activity.getResources().getString(ResourceIds.string.save_to_phone));
                } else {
                    // Forward, send-to-self and favorite need a positive message id. Without one
                    // the menu holds only the two save items.
                    if (msgObj.messageId() > 0L) {
                        playMenuListener.addMenu(1, activity.getResources().getString(ResourceIds.string.chat_menu_forward));
                        playMenuListener.addMenu(5, activity.getResources().getString(ResourceIds.string.dt_me_chat_send_myself));
                        playMenuListener.addMenu(2, activity.getResources().getString(ResourceIds.string.chat_menu_favorite));
                    }

                    // Only the label differs; both add id 3.
                    if (ImGrayConfig.isCspaceTitleChangeEnabled()) {
                        playMenuListener.addMenu(3, activity.getResources().getString(ResourceIds.string.dt_cspace_save_to_doc_title));
                    } else {
                        playMenuListener.addMenu(3, activity.getResources().getString(ResourceIds.string.drive_save));
                    }

                    playMenuListener.addMenu(4, activity.getResources().getString(ResourceIds.string.save_to_phone));
                }
            }

            // Stays 0 when there is no conversation.
            long orgId = 0L;
            if (msgObj.conversation() != null) {
                orgId = ConversationUtils2.getOrgId(msgObj.conversation());
            }

            Bundle bundle = new Bundle();
            bundle.putString("intent_key_play_url", video);
            bundle.putSerializable("intent_key_thumb", playerThumbObject);
            if (playMenuListener != null) {
                bundle.putSerializable("intent_key_play_menu_callback", playMenuListener);
            }

            // The watermark flag is set when the menu was suppressed for a watermark or downloads
            // are restricted. Restricted downloads also set the burn-chat flag.
            bundle.putBoolean("intent_key_show_water_mark", mIsDisableMenu || disableDownload);
            bundle.putLong("intent_key_org_id", orgId);
            bundle.putBoolean("intent_is_burn_chat", ConversationFilter.isBurnChat(msgObj.conversation()) || disableDownload);
            if (ret) {
                bundle.putBoolean("intent_key_hide_back_chat_menu", ret);
            }

            LiveInterface.getInterfaceImpl().nav2VideoPlayerActivity(activity, bundle);
        }
    }

    /**
     * Skips messages with an id of 0 or less. Opens the forward picker with choose_mode 0 and the
     * menu seed, and adds the conversation id only when it is non-empty.
     */
    private static void showForwardPage(Context context, Message msgObj, long menuSeed) {
        if (msgObj.messageId() > 0L) {
            Bundle params = new Bundle();
            params.putInt("choose_mode", 0);
            params.putLong("intent_key_menu_seed", menuSeed);
            if (msgObj.conversation() != null && !TextUtils.isEmpty(msgObj.conversation().conversationId())) {
                params.putString("conversation_id", msgObj.conversation().conversationId());
            }

            IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, String.valueOf(msgObj.messageId()), params);
        }
    }

    /**
     * Returns silently unless the context is a DingtalkBaseActivity and the message has a positive
     * id and a conversation. The target chat id is built from the current user id on both sides.
     */
    private static void forwardToChat(Context context, Message msgObj, long menuSeed) {
        if (!(context instanceof DingtalkBaseActivity)) {
            return;
        }
        if (msgObj != null) {
            if (msgObj.messageId() > 0L && msgObj.conversation() != null) {
                long currentUserId = AppContext2.getInstance().getAppDelegate().getCurrentUserId();
                MessageForwardObject forwardObject = new MessageForwardObject(msgObj.conversation().conversationId(), ConversationUtils2.buildSingleChatId(currentUserId, currentUserId), msgObj.messageId(), menuSeed);
                IMInterface.getInterfaceImpl().forwardMsg((DingtalkBaseActivity) context, forwardObject);
            }
        }
    }

    /**
     * Adds a favorite only for a positive message id and a DingtalkBaseActivity context.
     */
    private static void openMessageDetail(Context context, Message msgObj, MessageContent.CommonVideoContent videoContent) {
        if (msgObj.messageId() <= 0L) {
            return;
        }
        if (!(context instanceof DingtalkBaseActivity)) {
            return;
        }
        FavoriteUtils.addFavorite((DingtalkBaseActivity) context, msgObj);
    }

    /**
     * The transfer source is the conversation's chat tag, or "other" when there is no conversation
     * or the tag is empty. An org id of 0 opens the save target with the user profile; any other
     * id opens that org's target with the space event listener.
     */
    private static void saveMessageVideoToSpace(final Context context, final Message msgObj, String videoUrl) {
        String chatTag = "other";
        if (msgObj.conversation() != null) {
            chatTag = ConversationTags.toChatTag(msgObj.conversation());
        }

        Bundle param = new Bundle();
        param.putString("space_transfer_src", TextUtils.isEmpty(chatTag) ? "other" : chatTag);
        final String fileName = buildSaveFileName(videoUrl);
        long orgId = 0L;
        if (msgObj.conversation() != null) {
            orgId = ConversationUtils2.getOrgId(msgObj.conversation());
        }

        if (orgId == 0L) {
            SpaceInterface.getInterfaceImpl().navForSave(context, UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject(), param, fileName);
        } else {
            SpaceInterface.getInterfaceImpl().navForSave(context, orgId, param, fileName, SpaceInterface.getInterfaceImpl().getEventListener());
        }

    }

    private static void saveVideo(Context context, Message msgObj, MessageContent.CommonVideoContent videoContent) {
        downloadVideo2(context, msgObj, videoContent, null);
    }

    /**
     * Reports "400" to the callback when the context is not a DingtalkBaseActivity or the message
     * or content is null. With VideoEncoderFactory support, the target path comes from the
     * sender's local original-file info when present, else from the URL's cache path. Without that
     * support, the path is built from the file name and the URL.
     */
    public static void downloadVideo2(final Context context, Message msgObj, MessageContent.CommonVideoContent commonVideoContent, final Callback<String> callback) {
        if (!(context instanceof DingtalkBaseActivity) || commonVideoContent == null || msgObj == null) {
            CallbackUtils.onException(callback, "400", "params is null.");
        } else {
            final DingtalkBaseActivity activity = (DingtalkBaseActivity) context;
            String picUrl = MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) commonVideoContent, msgObj);
            String fileName = commonVideoContent.fileName();
            String dst;
            if (VideoEncoderFactory.isSupported()) {
                LocalFileInfo localFileInfo = VideoMessageUtils.getLocalFileInfo(msgObj);
                if (localFileInfo != null && !TextUtils.isEmpty(localFileInfo.path)) {
                    dst = VideoUtils.buildCachePath(localFileInfo.path, localFileInfo.lastModified, localFileInfo.sendOriginal);
                } else {
                    dst = VideoUtils.getCachePathFor(picUrl);
                }
            } else {
                dst = VideoUtils.buildOutputPath(fileName, picUrl);
            }

            final String filePath = dst;
            File videoFile = new File(dst);
            // An existing file skips the download entirely.
            if (videoFile.exists()) {
                saveLocalVideo(context, dst, callback);
            } else {
                // The download uses the name of the computed path, so handleResult can look for it
                // at filePath afterwards.
                fileName = videoFile.getName();
                DataCallback2<Object> listener = new DataCallback2<Object>() {
                    @Override
                    public void onDataReceived(Object data) {
                        // The Boolean value is ignored; success is judged only by whether the file
                        // now exists.
                        this.handleResult((Boolean) data);
                    }

                    public void handleResult(Boolean result) {
                        if ((new File(filePath)).exists()) {
                            VideoPlaybackHelper.saveLocalVideo(context, filePath, callback);
                        } else {
                            // The dialog is dismissed on the UI thread because the download
                            // listener may be called from another thread.
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.dismissLoadingDialog();
                                }
                            });
                            CallbackUtils.onException(callback, "400", "file not exist.");
                        }
                    }

                    @Override
                    public void onProgress(final Object type, final int percent) {
                        // Without a callback, progress is shown as dialog text: percent 42 shows
                        // "42%". With one, the type's string form (or an empty string for null)
                        // goes to the callback.
                        if (callback == null) {
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showLoadingDialog(StringUtils3.concat(new String[]{String.valueOf(percent), "%"}));
                                }
                            });
                        } else {
                            callback.onProgress(type != null ? type.toString() : "", percent);
                        }

                    }

                    @Override
                    public void onException(String code, String reason) {
                        // Without a callback, the user sees the no-download toast and the dialog
                        // closes. Otherwise the code and reason are forwarded as they are.
                        if (callback == null) {
                            CallbackUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtils.showToast(ResourceIds.string.dt_save_video_fail_no_download);
                                    activity.dismissLoadingDialog();
                                }
                            });
                        } else {
                            CallbackUtils.onException(callback, code, reason);
                        }

                    }
                };
                // Auth parameters for the request come from the message, its auth code and its
                // extension, with the same headers used for images.
                IMInterface.getInterfaceImpl().downloadVideo(context.hashCode(), picUrl, fileName, ImageParams.getRequestHeaders(), MessageParamsBuilder.buildParams(msgObj, commonVideoContent.getAuthCode(), msgObj.extension()), listener);
            }

        }
    }

    /**
     * An empty path fails with "400" to the callback, or with a toast when there is none.
     * Otherwise the file is handed to VideoUtil.saveVideo. The listener sends the outcome to the
     * callback when one is given; else it closes the loading dialog and shows a toast.
     */
    public static void saveLocalVideo(final Context context, final String filePath, final Callback<String> callback) {
        if (TextUtils.isEmpty(filePath)) {
            if (callback != null) {
                CallbackUtils.onException(callback, "400", "local path is null.");
            } else {
                ActivityUtils.showToast(ResourceIds.string.dt_save_video_fail_no_download);
            }

        } else {
            DataCallback2<String> listener = new DataCallback2<String>() {
                @Override
                public void onDataReceived(String data) {
                    this.handleResult(data);
                }

                public void handleResult(String result) {
                    if (callback != null) {
                        CallbackUtils.onSuccess(callback, result);
                    } else {
                        if (context instanceof DingtalkBaseActivity) {
                            ((DingtalkBaseActivity) context).dismissLoadingDialog();
                        }

                        // A non-empty result is put into the success text; an empty one is shown
                        // as a failure.
                        if (!TextUtils.isEmpty(result)) {
                            ActivityUtils.showToastText(context.getString(ResourceIds.string.dt_im_video_save_success, result));
                        } else {
                            ActivityUtils.showToast(ResourceIds.string.dt_im_video_save_fail);
                        }
                    }

                }

                @Override
                public void onException(String errorCode, String errMsg) {
                    if (callback != null) {
                        CallbackUtils.onException(callback, errorCode, errMsg);
                    } else {
                        if (context instanceof DingtalkBaseActivity) {
                            ((DingtalkBaseActivity) context).dismissLoadingDialog();
                        }

                        ActivityUtils.showToast(ResourceIds.string.dt_im_video_save_fail);
                    }

                }

                @Override
                public void onProgress(String data, int progress) {
                }
            };
            if (context instanceof Activity) {
                // The listener is replaced by the wrapped one, and that is what
                // VideoUtil.saveVideo receives.
                listener = UserTracker.bindToActivity(listener, DataCallback2.class, (Activity) context);
            }

            // The dialog is shown only when no callback will take the outcome, matching the
            // dismiss calls in the listener.
            if (callback == null && context instanceof DingtalkBaseActivity) {
                CallbackUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((DingtalkBaseActivity) context).showLoadingDialog();
                    }
                });
            }

            VideoUtil.saveVideo(context, filePath, listener);
        }
    }

    /**
     * Builds "<today as yyyyMMdd>_sight_360_640.mp4" in the default locale and time zone. It then
     * asks SpaceInterface for a download URL from videoUrl with that name and "&from=tfs". The
     * fixed size numbers do not come from the video itself.
     */
    private static String buildSaveFileName(String videoUrl) {
        DDStringBuilder tempFileName = new DDStringBuilder();
        String prefix = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(prefix);
        tempFileName.append(sdf.format(new Date()));
        tempFileName.append("_sight_");
        tempFileName.append(360);
        tempFileName.append("_");
        tempFileName.append(640);
        tempFileName.append(".mp4");
        return SpaceInterface.getInterfaceImpl().getDownloadUrl(videoUrl, tempFileName.toString(), "&from=tfs");
    }

    /**
     * A null or empty URL is returned unchanged. Example: a URL u with no query, authCode "A" and
     * an empty bizEntity gives u?authCode=A&auth_bizType=IM. auth_bizType is always appended.
     */
    private static String buildVideoUrl(String url, String authCode, String bizEntity) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(authCode)) {
                builder.appendQueryParameter("authCode", authCode);
            }

            if (!TextUtils.isEmpty(bizEntity)) {
                builder.appendQueryParameter("auth_bizEntity", bizEntity);
            }

            builder.appendQueryParameter("auth_bizType", "IM");
            return builder.toString();
        }
    }

    /**
     * Resizes the plain and the auth picture URLs to the chat-item video dimensions, leaving local
     * paths as they are, then joins them with MessageMediaUtils.buildAuthUrl. Returns null for a
     * null context or null content.
     */
    private static String getVideoThumbUrl(Context context, MessageContent.CommonVideoContent affinityVideoContent) {
        if (context != null && affinityVideoContent != null) {
            int width = context.getResources().getDimensionPixelSize(ResourceIds.dimen.chat_item_video_width);
            int height = context.getResources().getDimensionPixelSize(ResourceIds.dimen.chat_item_video_height);
            String picUrl = affinityVideoContent.picUrl();
            String thumbImage = !FileNameUtils.isLocalPath(picUrl) ? ImageUrlResizer.getInstance().resize(picUrl, width, height, true) : picUrl;
            picUrl = affinityVideoContent.getPicAuthUrl();
            String authThumbImage = !FileNameUtils.isLocalPath(picUrl) ? ImageUrlResizer.getInstance().resize(picUrl, width, height, true) : picUrl;
            return MessageMediaUtils.buildAuthUrl(thumbImage, authThumbImage, null);
        } else {
            return null;
        }
    }

    /**
     * Requires an API level above KitKat, a listed format and the remote config flag, which
     * defaults to false. The check short-circuits, so the config is read only when the first two
     * pass.
     */
    public static boolean isVideoPlayerV3Enabled(String fileType) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && isSupportedFormat(fileType) && GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.IM_USE_VIDEO_PLAYER_V3_ENABLE, false);
    }

    /**
     * A null fileType never matches, because equalsIgnoreCase(null) returns false. "MP4" matches
     * "mp4".
     */
    static boolean isSupportedFormat(String fileType) {
        String[] formats = SUPPORTED_VIDEO_FORMATS;
        int count = formats.length;

        for (int i = 0; i < count; ++i) {
            String supportedFileType = formats[i];
            if (supportedFileType.equalsIgnoreCase(fileType)) {
                return true;
            }
        }

        return false;
    }
}
