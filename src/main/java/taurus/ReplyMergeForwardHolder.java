/*
 * Renders a reply message inside a merged-forward list: the reply text with @-mentions formatted,
 * and a quote block that shows the source message as text, an image or a video thumbnail.
 * bindContent parses the source message from JSON, derives quote info from it and keeps both in
 * fields, then fills the text, image and video views; applyEncryptionVisibility runs last and may
 * hide the media again. Touches on the quote container go to a gesture detector whose single-tap
 * handler hit-tests the image, video and text views to open a photo preview, a video preview or a
 * link. Long presses become a long click whose listener returns false.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ReplyMergeForwardModel;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.adapter.message.object.SourceMessage;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 回复消息合并转发ViewHolder
 */
public class ReplyMergeForwardHolder extends MergeForwardHolder {

    private static final String TAG = "ReplyMergeForwardHolder";

    protected InterceptableLinearLayout replyContent;
    protected TextView quoteTranslationText;
    /**
     * Quote info of the source message from the latest bind; while it is null, taps are not
     * consumed and nothing opens.
     */
    protected BaseReplyMsgViewHolder.QuoteInfo quoteContent;

    //引用布局
    protected View replyContentContainer;
    private TextView senderNick;
    // reply text
    private TextView replyText;
    // 引用原始文本
    private TextView quoteText;
    //引用图片
    private ImageView quoteImage;
    //引用视频
    protected View videoLayout;
    protected ImageView videoImage;
    protected ImageView playIcon;
    protected TextView videoSize;
    protected TextView videoDuration;
    protected ImageMagician imageMagician;

    /**
     * The reply message from the latest bind; previews, auth URLs, reports and the conversation id
     * check all read it.
     */
    private Message message;
    /**
     * Source message parsed in bindContent; the image, video, URL-building and openUrl paths read
     * it, so they depend on a bind having run first.
     */
    private Message sourceMessage;
    private GestureDetectorCompat gestureDetector;
    //原文引用正常文字颜色
    private final int highlightColor = AppContext2.getInstance().getApplication().getResources().getColor(R.color.ui_common_blue1_color);

    public ReplyMergeForwardHolder(View itemView) {
        super(itemView);
        replyContentContainer = itemView.findViewById(ResourceIds.IdRes.ll_reply_content_container);
        replyContent = (InterceptableLinearLayout) itemView.findViewById(ResourceIds.IdRes.ll_reply_content);
        replyContent.interceptTouchEvent(true);

        senderNick = (TextView) itemView.findViewById(R.id.tv_send_nick);
        quoteText = (TextView) itemView.findViewById(R.id.tv_quote_text);
        replyText = (TextView) itemView.findViewById(R.id.tv_reply_text);
        quoteImage = (ImageView) itemView.findViewById(R.id.iv_quote_img);
        quoteTranslationText = (TextView) itemView.findViewById(ResourceIds.IdRes.tv_quote_translation_text);
        videoLayout = itemView.findViewById(R.id.layout_video);
        videoImage = (ImageView) itemView.findViewById(R.id.video_img);
        playIcon = (ImageView) itemView.findViewById(R.id.img_play);
        videoSize = (TextView) itemView.findViewById(R.id.video_size);
        videoDuration = (TextView) itemView.findViewById(R.id.video_duration);

        // Android 4.1 hack
        if(quoteImage != null) {
            // View.setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                quoteImage.setBackground(BackgroundDrawables.BACKGROUND_AU);
            } else {
                quoteImage.setBackgroundDrawable(BackgroundDrawables.BACKGROUND_AU);
            }
        }
        // The quote text starts hidden and becomes visible only when bindContent or
        // applyEncryptionVisibility shows it.
        if (quoteText != null) {
            quoteText.setVisibility(View.GONE);
        }
        if (quoteTranslationText != null) {
            quoteTranslationText.setVisibility(View.GONE);
        }
        // The image loader may be null; the image and video binders then skip loading but still
        // switch visibility.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // gestureListener is a field initializer, so it already exists when the constructor body
        // builds the detector.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(itemView.getContext(), gestureListener);
        }
        // Every touch on the container goes to the detector. Because onDown returns true, the down
        // event counts as consumed, so the later events of the gesture also arrive here.
        replyContentContainer.setOnTouchListener((v, event) -> onContainerTouch(v, event));

        // Returning false marks the long click as not consumed.
        replyContentContainer.setOnLongClickListener(v -> isSelectable(v));
    }

    private boolean onContainerTouch(View v, MotionEvent event) {
        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * onDown and onDoubleTap both return true: the first keeps the gesture flowing to the
     * detector, the second swallows double taps. A single tap is confirmed only after no second
     * tap follows.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (replyContentContainer != null) {
                // Turns a long press into a long click on the container, which reaches the
                // listener that returns false.
                replyContentContainer.performLongClick();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (quoteContent == null) {
                return false;
            }
            // Branches are tried in order: image, then video, then text; only the first match
            // runs. Hit rects are in each view's parent coordinates while the event is in the
            // container's, so the tests line up when those views sit directly in the container.
            if (quoteContent.imageInfo != null && isEventInView(e, quoteImage)) {
                //点击了图片消息
                openPhotoPreview();
            } else if (quoteContent.videoInfo != null && isEventInView(e, videoLayout)) {
                //点击了视频消息
                openVideoPreview(quoteContent.videoInfo);
            } else if (quoteContent.linkUrl != null && isEventNearView(e, quoteText)) {
                //点击了文字消息
                try {
                    // The cast throws if the view's context is not an Activity; the catch logs
                    // that and any failure inside openUrl.
                    openUrl((Activity) itemView.getContext(), quoteContent.linkUrl);
                } catch (Exception ex) {
                    ImLog.logInfo(TAG, "onSingleTapConfirmed", ex);
                }
            }
            ImLog.logVerbose(TAG, "quoteContent:" + JSON.toJSONString(quoteContent));
            // Any tap made while quote info exists is consumed, even one that hit none of the
            // views.
            return true;
        }
    };

    @SuppressWarnings("rawtypes")
    @Override
    public void bindContent(Message msg, MergeForwardModel model) {
        // Stored before any early return, so later taps and URL building use this reply message.
        this.message = msg;
        // Unchecked cast: binding any other model type throws ClassCastException.
        ReplyMergeForwardModel replyModel = (ReplyMergeForwardModel) model;
        ReplyMergeForwardModel.ReplyMessageModel replyMessageModel = replyModel.replyMessageModel;

        // Nothing is rebound without a reply model, so a recycled view keeps what the previous
        // bind set.
        if (replyMessageModel == null) {
            return;
        }
        SourceMessage source = JSON.parseObject(replyMessageModel.sourceMessageModel, SourceMessage.class);
        sourceMessage = DingMessageUtils.parseSourceMessage(source);
        if (sourceMessage != null && sourceMessage.messageContent() != null) {
            int type = sourceMessage.messageContent().type();
            // For content type code 1, the open-crypto extension is removed from the parsed copy
            // before quote info is built from it.
            if (type == 1) {
                ExtensionUtil.removeOpenCryptoExtension(sourceMessage);
            }
        }

        quoteContent = BaseReplyMsgViewHolder.getQuoteInfo(sourceMessage);

        // The at-list maps user ids to display names, and formatAtContent uses it to render the
        // mentions in the reply text.
        String text = StringUtils3.formatAtContent(replyMessageModel.replyContent, parseAtList(replyMessageModel.atListJson));
        replyText.setText(text);
        // Without quote info only the reply text changes; the quote views keep their earlier
        // state.
        if (quoteContent == null) {
            return;
        }
        if (senderNick != null) {
            senderNick.setText(replyMessageModel.sourceNick);
        }
        SpannableStringBuilder quoteTextStr = new SpannableStringBuilder();
        // There are three cases. First, the quote has text, coloured over its full length when a
        // link exists (for text "abc" the span covers 0 to 3). Second, the source is not a file
        // type and has text, which is shown directly. Third, the source is not a file type and has
        // no text, and a fallback tip is shown. A file-type source without quote text leaves the
        // quote text view untouched.
        if (quoteContent.text != null) {
            quoteTextStr.append(quoteContent.text);
            if (!TextUtils.isEmpty(quoteContent.linkUrl)) {
                quoteTextStr.setSpan(new ForegroundColorSpan(highlightColor), 0, quoteContent.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            showQuoteText(quoteTextStr);
        } else if (source != null && !DingMessageUtils.isFileSourceType(source.getSourceType())) {
            //非文件类消息，直接显示源消息内容
            if (!TextUtils.isEmpty(source.getText())) {
                quoteTextStr.append(source.getText());
                showQuoteText(quoteTextStr);
            } else {
                //不支持的回复类型，显示“旧版本暂不支持回复消息"
                quoteTextStr.append(TaurusManager.getApplication().getString(R.string.dt_lst_msg_tip_error));
                showQuoteText(quoteTextStr);
            }
        }
        // Media binding comes after the text, and each present media item hides the quote text
        // again, so media takes its place.
        bindQuoteImage(quoteContent.imageInfo);
        bindVideo(quoteContent.videoInfo);
        // Runs last so that its visibility choices override the ones set above.
        applyEncryptionVisibility();
    }

    @SuppressWarnings("unchecked")
    private Map<Long, String> parseAtList(String atListJson) {
        Map<Long, String> atMap = new HashMap<>();
        if (!TextUtils.isEmpty(atListJson)) {
            try {
                Map<String, String> atListMap = (Map<String, String>) JSON.parse(atListJson);
                Set<String> ids = atListMap.keySet();
                for (String id : ids) {
                    atMap.put(Long.parseLong(id), atListMap.get(id));
                }
            } catch (Exception e) {

            }
        }
        return atMap;
    }

    private void showQuoteText(CharSequence text) {
        quoteText.setVisibility(View.VISIBLE);
        quoteText.setText(text);
        //去掉点击事件，合并转发内不支持跳转
        quoteText.setMovementMethod(null);
    }

    private void hideQuoteText() {
        quoteText.setVisibility(View.GONE);
    }

    /**
     * Inclusive test of the event point against the view's hit rect, which is in the view's parent
     * coordinates.
     */
    private boolean isEventInView(MotionEvent e, View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        float x = e.getX();
        float y = e.getY();
        return x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom;
    }

    /**
     * Builds a one-photo array from the bound message and the quote's image info, and enables
     * swipe-to-dismiss keyed by the message id and the quote image view. It navigates only while a
     * top activity is still alive.
     */
    private void openPhotoPreview() {
        PhotoObject[] photoDatas = new PhotoObject[1];

        photoDatas[0] = MdLauncher.createPhotoObject(message, quoteContent.imageInfo.photoUrl, quoteContent.imageInfo);
        Bundle optionsBundle = new Bundle();
        optionsBundle.putBoolean("intent_key_enable_swipe_to_dismiss", true);
        View optionsView = quoteImage;
        optionsBundle.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(message.messageId(), optionsView));

        WeakReference<Activity> topActivity = AppStateTracker.getInstance().getTopActivity();
        if (topActivity != null && topActivity.get() != null) {
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(topActivity.get(), photoDatas, null, true, optionsBundle);
        }
    }

    /**
     * Like isEventInView, but with 20 pixels of slack above and below: a rect with top 100 and
     * bottom 140 accepts y from 80 to 160.
     */
    private boolean isEventNearView(MotionEvent e, View view) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        float x = e.getX();
        float y = e.getY();
        return x >= rect.left && x <= rect.right && y >= rect.top - 20 && y <= rect.bottom + 20;
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_merge_forward_reply_item;
    }

    /**
     * Only ImageContent messages are sized, fitted by computeSize between 75dp and 148dp square
     * bounds. Other content, or a result with zero width or height, leaves the layout as it is.
     * Existing layout params are reused, so their other fields are kept.
     */
    private void sizeImageView(ImageView imageView, Message message) {
        int maxSideLength = ActivityUtils.dpToPx(TaurusManager.getApplication(), 148.0F);
        int minSideLength = ActivityUtils.dpToPx(TaurusManager.getApplication(), 75.0F);
        ImageLoader2.ImageInfo size = null;

        if (message.messageContent() instanceof MessageContent.ImageContent) {
            size = ImageLoader2.computeSize(new ImageLoader2.ImageBounds(new ImageLoader2.ImageInfo(maxSideLength, maxSideLength), new ImageLoader2.ImageInfo(minSideLength, minSideLength)), ImageInfoBuilder.getImageSize(message));
        }
        // 设置大小
        if (size != null && size.getHeight() != 0 && size.getWidth() != 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(size.getWidth(), size.getHeight());
            } else {
                layoutParams.width = size.getWidth();
                layoutParams.height = size.getHeight();
            }
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the image only when quote info has one, and then hides the quote text. A non-empty
     * encrypt meta path from the source message is put into imageInfo.extraParams before loading.
     */
    private void bindQuoteImage(ImageInfoBuilder.ImageInfo imageInfo) {
        if (imageInfo != null) {
            sizeImageView(quoteImage, sourceMessage);
            quoteImage.setVisibility(View.VISIBLE);
            hideQuoteText();
            if (imageMagician != null) {
                String encryptionMetas = EncryptUtils.getEncryptMetaPath(sourceMessage);
                if (!TextUtils.isEmpty(encryptionMetas)) {
                    imageInfo.extraParams.put("encryptionMetas", encryptionMetas);
                }
                imageMagician.setImageDrawable(quoteImage, imageInfo.url, null, imageInfo.imageType, true, false, imageInfo.extraParams, ImageParams.create());
            }
        } else {
            quoteImage.setVisibility(View.GONE);
        }
    }

    /**
     * Works like bindQuoteImage for the video thumbnail. Size and duration text are filled even
     * when no image loader exists.
     */
    private void bindVideo(VideoInfoBuilder.VideoInfo videoInfo2) {
        if (videoInfo2 != null) {
            videoLayout.setVisibility(View.VISIBLE);
            hideQuoteText();
            if (imageMagician != null) {
                // 设置加密KEY
                String encryptionMetas = EncryptUtils.getEncryptMetaPath(sourceMessage);
                if (!TextUtils.isEmpty(encryptionMetas)) {
                    videoInfo2.extraParams.put("encryptionMetas", encryptionMetas);
                }
                imageMagician.setImageDrawable(videoImage, videoInfo2.thumbnailUrl, null, 0, true, false, videoInfo2.extraParams);
            }
            videoSize.setText(FileNameUtils.formatFileSize(videoInfo2.size));
            videoDuration.setText(DurationFormatter.format(videoInfo2.duration));
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 被引用的图片/视频消息带有加密信息且与当前消息不匹配时，隐藏图片和视频，只显示引用文本。
     */
    private void applyEncryptionVisibility() {
        // Applies only to content types 2, 103 and 202 and only when the config switch is on. The
        // media is hidden when the encrypt meta's cid differs from this message's conversation id.
        if (sourceMessage == null || sourceMessage.messageContent() == null) {
            return;
        }
        int type = sourceMessage.messageContent().type();
        if (type == 2 || type == 103 || type == 202) {
            if(!AppConfig2.INSTANCE.isImMergeDetailReplyMsgHideMultimedia()) {
                return;
            }
            EncryptMeta encryptMeta = MessageEncryptUtil.parseEncryptMeta(sourceMessage);
            // Media is hidden only when ForwardChecker allows the source, an encrypt meta with
            // params exists, and its cid differs from this conversation's id; cid "A" against
            // conversation "B" hides both. A message without a conversation compares null with the
            // cid.
            if (ForwardChecker.getInstance().isAllowed(sourceMessage) && encryptMeta != null && encryptMeta.params != null) {
                String conversationId = message.conversation() != null ? message.conversation().conversationId() : null;
                if (!TextUtils.equals(conversationId, encryptMeta.params.cid)) {
                    videoLayout.setVisibility(View.GONE);
                    quoteImage.setVisibility(View.GONE);
                    quoteText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static boolean isSelectable(View v) {
        // 点了任何地方都不弹出菜单
        return false;
    }

    /**
     * 打开视频预览
     */
    private void openVideoPreview(VideoInfoBuilder.VideoInfo videoInfo2) {
        // Launches a one-item preview with auth-extended play and thumbnail URLs. Saving follows
        // the document download setting, and the watermark is on. After launch, a preview report
        // is sent, with an empty conversation id when the message has no conversation.
        new VideoPreviewLauncher.Builder((Activity)itemView.getContext())
                .setSources(Collections.singletonList(VideoPreviewSource.obtain(1, buildAuthUrl(videoInfo2.playSource.url(), message)
                        , buildAuthUrl(videoInfo2.thumbnailUrl, message), videoInfo2.playSource.fileType())))
                .setDefaultPosition(0)
                .setEnableSaveToPhone(CDocumentsInterfaceManager.isPicDownloadAllowed())
                .setWatermark(true, "chat")
                .setVideoHandler((source -> {
                    onPreviewSourceSelected(videoInfo2, source);
                }))
                .build()
                .launch();

        String conversationId = message.conversation() != null ? message.conversation().conversationId() : "";
        VideoLogReporter.reportPreview(videoInfo2.playSource.url(), message.messageId(), conversationId, message.senderId());
    }

    /**
     * The selected source is ignored; the report uses the normalized play URL and the bound
     * message's sender.
     */
    private void onPreviewSourceSelected(VideoInfoBuilder.VideoInfo videoInfo2, VideoPreviewSource source) {
        VideoLogReporter.reportDownload(MediaUrlResolver2.normalizeUrl(videoInfo2.playSource.url()), 0, "", message.senderId(), true);
    }

    // 需要在URL中添加auth_bizEntity
    protected String buildAuthUrl(String url, Message thisMessage) {
        String resultUrl = MediaUrlResolver2.resolveUrl(url, thisMessage);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cid", thisMessage.conversation().conversationId());
        jsonObject.put("mid", thisMessage.messageId());
        Uri uri = Uri.parse(resultUrl);
        // Only scheme, authority and path are kept; query parameters are copied back below.
        Uri.Builder builder = Uri.parse(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath()).buildUpon();
        // Each distinct name is copied once with its first value, in HashSet iteration order.
        // Removing any old auth_bizEntity keeps the URL from carrying two.
        Set<String> uniqueParams = new HashSet<>(uri.getQueryParameterNames());
        uniqueParams.remove("auth_bizEntity");
        for (String param : uniqueParams) {
            builder.appendQueryParameter(param, uri.getQueryParameter(param));
        }
        //添加auth_bizEntity用于鉴权
        builder.appendQueryParameter("auth_bizEntity", jsonObject.toJSONString());

        // 附加源消息的加密信息
        if (!TextUtils.isEmpty(sourceMessage.extension("encryptionMetas"))) {
            // The meta is parsed using the source's content type code, and is appended as JSON
            // only when parsing gives a result.
            EncryptMeta encryptMeta = getEncryptMeta(sourceMessage.extension("encryptionMetas"), sourceMessage.messageContent().type());
            if (encryptMeta != null) {
                builder.appendQueryParameter("encryptionMetas", JSON.toJSONString(encryptMeta));
            }
        }
        return builder.toString();
    }

    private void openUrl(Activity activity, String url) {
        // Dispatch order is linked content first, then type code 6003 as a space file, then any
        // non-empty url opened in-app.
        if (message == null || sourceMessage == null || sourceMessage.messageContent() == null) {
            return;
        }
        ImLog.logWarn(TAG, StringUtils3.joinStrings(new String[]{"handleSingleUrl", " url=", url}));
        if (sourceMessage.messageContent() instanceof MessageContent.LinkedContent) {
            //点击了组织间消息
            ConversationFilter.openLinkedContent(sourceMessage, activity);
        } else if (sourceMessage.messageContent().type() == 6003) {
            //点击了文件
            SpaceFileDo fileDo = (SpaceFileDo) MessageExtras.getThirdPartyDo(sourceMessage);
            // The file's cid, message id and sender come from the bound reply message, not from
            // the source message.
            fileDo.cid = message.conversation().conversationId();
            fileDo.messageId = String.valueOf(message.messageId());
            fileDo.senderUid =  String.valueOf(message.senderId());
            CDocumentsInterfaceManager.openPreview(PreviewModel.create(fileDo, "preview", "im_chat_merge"));

            //点击量上报
            CDocumentsService service = TaurusSdk.getService(CDocumentsService.class);
            // A click is tracked only when the document service exists and the file will be
            // previewed locally: online preview is off or not possible, and local preview is
            // possible.
            if (service != null
                    && (!service.isOnlinePreviewEnabled() || !CDocumentsInterfaceManager.isOnlinePreviewable(fileDo))
                    && service.canPreviewLocally(fileDo)) {
                DingMessageUtils.trackMessageClick(message);
            }
        } else if (!TextUtils.isEmpty(url)) {
            //点击了一般的url
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), null);
        }
    }

}
