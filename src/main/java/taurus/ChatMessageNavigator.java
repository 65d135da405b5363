/*
 * Opens chat messages in their matching detail screens: video players, a file download page, a
 * space detail page, a location viewer or a web view. Most public methods first return quietly on
 * a null activity or message, then narrow the message content to the one type they handle. They
 * copy its fields into a Bundle, a builder or an argument list and hand off to a module interface
 * obtained through getInterfaceImpl(). No state is shared, so every method is an independent
 * static entry point. Restricted conversations, as judged by ConversationUtils2, suppress
 * screenshots on both video paths.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.List;
import java.util.Map;

public class ChatMessageNavigator {

    /**
     * Opens a CommonVideoContent message. OpenVideoParams are built from the message, the IM
     * interface checks the URL and returns the checked URL, and only then is a VideoPlayInfo
     * assembled and previewed. Any other content type, or a null activity or message, ends the
     * call without effect.
     */
    public static void openCommonVideoMessage(Activity activity, Conversation conversation, Message message, Message referMsg) {
        if (activity == null || message == null) {
            return;
        }

        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MessageContent.CommonVideoContent)) {
            return;
        }

        MessageContent.CommonVideoContent commonVideoContent = (MessageContent.CommonVideoContent) messageContent;
        OpenVideoParams openVideoParams = VideoMessageUtils.buildOpenVideoParams(message, commonVideoContent);
        // The restriction flag is set before the params reach checkVideoUrlAndOpenWithApp, and the
        // same field is copied into the builder further down.
        openVideoParams.mIsDisableScreenShot = ConversationUtils2.isRestrictedConversation(conversation);
        String videoUrl = IMInterface.getInterfaceImpl().checkVideoUrlAndOpenWithApp(activity, openVideoParams);
        // An empty checked URL leaves nothing to play, so the player is never opened in that case.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        VideoPlayInfo.Builder videoPlayInfoBuilder = VideoUtil.buildVideoPlayInfo("IM", ImageUrlUtils.getImageKey(referMsg),
            commonVideoContent.getAuthCode(), commonVideoContent.getPicAuthCode());
        videoPlayInfoBuilder.setUrl(openVideoParams.mUrl);
        // The local path is cleared, so the play info carries only remote addresses.
        videoPlayInfoBuilder.setLocalPath(null);

        videoPlayInfoBuilder.setMessage(message);

        // One play URL fills both the cover and the cover auth fields.
        String videoPlayUrl = VideoMessageUtils.getVideoPlayUrl(message);
        videoPlayInfoBuilder.setCoverUrl(videoPlayUrl);
        videoPlayInfoBuilder.setCoverAuthUrl(videoPlayUrl);

        // The menu is disabled if the params ask for it or if the conversation is restricted. A
        // restricted conversation therefore disables the menu even when mIsDisableMenu is false.
        boolean isDisableMenu = openVideoParams.mIsDisableMenu || ConversationUtils2.isRestrictedConversation(conversation);
        videoPlayInfoBuilder.setDisableScreenShot(openVideoParams.mIsDisableScreenShot);
        videoPlayInfoBuilder.setDisableMenu(isDisableMenu);
        videoPlayInfoBuilder.setShowWaterMark(openVideoParams.mShowWaterMark);

        // The URL returned by the check is stored next to the raw mUrl set earlier; the two may
        // differ.
        videoPlayInfoBuilder.setCheckedUrl(videoUrl);
        videoPlayInfoBuilder.setForwardFrom(ForwardChecker.getInstance().getForwardFrom(referMsg));
        // referMsg may be null, in which case no extension is attached.
        videoPlayInfoBuilder.setExtension(referMsg == null ? null : referMsg.extension());
        VideoPlayInfo videoPlayInfo = videoPlayInfoBuilder.build();

        VideoUtil.previewVideoFromActivity(activity, videoPlayInfo, null);
    }

    /**
     * Opens a VideoContent message. There is no URL check here: every field for the player is
     * copied straight from the content, and the result is marked as a legacy video.
     */
    public static void openVideoMessage(Activity activity, Conversation conversation, Message message, Message referMsg) {
        if (activity == null || message == null) {
            return;
        }

        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MessageContent.VideoContent)) {
            return;
        }

        MessageContent.VideoContent videoContent = (MessageContent.VideoContent) messageContent;
        String coverUrl = videoContent.picUrl();
        // Empty cover URLs are kept unchanged. Non-empty ones are resized to the chat video item's
        // width and height in pixels, taken from dimension resources.
        if (!FileNameUtils.isEmpty(coverUrl)) {
            coverUrl = ImageUrlResizer.getInstance().resize(coverUrl,
                activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_width),
                activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_height), true);
        }
        String coverAuthUrl = videoContent.getPicAuthUrl();
        // The cover auth URL is resized in the same way and to the same size as the cover URL.
        if (!FileNameUtils.isEmpty(coverAuthUrl)) {
            coverAuthUrl = ImageUrlResizer.getInstance().resize(coverAuthUrl,
                activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_width),
                activity.getResources().getDimensionPixelSize(ResourceIds.DimenIds.chat_item_video_height), true);
        }

        VideoPlayInfo.Builder videoPlayInfoBuilder = VideoUtil.buildVideoPlayInfo("IM", ImageUrlUtils.getImageKey(referMsg),
            videoContent.getAuthCode(), videoContent.getPicAuthCode());
        videoPlayInfoBuilder.setUrl(videoContent.url());
        videoPlayInfoBuilder.setAuthUrl(videoContent.getAuthUrl());
        videoPlayInfoBuilder.setSize(videoContent.size());
        videoPlayInfoBuilder.setBitrate(videoContent.bitrate());
        videoPlayInfoBuilder.setHeight(videoContent.getHeight());
        videoPlayInfoBuilder.setWidth(videoContent.getWidth());
        videoPlayInfoBuilder.setDuration(videoContent.duration());

        videoPlayInfoBuilder.setSenderId(message.senderId());
        videoPlayInfoBuilder.setLegacyVideo(true);
        videoPlayInfoBuilder.setCoverAuthUrl(coverAuthUrl);
        videoPlayInfoBuilder.setCoverUrl(coverUrl);
        // This path restricts screenshots only; unlike the common video path it sets no menu or
        // watermark flags.
        videoPlayInfoBuilder.setDisableScreenShot(ConversationUtils2.isRestrictedConversation(conversation));

        // The explicit casts pick the previewVideo overload that takes a context, an object and a
        // biz type, and the biz type is passed as null.
        VideoUtil.previewVideo((Context) activity, (Object) videoPlayInfoBuilder.build(), (VideoPlayerBizTypeEnum) null);
    }

    /**
     * Opens the download page for a file message, but only one whose status is SENT.
     */
    public static void openFileMessage(Activity activity, Message message) {
        if (activity == null || message == null) {
            return;
        }

        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MessageContent.FileContent)) {
            return;
        }

        // Messages in any other status, for example still sending or failed, return without
        // navigating.
        if (message.status() != Message.MessageStatus.SENT) {
            return;
        }

        MessageContent.FileContent fileContent = (MessageContent.FileContent) messageContent;
        String fileName = fileContent.fileName();
        String fileSize = ActivityUtils.formatSize(fileContent.size());
        String downloadUrl = fileContent.url();
        String fileType = fileContent.fileType();
        // The icon type is resolved from the file type alone, with null as the first argument, and
        // 0L is passed as the final argument.
        MainModuleInterface.getInterfaceImpl().nav2FileDownloadPage(activity, message.messageId(),
            FileIconResolver.getFileIconType(null, fileContent.fileType()), fileName, fileSize, downloadUrl, fileType, 0L);
    }

    /**
     * Opens the space detail page for a message that MessageUtils2 can turn into a SpaceDo. A null
     * result means the message carries no space entry, so the call ends there.
     */
    public static void openSpaceDetail(final Activity activity, final Conversation conversation, Message message) {
        if (activity == null || message == null) {
            return;
        }

        SpaceDo spaceInfo = MessageUtils2.toSpaceDo(message);
        if (spaceInfo == null) {
            return;
        }

        long dentryId = ConversationUtils2.getSpaceId(conversation);
        long msgId = message.messageId();
        Bundle extras = new Bundle();
        // The source tag is computed before the null check on conversation, so toChatTag may
        // receive null.
        extras.putString("space_transfer_src", ConversationTags.toChatTag(conversation));
        // The conversation id stays an empty string when no conversation is given, and the extras
        // then hold only the source tag.
        String conversationId = "";
        if (conversation != null) {
            Map<String, String> extra = conversation.extension();
            // With no extension map, the doc_readonly and watermark keys are simply left out of
            // the bundle.
            if (extra != null) {
                extras.putString("doc_readonly", extra.get("doc_readonly"));
                extras.putString("watermark", extra.get("watermark"));
            }
            extras.putLong("space_conversation_owner_id",conversation.getOwnerId());
            // The burnChat flag is true only when the conversation tag equals 4.
            extras.putBoolean("burnChat",conversation.tag()==4);
            conversationId = conversation.conversationId();
        }


        SpaceInterface.getInterfaceImpl().nav2SpaceDetail(activity, spaceInfo, dentryId, msgId, conversationId, extras);
    }

    /**
     * Opens the same space detail page with an empty extras bundle, so no source tag, read-only,
     * watermark, owner or burnChat values are passed.
     */
    public static void openSpaceDetailSimple(Activity activity, Conversation conversation, Message message) {
        if (activity == null || message == null) {
            return;
        }

        SpaceDo spaceInfo = MessageUtils2.toSpaceDo(message);
        if (spaceInfo == null) {
            return;
        }

        Bundle extras = new Bundle();
        long dentryId = ConversationUtils2.getSpaceId(conversation);
        String conversationId = "";
        if (conversation != null){
            conversationId = conversation.conversationId();
        }

        SpaceInterface.getInterfaceImpl().nav2SpaceDetail(activity, spaceInfo, dentryId, message.messageId(), conversationId, extras);
    }



    /**
     * Opens a location viewer for GeoContent. The bundle carries the coordinates, the place name
     * and the message id, plus a marker drawable.
     */
    public static void openLocationMessage(Activity activity, Message message) {
        if (activity == null || message == null) {
            return;
        }

        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MessageContent.GeoContent)) {
            return;
        }

        MessageContent.GeoContent geoContent = (MessageContent.GeoContent) messageContent;
        Bundle extra = new Bundle();
        extra.putDouble("location_latitude", geoContent.latitude());
        extra.putDouble("location_longitude", geoContent.longitude());
        extra.putString("location_text", geoContent.locationName());
        extra.putLong("message_id", message.messageId());

        LocationMarker locationMarker = new LocationMarker();
        locationMarker.redId = ResourceIds.DrawableIds.msg_select_location_mark;
        // Anchors of 0.5 on both axes center the marker on the coordinate.
        locationMarker.anchorX =  0.5f;
        locationMarker.anchorY =  0.5f;
        extra.putSerializable("location_select_marker", locationMarker);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationBrowserPage(activity, extra);
    }

    /**
     * A merged message whose first item has a URL opens in a web view. Every other case, including
     * a null activity or message, goes to ConversationFilter.openLinkedContent.
     */
    public static void openMessageContent(Activity activity, Message message) {
        if (!openMultiMessageWebPage(activity, message)) {
            ConversationFilter.openLinkedContent(message, activity);
        }
    }

    /**
     * Returns true only when a web view was opened. That needs a MultiMessageContent with a
     * non-empty list whose first element is a CustomMessageContent with a non-empty URL.
     */
    private static boolean openMultiMessageWebPage(Activity activity, Message message) {
        if (activity == null || message == null) {
            return false;
        }

        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.MultiMessageContent) {
            MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent)content;
            List<MessageContent> multiMessages = multiMessageContent.contents();
            if (!CollectionUtils2.isEmpty(multiMessages)) {
                // Only the first element is inspected; later elements never affect the result.
                MessageContent multiMessageContent0 = multiMessages.get(0);
                if (multiMessageContent0 instanceof MessageContent.CustomMessageContent) {
                    String url = ((MessageContent.CustomMessageContent)multiMessageContent0).url();
                    if (!TextUtils.isEmpty(url)) {
                        Bundle extras = new Bundle();
                        extras.putString("url", url);
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, extras);
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
