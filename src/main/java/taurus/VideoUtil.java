/*
 * Static helpers that turn IM video messages, video message objects, open-video parameters and
 * plain URLs into a VideoPlayInfo and launch VideoPlayerActivityV2 with it through
 * startVideoActivity. Each entry point stamps its own source type before launching. Alongside that
 * it builds request parameter maps for video and cover downloads, copies a video into the cache
 * directory and registers it with the media store on a background thread, with results posted to
 * the main thread. It also deletes local copies and formats durations and thumbnail view sizes.
 * The class has no fields, so calls share no state.
 */
package taurus;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.video.VideoInfo;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

public class VideoUtil {

    /**
     * True when the f_im_enable_js_api_preview_video feature switch is open, and in Doraemon's
     * debug running mode regardless of the switch.
     */
    public static boolean isJsPreviewEnabled() {
        return FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_enable_js_api_preview_video")
                || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    /**
     * Does nothing for an invalid activity or a null message. The dialog is not cancelable, so
     * back presses and outside taps do not dismiss it; its one button deletes the message.
     */
    public static void showSendLimitDialog(Activity activity, final Message message) {
        if (!ActivityUtils.isActivityValid(activity) || message == null) {
            return;
        }

        new DDAppCompatAlertDialog.Builder(activity)
                .setMessage(activity.getString(ResourceIds.AltStringIds.dt_im_video_send_limited))
                .setCancelable(false)
                .setPositiveButton(activity.getString(ResourceIds.AltStringIds.sure), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (message != null) {
                            message.delete(null);
                        }
                    }
                })
                .show();
    }

    /**
     * When isFilePath accepts previewUrl, that value is used as the path. Otherwise the path is rebuilt
     * from fileName and previewUrl.
     */
    public static void deleteLocalFile(String previewUrl, String fileName) {
        // An empty previewUrl returns before any path is built, even when fileName is set.
        if (TextUtils.isEmpty(previewUrl)) {
            return;
        }
        String localPath = previewUrl;
        if (!FileNameUtils.isFilePath(localPath)) {
            localPath = VideoUtils.buildOutputPath(fileName, previewUrl);
        }
        File localFile = new File(localPath);
        // The result of delete() is ignored, so a file that cannot be removed gives no signal to
        // the caller.
        if (localFile.exists()) {
            localFile.delete();
        }
    }

    /**
     * Fills only the four authorization fields; previewVideo and previewVideoFromActivity add URL,
     * size and flags afterwards.
     */
    public static VideoPlayInfo.Builder buildVideoPlayInfo(String authType, String authEntity, String authCode, String picAuthCode) {
        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        builder.setAuthType(authType);
        builder.setAuthEntity(authEntity);
        builder.setAuthCode(authCode);
        builder.setPicAuthCode(picAuthCode);
        return builder;
    }

    /**
     * A null object yields a builder with no auth fields instead of null.
     */
    private static VideoPlayInfo.Builder buildVideoPlayInfo(IMInterface.VideoMessageObject object) {
        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        if (object != null) {
            builder.setAuthType(object.authType);
            builder.setAuthEntity(object.authEntity);
            builder.setAuthCode(object.authCode);
            builder.setPicAuthCode(object.picAuthCode);
        }
        return builder;
    }

    /**
     * Returns null for a null videoInfo. The map starts from the auth parameters built with the
     * video auth code and gains cid, msgId and the common image parameters. Encrypted videos also
     * get the encryption parameters and, when the message yields one, an encryptionMetas value
     * from getMetaFromMessage.
     */
    public static Map<String, String> buildVideoParams(VideoPlayInfo videoInfo) {
        if (videoInfo != null) {
            Map<String, String> authParams = ImageUrlUtils.buildAuthParams(videoInfo.getAuthType(), videoInfo.getAuthEntity(), videoInfo.getAuthCode(), videoInfo.getExterions());
            authParams.put("cid", videoInfo.getCid());
            // The message id is stored in its decimal string form.
            authParams.put("msgId", String.valueOf(videoInfo.getMessageId()));
            ImageParams.appendCommonParams(authParams);
            if (videoInfo.isOpenEncrypt()) {
                ForwardChecker.getInstance().addEncryptionParams(authParams);
                if (videoInfo.getMessage() != null) {
                    String param = getMetaFromMessage(videoInfo.getMessage());
                    if (!TextUtils.isEmpty(param)) {
                        authParams.put("encryptionMetas", param);
                    }
                }
            }
            return authParams;
        }
        return null;
    }

    /**
     * Reads the encryptionMetas extension as a JSON object and returns its multimedia field, but
     * only for CommonVideoContent messages. Other content types, a missing entry, or any exception
     * such as unparseable JSON give null.
     */
    private static String getMetaFromMessage(Message message) {
        if (message == null) {
            return null;
        }

        try {
            String wrap = message.extension().get("encryptionMetas");
            if (TextUtils.isEmpty(wrap)) {
                Logger3.log("VideoUtil", "getMetaFromMessage wrap is null");
                return null;
            }

            if (message.messageContent() instanceof MessageContent.CommonVideoContent) {
                return JSON.parseObject(wrap).getString("multimedia");
            }
        } catch (Exception e) {
            Logger3.log("VideoUtil", "getMetaFromMessage exception " + e.getMessage());
        }

        return null;
    }

    /**
     * Same as buildVideoParams but uses the picture auth code, for the cover image, and never adds
     * encryptionMetas even when encryption is on.
     */
    public static Map<String, String> buildPicVideoParams(VideoPlayInfo videoInfo) {
        if (videoInfo != null) {
            Map<String, String> authParams = ImageUrlUtils.buildAuthParams(videoInfo.getAuthType(), videoInfo.getAuthEntity(), videoInfo.getPicAuthCode(), videoInfo.getExterions());
            authParams.put("cid", videoInfo.getCid());
            authParams.put("msgId", String.valueOf(videoInfo.getMessageId()));
            ImageParams.appendCommonParams(authParams);
            if (videoInfo.isOpenEncrypt()) {
                ForwardChecker.getInstance().addEncryptionParams(authParams);
            }
            return authParams;
        }
        return null;
    }

    /**
     * When either storage permission is missing and the context is an Activity, the copy waits for
     * the request result under request code 1101. A grant continues with the copy, and denial or
     * never-ask reports an error to the callback. With permissions already granted, or with a
     * non-Activity context that cannot show the request, the copy starts directly.
     */
    public static void saveVideo(final Context context, final String tmpFilePath, final DataCallback2<String> callback) {
        if (!PermissionManager2.hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
                && context instanceof Activity) {
            String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionManager2.requestPermissionsWithCallback((Activity) context, 1101, permissions,
                    new AbstractPermissionListener() {
                        public void grant() {
                            VideoUtil.copyVideoToGallery(context, tmpFilePath, callback);
                        }

                        public void onDenied() {
                            super.onDenied();
                            if (callback != null) {
                                callback.onException("Error", "permission denied");
                            }
                        }

                        public void onNeverAsk() {
                            super.onNeverAsk();
                            if (callback != null) {
                                callback.onException("Error", "permission never ask");
                            }
                        }
                    }
            );
        } else {
            copyVideoToGallery(context, tmpFilePath, callback);
        }
    }

    /**
     * The input errors are posted to the main thread like the final result below, so callbacks
     * from this method arrive there.
     */
    private static void copyVideoToGallery(final Context context, final String tmpFilePath, final DataCallback2<String> callback) {
        if (context == null && callback != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                public void run() {
                    callback.onException("Error", "context is NULL");
                }
            });
            return;
        }
        if (TextUtils.isEmpty(tmpFilePath) && callback != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                public void run() {
                    callback.onException("Error", "tmpFilePath is empty");
                }
            });
            return;
        }
        // Copying runs on a new minimum-priority thread; the result is handed back through the
        // main thread.
        ActivityUtils.newThread("VideoUtil", Thread.MIN_PRIORITY).start(new Runnable() {
            public void run() {
                String videoDestPath = null;

                try {
                    final long timestamp = System.currentTimeMillis();
                    // The destination name is the current local time as yyyyMMdd-HHmmss plus .mp4,
                    // so two saves within the same second target the same file name.
                    final String timeString = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(timestamp));
                    File destFile = new File(FileNameUtils.getCacheDir(context), StringUtils3.join(new String[]{timeString, ".mp4"}));
                    // Any exception from the copy leaves videoDestPath null, which the callback
                    // turns into the save-failed error.
                    boolean copyResult = FileUtils.copyFile(new File(tmpFilePath), destFile);
                    if (copyResult) {
                        videoDestPath = destFile.getAbsolutePath();
                        // The scan result is not checked: once the copy succeeds, the path is
                        // reported even if media store registration fails.
                        scanMediaFile(context, videoDestPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    final String resultPath = videoDestPath;
                    MainThreadHandler.getInstance().post(new Runnable() {
                        public void run() {
                            if (TextUtils.isEmpty(resultPath)) {
                                callback.onException("Error", "Video save failed");
                            } else {
                                callback.onDataReceived(resultPath);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Inserts a media store row for an existing file and then broadcasts a media scan request for
     * it. False means a null context, an empty path, a missing file or any Throwable during
     * registration.
     */
    private static boolean scanMediaFile(Context context, String filePath) {
        if (context != null && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }

            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", filePath);
                contentValues.put("description", "save video ---");
                contentValues.put("mime_type", "video/mp4");
                contentValues.put("datetaken", System.currentTimeMillis());
                ContentResolver contentResolver = context.getContentResolver();
                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                VideoInfo videoInfo = VideoUtils.readVideoInfo(filePath);
                if (videoInfo != null) {
                    // Duration and dimensions are added only when readVideoInfo returns them as
                    // positive values, and the dimensions only above API level JELLY_BEAN.
                    if (videoInfo.millisecondsDuration > 0L) {
                        contentValues.put("duration", videoInfo.millisecondsDuration);
                    }

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && videoInfo.width > 0 && videoInfo.height > 0) {
                        contentValues.put("width", videoInfo.width);
                        contentValues.put("height", videoInfo.height);
                    }
                }

                contentResolver.insert(videoUri, contentValues);
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(new File(filePath)));
                context.sendBroadcast(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static void startVideoActivity(Context context, VideoPlayInfo videoInfo) {
        startVideoActivity(context, videoInfo, false);
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
     * flag is added there, and also when the caller asks for a new task. A null context or info
     * launches nothing.
     */
    private static void startVideoActivity(Context context, VideoPlayInfo videoInfo, boolean newTask) {
        if (context != null && videoInfo != null) {
            Intent intent = new Intent(context, VideoPlayerActivityV2.class);
            if (!(context instanceof Activity) || newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("intent_key_video_info", videoInfo);
            context.startActivity(intent);
        }
    }

    public static void openVideoExternal(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return;
        }

        DialogUtil.openFileWithApp(context, videoPath, "video/*", context.getString(ResourceIds.AltStringIds.dt_im_video_open_failed));
    }

    /**
     * Accepts a Message with VideoContent, an IMInterface.VideoMessageObject or a ready
     * VideoPlayInfo. Any other object, or a message with other content, leaves builder null and
     * nothing is launched.
     */
    public static void previewVideo(Context context, Object object, VideoPlayerBizTypeEnum videoPlayerBizTypeEnum) {
        if (context == null || object == null) {
            return;
        }

        VideoPlayInfo.Builder builder = null;
        if (object instanceof Message) {
            Message message = (Message) object;
            boolean ignoreHide = true;
            // Runs for any Message, even one whose content turns out not to be video.
            boolean isExpired = FileExpireHelper.remindIfExpired(message, ignoreHide);
            if (message.messageContent() instanceof MessageContent.VideoContent) {
                String cid = null;
                if (message.conversation() != null) {
                    cid = message.conversation().conversationId();
                }
                MessageContent.VideoContent videoContent = (MessageContent.VideoContent) message.messageContent();
                String thumbUrl = videoContent.picUrl();
                String thumbUrlFull;
                // Only values that isFilePath rejects are resized to the chat bubble dimensions; values
                // it accepts pass through unchanged.
                if (!FileNameUtils.isFilePath(thumbUrl)) {
                    thumbUrlFull = ImageUrlResizer.getInstance().buildResizedUrl(thumbUrl,
                            context.getResources().getDimensionPixelSize(ResourceIds.Dimens.chat_item_video_width),
                            context.getResources().getDimensionPixelSize(ResourceIds.Dimens.chat_item_video_height), true);
                } else {
                    thumbUrlFull = thumbUrl;
                }

                String authThumbUrl = videoContent.getPicAuthUrl();
                String metaDataFull;
                // The authenticated cover URL gets the same resize rule as the thumbnail.
                if (!FileNameUtils.isFilePath(authThumbUrl)) {
                    metaDataFull = ImageUrlResizer.getInstance().buildResizedUrl(authThumbUrl,
                            context.getResources().getDimensionPixelSize(ResourceIds.Dimens.chat_item_video_width),
                            context.getResources().getDimensionPixelSize(ResourceIds.Dimens.chat_item_video_height), true);
                } else {
                    metaDataFull = authThumbUrl;
                }

                builder = buildVideoPlayInfo("IM", ImageUrlUtils.getAuthEntity(message), videoContent.getAuthCode(),
                        videoContent.getPicAuthCode());
                builder.setUrl(videoContent.url());
                builder.setAuthUrl(videoContent.getAuthUrl());
                builder.setSize(videoContent.size());
                builder.setBitrate(videoContent.bitrate());
                builder.setHeight(videoContent.getHeight());
                builder.setWidth(videoContent.getWidth());
                builder.setDuration(videoContent.duration());
                builder.setMessageId(message.messageId());
                builder.setConversationId(cid);
                // Without a conversation the total falls back to 0 and the chat tag to other.
                builder.setConversationTotal(message.conversation() != null ? ConversationUtils2.getConversationTotal(message.conversation()) : 0L);
                builder.setChatTag(message.conversation() != null ? ConversationTags.toChatTag(message.conversation()) : "other");
                builder.setSenderId(message.senderId());
                builder.setThumbUrl(thumbUrlFull);
                builder.setThumbAuthUrl(metaDataFull);
                builder.setDisableScreenShot(ConversationUtils2.isRestrictedConversation(message.conversation()));
                builder.setOpenEncrypt(ForwardChecker.getInstance().getEncryptionFlag(message));
                builder.setMessage(message);

                // Java binds && before ||, so this reads as (space optimize enabled and watermark
                // needed) or expired. An expired message alone therefore locks menu, save, forward
                // and share and turns the watermark on.
                if (SpaceBubbleHelper.isGroupSpaceOptimizeEnabled() && MessageUtils2.needsWatermark(message) || isExpired) {
                    builder.setDisableMenu(true);
                    builder.setShowWaterMark(true);
                    builder.setDisableSave(true);
                    builder.setDisableForward(true);
                    builder.setDisableShare(true);
                }
                // Runs after the lockdown block, so whatever it sets on the builder overrides the
                // flags above.
                ConversationRestrictions.INSTANCE.applyVideoBuilder(message, builder);

                // Standard mode is set only when the conversation has no positive clean life time
                // and is not a burn chat. For example, a lookup of 0 in an ordinary chat sets it,
                // while a positive value leaves it unset.
                long cleanLifeTime = IdRegistry.lookupId(cid);
                builder.setCleanLifeTime(cleanLifeTime);
                boolean bSecretConversation = ConversationFilter.isBurnChat(message.conversation());
                if (cleanLifeTime <= 0 && !bSecretConversation) {
                    builder.setStandardMode(true);
                }

                // When the gray switch is on, forward previews block save and forward and force
                // standard mode even for timed or burn chats, since this block runs last.
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()
                        && VideoPlayerBizTypeEnum.FORWARD_PREVIEW == videoPlayerBizTypeEnum) {
                    builder.setDisableSave(true);
                    builder.setDisableForward(true);
                    builder.setStandardMode(true);
                }
            }
        } else if (object instanceof IMInterface.VideoMessageObject) {
            IMInterface.VideoMessageObject videoMessageObject = (IMInterface.VideoMessageObject) object;
            builder = buildVideoPlayInfo(videoMessageObject);
            builder.setUrl(videoMessageObject.videoUrl);
            builder.setAuthUrl(videoMessageObject.videoAuthUrl);
            builder.setSize(videoMessageObject.size);
            builder.setThumbUrl(videoMessageObject.thumbUrl);
            builder.setThumbAuthUrl(videoMessageObject.thumbAuthUrl);
            builder.setVideoMessageObject(videoMessageObject);
        } else if (object instanceof VideoPlayInfo) {
            // An existing VideoPlayInfo seeds a new builder; only the source type is then set on
            // it.
            VideoPlayInfo videoInfo = (VideoPlayInfo) object;
            builder = new VideoPlayInfo.Builder(videoInfo);
        }

        if (builder != null) {
            // previewVideo always stamps source type 1; the other entry points use 2, 3 or 4.
            builder.setSourceType(1);
            startVideoActivity(context, builder.build());
        }
    }

    /**
     * Returns null once a local candidate was handed to playback, or when there is no URL to work
     * with. Otherwise it returns the file name of the cache path that was not found on disk.
     */
    public static String playVideoParams(Activity activity, OpenVideoParams params, VideoPlayerBizTypeEnum bizType) {
        if (params == null) {
            return null;
        }

        String url = params.mUrl;
        String fileName = params.mFileName;
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // When isFilePath accepts the value, it is passed as both the path and the preview path.
        // playMessageVideo still needs it to be an existing regular file before it launches.
        if (FileNameUtils.isFilePath(url)) {
            playLocalVideo(activity, url, url, params, bizType);
            return null;
        }

        // Local originals, and cache paths built from them, are used only when VideoEncoderFactory
        // reports support; without it, buildOutputPath from fileName and url is the only
        // candidate.
        boolean enableHw = VideoEncoderFactory.isSupported();
        if (!TextUtils.isEmpty(params.mLocalUrl) && enableHw) {
            File localFile = new File(params.mLocalUrl);
            // The original is reused only while its modification time still equals the recorded
            // mLocalLastModified; an edited or replaced file falls through to the cache lookup.
            if (localFile.exists() && localFile.lastModified() == params.mLocalLastModified) {
                String cachePath = VideoUtils.buildCachePath(params.mLocalUrl, params.mLocalLastModified, params.mSendOriginal);
                playLocalVideo(activity, params.mLocalUrl, cachePath, params, bizType);
                return null;
            }
        }

        // With support and no mLocalUrl, the cache path comes from the remote URL alone. Without
        // support, it is the same buildOutputPath(fileName, url) that deleteLocalFile rebuilds.
        String cachePath;
        if (enableHw) {
            if (!TextUtils.isEmpty(params.mLocalUrl)) {
                cachePath = VideoUtils.buildCachePath(params.mLocalUrl, params.mLocalLastModified, params.mSendOriginal);
            } else {
                cachePath = VideoUtils.getCachePathFor(params.mUrl);
            }
        } else {
            cachePath = VideoUtils.buildOutputPath(fileName, url);
        }

        File localFile = new File(cachePath);
        if (localFile.exists()) {
            playLocalVideo(activity, cachePath, cachePath, params, bizType);
            return null;
        } else {
            // Only the name is returned, not the full cache path.
            return localFile.getName();
        }
    }

    /**
     * Checks its arguments and passes the restriction flags and message from param on to
     * playMessageVideo unchanged.
     */
    private static void playLocalVideo(Activity activity, String path, String originPath, OpenVideoParams param, VideoPlayerBizTypeEnum bizType) {
        if (activity == null || param == null || TextUtils.isEmpty(path)) {
            return;
        }

        playMessageVideo(activity, path, originPath, param.mIsDisableScreenShot, param.mIsDisableMenu, param.mShowWaterMark, param.mMessage, bizType);
    }

    /**
     * Launches with source type 4 and only URL, size and thumbnail, so no auth or restriction
     * flags are set.
     */
    public static void playVideoFromUrl(Activity activity, String videoUrl, long size, String thumbUrl) {
        if (activity == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }

        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        builder.setUrl(videoUrl);
        builder.setSize(size);
        builder.setThumbUrl(thumbUrl);
        builder.setSourceType(4);
        startVideoActivity(activity, builder.build());
    }

    /**
     * Only OpenVideoParams whose message holds CommonVideoContent, or a VideoPlayInfo, lead to a
     * launch; every other input returns without effect.
     */
    public static void previewVideoFromActivity(Activity activity, Object object, VideoPlayerBizTypeEnum videoPlayerBizTypeEnum) {
        if (activity == null || object == null) {
            return;
        }

        VideoPlayInfo.Builder builder = null;
        if (object instanceof OpenVideoParams) {
            OpenVideoParams params = (OpenVideoParams) object;
            if (params.mMessage != null && params.mMessage.messageContent() instanceof MessageContent.CommonVideoContent) {
                MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) params.mMessage.messageContent();
                builder = buildVideoPlayInfo("IM", ImageUrlUtils.getAuthEntity(params.mMessage), videoContent.getAuthCode(), videoContent.getPicAuthCode());
                builder.setUrl(params.mUrl);
                builder.setPreviewUrl(null);
                builder.setMessage(params.mMessage);
                boolean isDisableMenu = params.mIsDisableMenu;
                boolean isExpired = FileExpireHelper.remindIfExpired(params.mMessage, true);
                // The menu is disabled when the caller asked for it, the file is expired, or the
                // conversation is restricted. Screenshots are blocked on the caller flag or a
                // restricted conversation.
                boolean isDisableMenuFull = isDisableMenu || isExpired;
                boolean isDisableScreenshot = params.mIsDisableScreenShot;
                String videoPlayUrl = null;
                if (params.mMessage != null && params.mMessage.conversation() != null) {
                    isDisableMenuFull = isDisableMenuFull || ConversationUtils2.isRestrictedConversation(params.mMessage.conversation());
                    isDisableScreenshot = isDisableScreenshot || ConversationUtils2.isRestrictedConversation(params.mMessage.conversation());
                    videoPlayUrl = VideoMessageUtils.getVideoPlayUrl(params.mMessage);
                }
                // Both thumbnail fields get the same play URL, which stays null when the message
                // has no conversation.
                builder.setThumbUrl(videoPlayUrl);
                builder.setThumbAuthUrl(videoPlayUrl);
                builder.setDisableScreenShot(isDisableScreenshot);
                builder.setDisableMenu(isDisableMenuFull);
                builder.setShowWaterMark(params.mShowWaterMark);
                builder.setFileName(params.mFileName);
                builder.setOpenEncrypt(ForwardChecker.getInstance().getEncryptionFlag(params.mMessage));
                builder.setExtensions(params.mMessage.extension());

                // Forward preview here disables forward and save and forces standard mode, but
                // leaves the menu flag as computed above.
                if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()
                        && VideoPlayerBizTypeEnum.FORWARD_PREVIEW == videoPlayerBizTypeEnum) {
                    builder.setDisableForward(true);
                    builder.setDisableSave(true);
                    builder.setStandardMode(true);
                }
            }
        } else if (object instanceof VideoPlayInfo) {
            builder = new VideoPlayInfo.Builder((VideoPlayInfo) object);
        }

        if (builder != null) {
            builder.setSourceType(4);
            startVideoActivity(activity, builder.build());
        }
    }

    /**
     * Launches only when url names an existing regular file and otherwise returns silently. The
     * size is read from that file and the thumbnail is left null.
     */
    private static void playMessageVideo(Activity activity, String url, String previewUrl,
                                         boolean screenShotDisabled, boolean menuDisabled, boolean showWatermark, Message message, VideoPlayerBizTypeEnum videoPlayerBizTypeEnum) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        File localFile = new File(url);
        if (localFile.exists() && localFile.isFile()) {
            VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
            builder.setUrl(url);
            builder.setPreviewUrl(previewUrl);
            builder.setMessage(message);
            builder.setSize(localFile.length());
            builder.setThumbUrl(null);
            if (message != null && message.conversation() != null) {
                menuDisabled = menuDisabled || ConversationUtils2.isRestrictedConversation(message.conversation());
            }

            // The non-short-circuit | makes remindIfExpired run even when the menu is already
            // disabled.
            menuDisabled = menuDisabled | FileExpireHelper.remindIfExpired(message, true);
            if (message != null && message.conversation() != null) {
                screenShotDisabled = screenShotDisabled || ConversationUtils2.isRestrictedConversation(message.conversation());
            }
            builder.setDisableScreenShot(screenShotDisabled);
            builder.setDisableMenu(menuDisabled);
            builder.setShowWaterMark(showWatermark);
            builder.setSourceType(2);

            // In this path, forward preview disables more actions as one flag instead of the
            // separate save and forward flags used by the other entry points.
            if (ImGrayConfig.isForwardDialogVideoPreviewEnabled()
                    && VideoPlayerBizTypeEnum.FORWARD_PREVIEW == videoPlayerBizTypeEnum) {
                builder.setDisableMoreActions(true);
            }
            startVideoActivity(activity, builder.build());
        }
    }

    /**
     * newTask forces a new task even from an Activity context; source type 3.
     */
    public static void openVideoWithTitle(Context context, String videoUrl, String title, String thumb, boolean newTask) {
        if (context == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }

        VideoPlayInfo.Builder builder = new VideoPlayInfo.Builder();
        builder.setUrl(videoUrl);
        builder.setThumbUrl(thumb);
        builder.setSourceType(3);
        startVideoActivity(context, builder.build(), newTask);
    }

    /**
     * Values of zero or less, or of a full day (86400000 ms) or more, give 00:00. Otherwise
     * sub-second remainders are dropped and hours appear only when nonzero: 3725000 ms is 3725 s,
     * giving 1:02:05, while 65000 ms gives 01:05. Digits follow the default locale.
     */
    public static String formatDuration(long ms) {
        if (ms <= 0L || ms >= 86400000L) {
            return "00:00";
        } else {
            long totalSeconds = ms / 1000L;
            long seconds = totalSeconds % 60L;
            long minutes = totalSeconds / 60L % 60L;
            long hours = totalSeconds / 3600L;
            StringBuilder stringBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
            return hours > 0L
                    ? mFormatter.format("%d:%02d:%02d", new Object[]{hours, minutes, seconds}).toString()
                    : mFormatter.format("%02d:%02d", new Object[]{minutes, seconds}).toString();
        }
    }

    /**
     * Fits the view to the video's aspect ratio. The ratio is the short side over the long side,
     * and the long side takes the view's maximum size (JELLY_BEAN and later), or the
     * chat_item_max_width dimension when that is not positive. The short side is the long side
     * times the ratio, truncated: for 1920x1080 with a 600 px limit the ratio is 0.5625 and the
     * view becomes 600x337.
     */
    public static void adjustVideoViewSize(ImageView videoView, int videoW, int videoH) {
        if (videoView != null && videoW > 0 && videoH > 0) {
            Context context = videoView.getContext();
            if (!ActivityUtils.isContextAlive(context)) {
                return;
            }

            float ratio = (float) Math.min(videoW, videoH) / Math.max(videoW, videoH);
            int newW;
            int newH;
            // Square videos take the portrait branch, where a ratio of 1 gives equal sides.
            if (videoW > videoH) {
                newW = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? videoView.getMaxWidth() : 0;
                if (newW <= 0) {
                    newW = context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.chat_item_max_width);
                }
                newH = (int) ((float) newW * ratio);
            } else {
                newH = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN ? videoView.getMaxHeight() : 0;
                if (newH <= 0) {
                    // The portrait fallback also uses the max width dimension, so both
                    // orientations share one bound.
                    newH = context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.chat_item_max_width);
                }
                newW = (int) ((float) newH * ratio);
            }

            ViewGroup.LayoutParams lp = videoView.getLayoutParams();
            // Layout is requested only when the size actually changes; a view without layout
            // params is left as it is.
            if (lp != null && (lp.width != newW || lp.height != newH)) {
                lp.width = newW;
                lp.height = newH;
                videoView.requestLayout();
            }
        }
    }
}
