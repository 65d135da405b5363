/*
 * Base chat row for video messages, shared by sent and received subclasses that supply layouts,
 * card styling and an optional status hook. bindViews inflates the video layout into the content
 * stub and finds its views. bindExtra resolves and resizes the video URL, loads the thumbnail,
 * fills in size and duration, sizes the image and sets the status through updateStatus.
 * Compression and upload progress arrive through MediaProgressManager callbacks and a main-looper
 * Handler whose codes switch the ring progress, play button and upload layer; each code is guarded
 * so a reused row ignores updates for another message. Clicking the thumbnail opens the video and
 * marks it read.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.views.RoundProgressBar;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.Map;

/**
 * message item with video content
 * 
 */
public abstract class VideoMessageItem extends BaseMessageViewHolder {

    /**
     * Package-visible so subclasses can style the thumbnail and its card in bindVideo.
     */
    ImageView contentImage;                             // video thumbnail
    DtCardView cardView;                          // card view
    
    private View bubbleLayout;                          // layout of the chat bubble area
    private View uploadLayer;                           // layer showing video is compressing or uploading
    private View imageLayout;                           // layout of the video (contains image)
    private TextView sizeView;                          // size view
    private TextView durationView;                      // duration view
    private ProgressBar compressProgress;               // progress bar for compressing
    private ImageView cancelButton;                     // cancel uploading button
    private ImageView playButton;                       // play button
    private RoundProgressBar roundProgress;       // center progress while sending

    /**
     * Set once per row in the constructor from the Doraemon artifact registered under "IMAGE".
     */
    private ImageMagician imageMagician = null;         // image loader

    /**
     * Runs on the main looper, so updates posted from progress or compression callbacks change
     * views on the UI thread. msg.obj must carry a wukong Message, and every case drops messages
     * that do not match the message the row shows now, because rows are reused.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 3 hides the ring progress and shows the play button.
                case 3:
                    if (!isSameMessageId(msg)) return;
                    updateDingIcon(false);
                    playButton.setVisibility(View.VISIBLE);
                    break;

                // Code 2 ends an upload: it shows the play button, marks a common video read
                // through updateSenderInfo and hides the upload layer.
                case 2:
                    if (!isSameMessageId(msg)) return;
                    showPlayButton();
                    if (message.messageContent() instanceof MessageContent.CommonVideoContent) {
                        updateSenderInfo(message);
                    }
                    uploadLayer.setVisibility(View.GONE);
                    break;

                // Code 1 shows upload progress, clamped to 0..100, over a visible upload layer.
                case 1:
                    // progress value in arg1
                    if (!isSameMessageId(msg)) return;
                    updateProgress(msg.arg1);
                    uploadLayer.setVisibility(View.VISIBLE);
                    break;

                // Codes 4 and 5 match on local id, the same key used for progress tracking; code 4
                // applies the progress that MediaProgressManager has stored for that id.
                case 4:
                    // compression finished
                    if (!isSameLocalId(msg)) return;
                    applyProgress(MediaProgressManager.getInstance().getProgress(localIdToLong(message)));
                    break;

                // Code 5 shows the compression spinner and hides both the play button and the
                // ring.
                case 5:
                    // compression not finished
                    if (!isSameLocalId(msg)) return;
                    compressProgress.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                    updateDingIcon(false);
                    break;
            }
        }

        /**
         * whether the given message has the current one's local id
         * 
         * @param msg msg
         */
        private boolean isSameLocalId(Message msg) {
            // False when msg, its obj or the bound message is missing, or when obj is not a wukong
            // Message; TextUtils.equals treats two null local ids as equal.
            return ((msg != null) && (msg.obj instanceof com.alibaba.wukong.im.Message) && (message != null)
                    && (TextUtils.equals(message.localId(), ((com.alibaba.wukong.im.Message) msg.obj).localId())));
        }

        /**
         * whether the given message has the current one's message id
         * 
         * @param msg msg
         */
        private boolean isSameMessageId(Message msg) {
            // Same null and type checks as isSameLocalId, but compares messageId values instead.
            return ((msg != null) && (msg.obj instanceof com.alibaba.wukong.im.Message) && (message != null)
                    && (message.messageId() == ((com.alibaba.wukong.im.Message) msg.obj).messageId()));
        }
    };

    /**
     * constructor
     * 
     * @param sent true sent, false received
     */
    VideoMessageItem(boolean sent) {
        super(sent);
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * show play button
     */
    private void showPlayButton() {
        updateDingIcon(false);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * upload progress changes
     * 
     * @param progress progress
     */
    private void updateProgress(int progress) {
        // sets progress value
        if (progress < 0) {
            progress = 0;
        }
        else if (progress > 100) {
            progress = 100;
        }
        // The value was clamped above, e.g. 130 becomes 100 and -4 becomes 0; while uploading, the
        // ring is shown in place of the play button.
        roundProgress.setProgress(100, progress);
        updateDingIcon(true);
        playButton.setVisibility(View.GONE);
    }

    /**
     * apply progress value on view
     * 
     * @param progress progress value
     */
    private void applyProgress(int progress) {
        // Returns early without a bound message; a negative progress is shown as 0.
        if (message == null) return;
        // update ui
        if (progress < 0) {
            progress = 0;
        }
        // A draft that is not OFFLINE keeps the ring instead of the play button; every other
        // message shows the play button.
        if (MessageUtils2.isDraftMessage(message) && message.status() != com.alibaba.wukong.im.Message.MessageStatus.OFFLINE) {
            updateDingIcon(true);
            playButton.setVisibility(View.GONE);
        }
        else {
            updateDingIcon(false);
            playButton.setVisibility(View.VISIBLE);
        }
        roundProgress.setProgress(100, progress);
        compressProgress.setVisibility(View.GONE);
        // Hook that is empty in this class; SentVideoItem overrides it to refresh its send status
        // after each applied progress.
        getNameLoader();
    }

    @Override
    protected void bindViews(Activity context, View view) {
        super.bindViews(context, view);

        // The video content layout of getAltLayoutId goes into the row's content stub first.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getAltLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }

        // get bubble layout
        bubbleLayout = itemView.findViewById(R.id.layout_bubble);
        imageLayout = itemView.findViewById(R.id.layout_image);

        // thumbnail image
        contentImage = (ImageView) itemView.findViewById(R.id.chatting_content_image);

        // get uploading layer
        uploadLayer = itemView.findViewById(R.id.chatting_upload_image_layer);

        // get video size view
        sizeView = (TextView) itemView.findViewById(R.id.video_size);

        // get video duration view
        durationView = (TextView) itemView.findViewById(R.id.video_duration);
        compressProgress = (ProgressBar) itemView.findViewById(R.id.progress_compress);
        
        cancelButton = (ImageView) itemView.findViewById(R.id.img_cancel);
        // Hidden from the start; updateStatus hides it again on each bind.
        cancelButton.setVisibility(View.GONE);

        playButton = (ImageView) itemView.findViewById(R.id.img_play);
        roundProgress = (RoundProgressBar) itemView.findViewById(R.id.round_progress);
        
        cardView = (DtCardView) view.findViewById(R.id.chatting_card_view);
        // The subclass hook runs after every view is found, so it may use them; e.g. SentVideoItem
        // builds its status binder here.
        bindLayout(view);
        setTouchHighlight(contentImage);
    }

    @Override
    public void bindExtra(final Activity context, final com.alibaba.wukong.im.Message message, int position) {
        super.bindExtra(context, message, position);
        // image options
        ImageLoader2.ImageOptionsBuilder builder = ImageLoader2.ImageOptionsBuilder.newBuilder();
        // No placeholder or error image (resource 0), no crop, and progressive loading.
        builder.setPlaceholderRes(0);
        builder.setCrop(false);
        builder.setErrorRes(0);
        builder.setProgressive(true);
        
        // When isSelf is true, remote URLs are not resized and the raw width and height are used
        // instead of the picture dimensions.
        boolean isSelf = ForwardChecker.getInstance().check(message);
        // video content types
        if ((message.messageContent() != null)
                && ((message.messageContent().type() == 202) || (message
                        .messageContent().type() == 103))) {
            // Only content types 202 and 103 are cast to CommonVideoContent and bound here; for
            // other types the thumbnail, size, duration and cancel listener are left as they were.
            MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) message.messageContent();
            
            // params for downloading image
            Map<String, String> params = MessageParamsBuilder.build(message, content.getPicAuthCode(), message.extension());
            
            // image width/height
            MessageUtils2.applyExtras(builder, params);

            // video url
            String url = MessageMediaUtils.getVideoUrl(content, this.message);
            
            // The URL passes through up to three resolvers. A URL that is not a media-id URI is
            // resolved by MediaUrlResolver2, falling back to itself on any exception. The
            // MediaUrlResolver singleton may map that result to a replacement, which replaces url
            // only if non-empty; otherwise url keeps its original value rather than resolvedUrl.
            // Finally, a URL that is a media-id URI at that point is resolved to a media URL.
            String resolvedUrl;
            if (!MediaIdManager.isMediaIdUri(url)){
                try {
                    resolvedUrl = MediaUrlResolver2.resolveUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    resolvedUrl = url;
                }
            } else {
                resolvedUrl = url;
            }

            String fakeUrl = MediaUrlResolver.getInstance().resolve(resolvedUrl);
            if (!TextUtils.isEmpty(fakeUrl)) {
                url = fakeUrl;
            }
            
            if (MediaIdManager.isMediaIdUri(url)){
                url = MediaUrlResolver2.resolveMediaUrl(url);
            }
            
            // resize
            if (!LocalVideoHelper.isLocalUrl(url) && !isSelf) {
                // Only remote URLs of messages where isSelf is false are resized to the chat item
                // video width and height.
                url = ImageUrlResizer.getInstance().resize(url, context.getResources().getDimensionPixelSize(R.dimen.chat_item_video_width),
                                                                context.getResources().getDimensionPixelSize(R.dimen.chat_item_video_height), true);
            }

            // The final URL is stored for the message as a one-element array.
            MessageUtils2.setMediaUrls(activity, message, new String[] { url });

            ImageCacheReporter.report(message, url, "");

            // image thumbnail url
            String imageUrl = ImageTool.getVideoCoverPath(message);
            // With a cover path, the loader gets artifact=REQUEST in its params; without one, the
            // video URL itself is loaded as the thumbnail.
            if (!TextUtils.isEmpty(imageUrl)) {
                params.put("artifact", "REQUEST");
            }
            else {
                imageUrl = url;
            }
            // The parent is passed to the loader only when it is an AbsListView; otherwise null is
            // passed.
            imageMagician.setImageDrawable(contentImage, imageUrl, getParent() instanceof AbsListView ? (AbsListView) getParent() : null, params, null);

            // video size
            sizeView.setText(content.size() == 0 ? "" : FileNameUtils.formatSize(content.size()));

            // video duration
            durationView.setText(DurationFormatter.format(content.duration()));

            // update status
            updateStatus(message, MessageMediaUtils.getVideoUrl(content, this.message), content.fileName());

            // afterwards we need to adjust the video view
            int vWidth = isSelf ? content.getWidth() : content.getPicWidth();
            // Others' videos use the picture dimensions, falling back to the raw ones when those
            // are not positive; e.g. picWidth 0 with width 720 gives 720. Own videos fall back to
            // the same raw values.
            if (vWidth <= 0) {
                vWidth = content.getWidth();
            }

            int vHeight = isSelf ? content.getHeight() : content.getPicHeight();
            if (vHeight <= 0) {
                vHeight = content.getHeight();
            }

            VideoUtil.adjustVideoViewSize(contentImage, vWidth, vHeight);

            // fit the upload layer to the image
            updateTopMarker();
            // While the message is OFFLINE or SENDING, the button cancels the upload of a local
            // file, or only records a trace when that is not possible; for any other status it
            // downloads the video and shows the play button.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The status comes from the message captured at bind time; the row's current
                    // message is checked for null before its id is used in traces.
                    if (message.status() == com.alibaba.wukong.im.Message.MessageStatus.OFFLINE
                            || message.status() == com.alibaba.wukong.im.Message.MessageStatus.SENDING) {
                        if(VideoMessageItem.this.message == null){
                            return;
                        }
                        String path = MessageMediaUtils
                                .getVideoUrl(content, VideoMessageItem.this.message);
                        // Only a local path has an upload to cancel; a remote URL only records a
                        // trace.
                        if (LocalVideoHelper.isLocalUrl(path)) {
                            if (message.getUploadController() != null) {
                                message.getUploadController().cancel();
                            }
                            else {
                                TraceUtil
                                        .recordTrace("im", null, StringUtils3.join(new String[] {
                                                "[ChatMsgActivity] commonVideo canceled where uploadController is null, msgId:",
                                                String.valueOf(VideoMessageItem.this.message.messageId()) }));

                            }
                        }
                        else {
                            TraceUtil.recordTrace("im", null, StringUtils3.join(new String[] {
                                    "[ChatMsgActivity] commonVideo canceled where content is not localUrl, msgId:",
                                    String.valueOf(VideoMessageItem.this.message.messageId()) }));
                        }
                    }
                    else {
                        // Downloads the URL from MessageMediaUtils, not the resolved and resized
                        // one used for display.
                        MediaDownloader.getInstance().download(
                                MessageMediaUtils.getVideoUrl(content,
                                        VideoMessageItem.this.message));
                        playButton.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        // set click lister
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on the message captured at bind time. It is tracked, and for common video
                // content it is bound, marked read when the current user is not the sender,
                // opened, tracked again and reported as a preview.
                TrackInfoUtil.trackMessageClick(activity, message);
                if (message.messageContent() instanceof MessageContent.CommonVideoContent) {
                    onMessageBound(message);
                    // mark as read
                    if (!message.iHaveRead()) {
                        // Own messages are not marked read. For others, read() is followed by
                        // rebuilding the row result, so the row reflects the new read state.
                        if(AppContext2.getInstance().getAppDelegate().getCurrentUserId() != message.senderId()){
                            message.read();
                            ChatMessageBuilder2.ChatMessageResult result = ChatMessageBuilder2.getInstance()
                                    .build(message, chatType);
                            updateMessage(result);
                        }
                    }

                    // open the video
                    bindUserTypeTag(activity, message);

                    // track the event
                    DingMessageUtils.trackMessageClick(message);
                    getNameScheme(message);
                }
            }
        });

        contentImage.setOnLongClickListener(chatAnalytics);

        // The subclass hook runs last, after the thumbnail, size, duration and status views are
        // set.
        bindVideo(context, message, (MessageContent.CommonVideoContent) message.messageContent());

        //处理会话非法异常的消息已读
        if(!ConversationUtils2.isValidConversation(message.conversation())){
            markMessageRead(message);
        }
    }

    /**
     * Reports a preview for video content with the URL resolved by MediaUrlResolver2, the message
     * id, the conversation id (or "" when the conversation is null) and the sender id.
     */
    private void getNameScheme(com.alibaba.wukong.im.Message message) {
        if((message.messageContent() instanceof MessageContent.VideoContent)){
            MessageContent.VideoContent content = (MessageContent.VideoContent) message.messageContent();
            String msgCu = message.conversation() != null? message.conversation().conversationId() : "";

            String originUrl = MediaUrlResolver2.resolveUrl(content.url());
            VideoLogReporter.reportPreview(originUrl, message.messageId(), msgCu, message.senderId());
        }
    }

    /**
     * open the video of the given message
     * 
     * @param message
     */
    private static void bindUserTypeTag(Activity context, com.alibaba.wukong.im.Message message) {
        // Counts each open under the im video_type event with the file type. A format that
        // VideoPlaybackHelper supports opens in its player when ForwardChecker does not match the
        // message; everything else goes to VideoUtil.previewVideo.
        if (message.messageContent() instanceof MessageContent.VideoContent) {
            boolean isSelf = ForwardChecker.getInstance().check(message);
            
            MessageContent.VideoContent content = (MessageContent.VideoContent)message.messageContent();
            UserTracker.getInstance().commitCountEvent("im", "video_type", content.fileType(), 1.0d);

            if (message.messageId() == message.messageId()
                    && (VideoPlaybackHelper.isSupportedFormat(content.fileType()) && !isSelf)) {
                VideoPlaybackHelper.openVideoPlayer(context, message, content,
                        VideoPlayerBizTypeEnum.UNDEFINED);
            }
            else {
                VideoUtil.previewVideo((Context) context, (Object) message, VideoPlayerBizTypeEnum.UNDEFINED);
            }
        }
    }

    /**
     * match the upload layer's size to the image
     */
    private void updateTopMarker() {
        // Copies the image's width and height to the upload layer, creating params if the layer
        // has none; when the image has no params, the layer is left unchanged.
        ViewGroup.LayoutParams imgParams = contentImage.getLayoutParams();
        if (imgParams != null) {
            ViewGroup.LayoutParams lps = uploadLayer.getLayoutParams();
            if (lps == null) {
                lps = new ViewGroup.LayoutParams(imgParams.width, imgParams.height);
            }
            else {
                lps.width = imgParams.width;
                lps.height = imgParams.height;
            }
            uploadLayer.setLayoutParams(lps);
        }
    }

    /**
     * mark the message as read
     * 
     * @param message message
     */
    private void updateSenderInfo(com.alibaba.wukong.im.Message message) {

        // Same read marking as the thumbnail click, used when code 2 reports a finished upload.
        onMessageBound(message);
        // mark as read
        if (!message.iHaveRead()) {
            if(AppContext2.getInstance().getAppDelegate().getCurrentUserId() != message.senderId()){
                message.read();
                ChatMessageBuilder2.ChatMessageResult result = ChatMessageBuilder2.getInstance().build(message,
                        chatType);
                updateMessage(result);
            }
        }
    }

    /**
     * show or hide the round progress
     * 
     * @param show whether to show the round progress
     */
    private void updateDingIcon(boolean show) {
        if (show) {
            roundProgress.setVisibility(View.VISIBLE);
        }
        else {
            roundProgress.setVisibility(View.GONE);
        }
    }

    /**
     * update item status
     * 
     * @param message the message
     * @param fileUrl the fileUrl
     * @param fileName the fileName of the file
     */
    private void updateStatus(final com.alibaba.wukong.im.Message message, String fileUrl, final String fileName) {
        // All indicators are hidden first, so a reused row does not keep the previous message's
        // state; each status then shows only what it needs.
        compressProgress.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        roundProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        switch (message.status()) {
            // OFFLINE shows the play button and registers the local id with MediaProgressManager
            // under the activity's hash code, without a callback.
            case OFFLINE:
                uploadLayer.setVisibility(View.GONE);
                compressProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                updateDingIcon(false);
                MediaProgressManager.getInstance().trackProgress(activity.hashCode(), localIdToLong(message));
                break;
            case SENT:
                uploadLayer.setVisibility(View.GONE);
                compressProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                updateDingIcon(false);

                // A sent video is tracked only while MediaDownloader does not report its file as
                // ready.
                if (!MediaDownloader.getInstance().isFileReady(fileUrl)) {
                    MediaProgressManager.getInstance().trackProgress(activity.hashCode(), localIdToLong(message));
                }
                break;
            case SENDING:
                // SENDING shows the upload layer, follows upload progress through the callback
                // below and then checks the compression state.
                uploadLayer.setVisibility(View.VISIBLE);

                // listen to uploading progress
                DataCallback2 progressCallback = new DataCallback2() {

                    @Override
                    public void onDataReceived(Object data) {
                        handleProgress((MediaProgressManager.ProgressInfo) data);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // ignored
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        // ignored
                    }

                    public void handleProgress(MediaProgressManager.ProgressInfo info) {
                        // update ui
                        if ((info == null) || (VideoMessageItem.this.message == null)) return;
                        // Only positive progress for the local id the row shows now is applied, so
                        // a reused row or a zero value changes nothing.
                        if (info.id == localIdToLong(VideoMessageItem.this.message) && info.progress > 0) {
                            applyProgress(info.progress);
                        }
                    }
                };

                // listen to uploading progress
                MediaProgressManager.getInstance().trackProgress(activity.hashCode(), localIdToLong(message),
                        progressCallback);

                // check compressed
                if (VideoEncoderFactory.isSupported()) {
                    // Stops if the row has been rebound to another message since this bind began.
                    if (this.message == null || message.messageId() != this.message.messageId()) {
                        return;
                    }
                    // The memory cache tag "compressFinish" posts code 4; any other value, or
                    // none, posts code 5, and the handler rechecks the local id before changing
                    // views.
                    String compressTag = (String) this.message.getMemoryCache("videoCompress");
                    if ("compressFinish".equals(compressTag)) {
                        handler.sendMessage(handler.obtainMessage(4, message));
                    } else {
                        handler.sendMessage(handler.obtainMessage(5, message));
                    }
                }
                else {
                    // Without an encoder the check is asynchronous: true posts code 4, while
                    // false, null or an exception posts code 5, each only while the row still
                    // shows this message.
                    LocalVideoHelper.checkCompressed(fileUrl, fileName, new DataCallback2() {

                        @Override
                        public void onDataReceived(Object data) {
                            handleCompressResult((Boolean) data);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            if (VideoMessageItem.this.message == null
                                    || message.messageId() != VideoMessageItem.this.message.messageId()) {
                                return;
                            }
                            handler.sendMessage(handler.obtainMessage(5, message));
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            // ignored
                        }

                        public void handleCompressResult(Boolean ret) {
                            if (VideoMessageItem.this.message == null
                                    || message.messageId() != VideoMessageItem.this.message.messageId()) {
                                return;
                            }
                            if (ret != null && ret) {
                                // compress finished
                                handler.sendMessage(handler.obtainMessage(4, message));
                            }
                            else {
                                // not compressed yet
                                handler.sendMessage(handler.obtainMessage(5, message));
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getAccessibilityText() {
        // Spoken text is the sender name, the send-video label and the size text shown, which is
        // empty when the size is zero.
        return StringUtils3.join(new String[] {
                getSenderName(),
                getString(R.string.dt_accessibility_conversation_send_video),
                getTextValue(sizeView)
        });
    }

    @Override
    public String getQuoteAccessibilityText() {
        // The quoted form uses the video type label instead of the sender name.
        return StringUtils3.join(new String[] {
                getString(R.string.dt_accessibility_message_type_video),
                getTextValue(sizeView)
        });
    }

    void getNameLoader(){};

    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();

        // When messageContentHelper is visible, the video sits in a bubble with dimen12 padding on
        // the left, top and right, and the image is capped at the max width minus both side
        // paddings (e.g. 600 - 2×36 = 528 px when dimen12 is 36 px). Otherwise there is no
        // background or padding, the full max width is the cap, and long clicks on the bubble are
        // turned off.
        if (bubbleLayout != null && contentImage != null) {
            int maxWidth = ResourceUtils.getDimen(R.dimen.chat_item_max_width);
            if (messageContentHelper.isVisible()) {
                Drawable bg = ResourceUtils.getDrawable(ChatBubbleHelper.getBubbleBackground(isReadOnlyMode(), false));
                ViewCompat.setBackground(bubbleLayout, bg);

                imageLayout.setPadding(DimenSizes.dimen12, DimenSizes.dimen12, DimenSizes.dimen12, 0);

                contentImage.setMaxWidth(maxWidth - DimenSizes.dimen12 * 2);
                contentImage.setMaxHeight(maxWidth - DimenSizes.dimen12 * 2);
                bubbleLayout.setLongClickable(true);
            } else {
                ViewCompat.setBackground(bubbleLayout, null);

                imageLayout.setPadding(0, 0, 0, 0);
                contentImage.setMaxWidth(maxWidth);
                contentImage.setMaxHeight(maxWidth);

                bubbleLayout.setLongClickable(false);
            }
        }

    }

    /**
     * The layout of the video content, inflated into the row's content stub.
     */
    protected abstract int getAltLayoutId();

    /**
     * bind video
     * 
     * @param context context
     * @param message message
     * @param videoContent videoContent
     */
    protected abstract void bindVideo(Activity context, com.alibaba.wukong.im.Message message, MessageContent.CommonVideoContent videoContent);

    /**
     * bind layout
     * 
     * @param itemView itemView
     */
    protected abstract void bindLayout(View itemView);

    /** The text a view shows, or "" when it shows none. */
    private static String getTextValue(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }

    /**
     * Parses the local id as a number, e.g. "1024" gives 1024, while a null or non-numeric id
     * gives 0; the result keys progress tracking and the code 4 progress lookup.
     */
    private long localIdToLong(com.alibaba.wukong.im.Message message){
        try {
            return Long.parseLong(message.localId());
        } catch (Exception e){
            return 0L;
        }
    }
}
