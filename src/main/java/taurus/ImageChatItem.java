/*
 * Shows a chat message's picture inside a list row, and opens a preview when the picture is
 * tapped. bindViews inflates the picture layout into the row's content stub and finds the views;
 * it must run before bindExtra, which uses those fields. For content types 2 and 251, bindExtra
 * builds loader options from the message (encryption, size, request params, animation, third-party
 * emotion size). It then picks the image address from the emotion, cached or local source and
 * starts the load. The tap listener opens an emotion page or the picture preview. pendingImageInfo
 * carries state from one bind of a holder to the next.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.EmotionParser;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.impls.MessageEncryptPhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.impls.MessagePhotoObjectsFetcher;
import com.alibaba.android.dingtalkui.widget.DtCardView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageLoadCallable;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsManager;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.laiwang.protocol.media.MediaId;
import com.laiwang.protocol.media.MediaIdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public abstract class ImageChatItem extends BaseMessageViewHolder implements ChatItemHelper.ChatItemCallback {
    private View bubbleLayout;
    private View imageLayout;
    ImageView contentImage;
    protected ImageView gifIcon;
    protected ImageView longImageIcon;
    protected GifImageView reminderGifView;
    protected DtCardView cardView;
    ImageView competeIcon;
    private View quickPraiseStub;
    private TextView emotionGuideView;

    /**
     * Set once in the constructor from the "IMAGE" artifact and passed to every loadImage call in
     * bindExtra.
     */
    private ImageMagician imageMagician = null;
    /**
     * Used only by forwardImage to redraw the message tail under the picture.
     */
    private final MsgTailManager photoHelper = MsgTailManagerFactory.INSTANCE.createDefaultManager();

    /**
     * Chooses the outgoing or incoming bubble background in bindBubbleContent, and its negation is
     * the forwardKeep flag passed to forwardImage.
     */
    private final boolean isSend;//是否是我发送的图片

    /** The picture part, inflated from getPictureLayoutRes into the row's content stub. */
    private View contentView;

    public ImageChatItem(boolean isSend) {
        super(isSend);
        this.isSend = isSend;
        // Fetched here so that both load paths in bindExtra share one image loader for the life of
        // the holder.
        this.imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /** The row layout, with the bubble and the content stub. */
    public abstract int getLayoutRes();

    /** The picture layout, inflated into the row's content stub. */
    public abstract int getPictureLayoutRes();

    @Override
    protected int getLayoutId() {
        // Subclasses pick the row layout through getLayoutRes, and the base holder asks for it
        // through this method.
        return getLayoutRes();
    }

    @Override
    protected void bindViews(Activity activity, View v) {
        super.bindViews(activity, v);
        this.contentView = v;
        // When the row holds a ViewStub, the picture layout is inflated into it and becomes the
        // content root. Otherwise the passed view is used as the root. The layout and picture
        // views are then found under that root.
        if (this.contentViewStub instanceof ViewStub) {
            ((ViewStub) this.contentViewStub).setLayoutResource(getPictureLayoutRes());
            this.contentView = ((ViewStub) this.contentViewStub).inflate();
        }
        this.bubbleLayout = contentView.findViewById(CommonR.id.layout_bubble);
        this.imageLayout = contentView.findViewById(CommonR.id.layout_image);
        this.contentImage = (ImageView) contentView.findViewById(CommonR.id.chatting_content_image);
        this.gifIcon = (ImageView) contentView.findViewById(CommonR.id.ic_gif);
        // The reminder icon, the quick-praise stub and the card view are looked up in rootView,
        // not contentView, because they lie outside the picture layout.
        this.reminderGifView = (GifImageView) this.rootView.findViewById(CommonR.id.iv_remind);
        this.quickPraiseStub = this.rootView.findViewById(CommonR.id.vs_for_quick_praise);
        this.longImageIcon = (ImageView) contentView.findViewById(CommonR.id.ic_long_image);
        this.cardView = (DtCardView) this.rootView.findViewById(CommonR.id.chatting_card_view);
        // Called last, so subclasses see every field above already set.
        onViewBound(this.rootView);
    }

    /**
     * Holds the localId and address of a sent local file from one bind, so that the next bind of
     * the same message can tell whether it is only swapping that file for its uploaded address. It
     * is null when nothing is pending.
     */
    private PendingImageInfo pendingImageInfo;

    @Override
    public void bindExtra(final Activity activity, final com.alibaba.wukong.im.Message msg, int count) {
        super.bindExtra(activity, msg, count);
        if (msg.conversation() != null) {
            setChatType(msg.conversation().type());
        }

        // Rows are recycled, so the badges and the load callback left from the last message are
        // cleared before anything is decided for this one.
        this.gifIcon.setVisibility(View.GONE);
        hideOptionalViews();
        this.longImageIcon.setVisibility(View.GONE);

        // This single check sets the loader's encrypted flag, makes the size come from message
        // extensions, and turns off animation below.
        boolean isA = ForwardChecker.getInstance().isEncryptMessage(msg);

        String imageUrl = "";//这个字段保存图片的地址的
        String imagePath = null;
        String authMediaId = null;
        String authCode = null;
        String msgId2 = null;
        int customWidth = 0;
        int customHeight = 0;
        boolean smallGif = false;

        PhotoObject pureImageObject = SpaceDoUtils.toPhotoObject(msg);
        this.bindPhotoStyle(pureImageObject);//绘制图片的视图

        // Defaults for a still picture: no compression, decode type 0, thumbnails on. The
        // animation and emotion branches below change these.
        ImageLoader2.ImageOptionsBuilder builder = ImageLoader2.ImageOptionsBuilder.create();
        builder.setOrientation(pureImageObject.orientation);//设置旋转方向
        builder.setCompressEnabled(false);
        builder.setDecodeType(0);
        builder.setThumbnailEnabled(true);
        builder.setEncrypted(isA);

        // Only content types 2 and 251 load an image. For any other content the captured values
        // below keep their defaults (imageUrl "", the ids null, sizes 0), and only the listeners
        // and hooks are set.
        if (msg.messageContent() != null && (msg.messageContent().type() == 2 || msg.messageContent().type() == 251)) {
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) msg.messageContent();//获取消息的内容
            MessageUtils2.applyRequestKey(builder, ImageUrlUtils.buildRequestKey("IM", ImageUrlUtils.getAuthBizEntity(msg), imageContent.getAuthCode(), msg.extension()));

            String businessId = MessageMediaUtils.getImageUrl(imageContent, msg, false);
            imageUrl = this.buildAuthUri(msg, businessId);//拼接图片的AuthCode
            imagePath = MediaUrlResolver2.urlToMediaId(imageContent.url());
            // authMediaId is set only when buildAuthUri changed the address, which happens only
            // for an http address that gained the auth_bizEntity parameter. Otherwise it stays
            // null.
            if (!TextUtils.equals(imageContent.url(), imageUrl)) {
                authMediaId = MediaUrlResolver2.urlToMediaId(imageUrl);
            } else {
                authMediaId = null;
            }
            // May be null. The animation branch below treats a null mediaId as a small animation.
            MediaId mediaId = MediaUrlResolver2.parseMediaId(MediaUrlResolver2.urlToMediaId(imageUrl));

            if (isA) {
                // Encrypted messages take their size from the extensions: "height" first, then
                // "image_height". When neither parses, the value is 0, and the size is probed or
                // filled in later.
                builder.height = NumberUtils.parseInt(msg.extension("height"), 0);//获取当前图片高度
                if (builder.height == 0) {
                    builder.height = NumberUtils.parseInt(msg.extension("image_height"), 0);
                }
                builder.width = NumberUtils.parseInt(msg.extension("width"), 0);//获取当前图片宽度
                if (builder.width == 0) {
                    builder.width = NumberUtils.parseInt(msg.extension("image_width"), 0);
                }
                if (builder.requestParams == null) {
                    builder.requestParams = new HashMap<>();
                }
                builder.requestParams.put("artifact", "ENCRYPT_ARTIFACT");
            } else {
                builder.height = imageContent.getHeight();
                builder.width = imageContent.getWidth();
            }
            authCode = imageContent.getAuthCode();
            Map<String, String> customMap = MessageParamsBuilder.build(msg, authCode, msg.extension());
            if (customMap != null) {
                // When the builder returns a map, new copies replace requestParams, so the entries
                // put into it earlier in this method are not kept. requestParams and retryParams
                // get separate maps, so changing one does not change the other.
                builder.requestParams = new HashMap<>(customMap);
                builder.retryParams = new HashMap<>(customMap);
            }

            boolean isAnim = false;
            // A message counts as animated when it is marked as a gif, or when its local path is a
            // gif address.
            if (MessageMediaUtils.isGifMessage(msg) || ImageTool.isGifUrl(ImageTool.getImageLocalPath(msg))) {
                isAnim = true;
            }
            // Animated images skip thumbnails, and they play only when not encrypted. A file
            // larger than the maximum content size shows the gif badge. Otherwise, if both
            // media-id sides are at most 500, decode type 2 is used with no badge and smallGif is
            // set. For example, 400x300 counts as small, while 600x300 shows the badge.
            if (isAnim) {
                builder.setThumbnailEnabled(false);
                builder.setAnimationEnabled(!isA);
                if (pureImageObject.picSize > GifEmotionUtils.getMaxContentSize()) {
                    this.gifIcon.setVisibility(View.VISIBLE);
                } else if (mediaId == null || (mediaId.getWidth() <= 500L && mediaId.getHeight() <= 500L)) {
                    // small animations are played inline without the gif badge
                    this.gifIcon.setVisibility(View.GONE);
                    builder.setDecodeType(2);
                    smallGif = true;
                } else {
                    this.gifIcon.setVisibility(View.VISIBLE);
                }
                builder.setErrorResId(GifEmotionUtils.getErrorResId());
                builder.setLoadingResId(GifEmotionUtils.getLoadingResId());
                // The maximum size is stored on the view as a tag, next to the animation settings
                // for this bind.
                this.contentImage.setTag(CommonR.id.tag_gif_maxsize, Long.valueOf(GifEmotionUtils.getMaxContentSize()));
                this.contentImage.setBackgroundDrawable(null);
            } else {
                this.gifIcon.setVisibility(View.GONE);
                // Emotions, marked by an "e_id" extension, are loaded without a thumbnail.
                if (pureImageObject.extension != null && pureImageObject.extension.get("e_id") != null) {
                    builder.setThumbnailEnabled(false);
                }
                ImageUtils.resetImageView(activity, this.contentImage);
            }

            msgId2 = imageContent.getAuthCode();
            // The third-party emotion size is read only for messages whose status is not SENT and
            // whose extensions carry the flag and both sizes. If parsing throws after the width
            // was read, customWidth keeps that width, customHeight stays 0, the builder is left
            // unchanged, and both values still go to the emotion preview.
            if (msg.status() != Message.MessageStatus.SENT
                    && imageContent.getExtension() != null
                    && "1".equals(imageContent.getExtension().get("is_3rd_emotion"))
                    && imageContent.getExtension().containsKey("3rd_emotion_width")
                    && imageContent.getExtension().containsKey("3rd_emotion_height")) {
                try {
                    customWidth = Integer.parseInt(imageContent.getExtension().get("3rd_emotion_width"));
                    customHeight = Integer.parseInt(imageContent.getExtension().get("3rd_emotion_height"));
                    if (customWidth > 0 && customHeight > 0) {
                        builder.setEmotionSize(customWidth);
                        builder.setEmotionSize(customHeight);
                        builder.setAutoScale(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The emotion lookup is keyed by the media-id form of the address. If the conversion
            // throws, the address itself is used as the key.
            String emotionKey = imageUrl;
            if (!MediaIdManager.isMediaIdUri(imageUrl)) {
                try {
                    emotionKey = MediaUrlResolver2.urlToMediaId(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The address is chosen in this order: emotion URL, cached URI, local path. The first
            // non-empty one replaces imageUrl. If all are empty, the auth address stays.
            String emotion_uri = EmotionParser.getEmotionUrl(emotionKey);
            if (TextUtils.isEmpty(emotion_uri)) {
                emotion_uri = MediaUrlResolver.getInstance().getCachedUri(emotionKey);
            }
            if (TextUtils.isEmpty(emotion_uri)) {
                emotion_uri = ImageTool.getImageLocalPath(msg);
                // A local path of a file the user sent marks the request with artifact "REQUEST",
                // creating the map if needed.
                if (FileNameUtils.isSentLocalFile(emotion_uri)) {
                    if (builder.requestParams == null) {
                        builder.requestParams = new HashMap<>();
                    }
                    builder.requestParams.put("artifact", "REQUEST");
                }
            }
            if (!TextUtils.isEmpty(emotion_uri)) {
                imageUrl = emotion_uri;
            }

            int sizeWidth = builder.width;
            int sizeHeight = builder.height;
            // When either size is still 0, the file at imageUrl is probed. The probed size is used
            // only for the long-image check below, and it is never written back to the builder.
            if (sizeWidth == 0 || sizeHeight == 0) {
                ImageLoader2.ImageInfo imageInfo = ImageUtils.getImageSize(imageUrl);
                if (imageInfo != null) {
                    // rotated orientations swap width and height
                    switch (builder.orientation) {
                        // Values 5 to 8 are the EXIF orientations that turn the image a quarter
                        // turn. For example, a probed 1000x3000 image with orientation 6 is
                        // checked as 3000x1000.
                        case 8:
                        case 6:
                        case 5:
                        case 7:
                            sizeWidth = imageInfo.getHeight();
                            sizeHeight = imageInfo.getWidth();
                            break;
                        default:
                            sizeWidth = imageInfo.getWidth();
                            sizeHeight = imageInfo.getHeight();
                            break;
                    }
                }
            }

            // Only still images get the long-image badge. Its drawable follows the locale:
            // simplified Chinese, other Chinese, Japanese, and English for everything else.
            if (!isAnim && ImageUtils.isLongImage(sizeWidth, sizeHeight)) {
                if (ActivityUtils.isChinese()) {
                    if (ActivityUtils.isSimplifiedChinese()) {
                        this.longImageIcon.setImageResource(CommonR.drawable.im_icon_full_image_ch);
                    } else {
                        this.longImageIcon.setImageResource(CommonR.drawable.im_icon_full_image_tw);
                    }
                } else if (ActivityUtils.isJapanese()) {
                    this.longImageIcon.setImageResource(CommonR.drawable.im_icon_full_image_jp);
                } else {
                    this.longImageIcon.setImageResource(CommonR.drawable.im_icon_full_image_en);
                }

                this.longImageIcon.setVisibility(View.VISIBLE);
            } else {
                this.longImageIcon.setVisibility(View.GONE);
            }

            // Any size still 0 falls back to the content's own width and height just before
            // loading.
            if (builder.width == 0) {
                builder.width = imageContent.getWidth();
            }
            if (builder.height == 0) {
                builder.height = imageContent.getHeight();
            }

            boolean needLoadImage = true;
            String filePath = msg.localId();
            String requestId;
            String loadedUrl = null;
            // A non-empty localId marks a message that has a local file. The load is keyed by that
            // file rather than by the message id.
            if (!TextUtils.isEmpty(filePath)) {
                // The first bind that shows a sent local file records it. At the next bind, the
                // reload is skipped only when the localId is the same and the address has moved
                // away from the recorded local file. The pending state is then cleared either way.
                // For example, a bind with a local path is followed by a bind with a remote
                // address for the same localId: needLoadImage becomes false, and the picture
                // already shown stays.
                if (pendingImageInfo == null && FileNameUtils.isSentLocalFile(imageUrl)) {
                    pendingImageInfo = new PendingImageInfo();
                    pendingImageInfo.localId = filePath;
                    pendingImageInfo.url = imageUrl;
                } else if (pendingImageInfo != null) {
                    // the same message switching away from its pending local file keeps the current image
                    boolean required;
                    if (!TextUtils.isEmpty(pendingImageInfo.localId)) {
                        required = TextUtils.equals(pendingImageInfo.localId, filePath);
                    } else {
                        required = false;
                    }
                    boolean urlDiff;
                    if (!TextUtils.isEmpty(pendingImageInfo.url) && FileNameUtils.isSentLocalFile(pendingImageInfo.url)) {
                        urlDiff = !TextUtils.equals(pendingImageInfo.url, imageUrl);
                    } else {
                        urlDiff = false;
                    }
                    needLoadImage = !(required && urlDiff);
                    pendingImageInfo = null;
                }
                if (needLoadImage) {
                    requestId = StringJoiner.toRequestId(imageUrl);
                    // The last argument turns on thumbnails only for still images. The returned
                    // address is stored in the message memory cache, the URL mapper, the media URL
                    // list and the cache report, so later lookups find what was actually loaded.
                    loadedUrl = ImageLoader2.loadImage(activity, this.contentImage, filePath, imageUrl, imageMagician, (AbsListView) getParent(), builder, !isAnim);
                    msg.putMemoryCache("key_image_url", loadedUrl);
                    ImageUrlMapper.getInstance().put(imageContent.url(), loadedUrl);
                    MessageUtils2.setMediaUrls(activity, msg, new String[]{loadedUrl, requestId});
                    ImageCacheReporter.report(msg, loadedUrl, requestId);
                }
            } else {
                if (isAnim) {
                    // For animations, the drawable callback must be installed before loadImage, so
                    // that a failed load can show the gif badge.
                    getNameLoader();
                }
                loadedUrl = ImageLoader2.loadImage(activity, this.contentImage, String.valueOf(msg.messageId()), imageUrl, this.imageMagician, (AbsListView) getParent(), builder, !isAnim);
                msg.putMemoryCache("key_image_url", loadedUrl);
                ImageUrlMapper.getInstance().put(imageContent.url(), loadedUrl);
                requestId = StringJoiner.toRequestId(imageUrl);
                MessageUtils2.setMediaUrls(activity, msg, new String[]{loadedUrl, requestId});
                ImageCacheReporter.report(msg, loadedUrl, requestId);
            }

            // Load tracking and statistics are recorded only when the loader returned an address.
            if (!TextUtils.isEmpty(loadedUrl)) {
                ImageLoadTracker.of(this.activity).track(loadedUrl, msg);
                FullFlowStatisticsManager.getInstance().getStatistics("LoadThumb", loadedUrl).getFullFlowUnifyStatisticsModel().extra = MessageExtras2.buildExtraJson(loadedUrl, msg);
            }
            forwardImage(this.activity, this.message, !this.isSend);
        }

        // Copies of the local variables for the listener, which can only capture effectively final
        // values.
        String msgIds = ImageUrlUtils.getAuthBizEntity(msg);
        String curimageUrl = imageUrl;
        String curimagePath = imagePath;
        String curauthMediaId = authMediaId;
        String curmsgId = authCode;
        String curmsgIdss = msgId2;
        int curimageWidth = customWidth;
        int curimageHeight = customHeight;
        this.contentImage.setOnClickListener(new View.OnClickListener() {//点击图片跳转
            @Override
            public void onClick(View view) {
                // An "e_id" extension opens the emotion preview. Package and emotion ids that fail
                // to parse stay 0, and the emotion type is 2 only when the preview utility reports
                // 2, otherwise 1.
                if (pureImageObject.extension != null && pureImageObject.extension.get("e_id") != null) {
                    String packageId = pureImageObject.extension.get("p_id");
                    long topicId = NumberUtils.parseLong(pureImageObject.extension.get("p_t_id"));
                    long emotionId = 0;
                    try {
                        emotionId = Long.parseLong(pureImageObject.extension.get("e_id"));
                    } catch (Exception e) {
                    }
                    int packageType = 0;
                    try {
                        packageType = Integer.parseInt(pureImageObject.extension.get("p_type"));
                    } catch (Exception e2) {
                    }
                    int emotionType = EmotionPreviewUtils.getEmotionType(curimageUrl) == 2 ? 2 : 1;
                    String thirdPartyEmotionId = pureImageObject.extension.get("3rd_emotion_id");
                    String prUuid = pureImageObject.extension.get("pr_uuid");
                    int prType = NumberUtils.toInt(pureImageObject.extension.get("pr_type"));
                    String prUrl = pureImageObject.extension.get("pr_url");
                    String conversationId = msg.conversation() != null ? msg.conversation().conversationId() : "";
                    ImageChatItem.this.openEmotionPreview(activity, packageId, emotionId, emotionType, curimagePath, curauthMediaId, curmsgId, curimageUrl, msgIds, topicId, thirdPartyEmotionId, curmsgIdss, curimageWidth, curimageHeight, prUuid, prType, prUrl, conversationId, msg.messageId());
                } else {
                    long orgId = ConversationUtils2.getOrgId(msg.conversation());
                    UserTracker.getStatistics().ctrlClicked("chat_image_view_big");
                    Bundle extras = new Bundle();
                    extras.putLong("org_id", orgId);
                    extras.putBoolean("burnChat", MessageSender.isBurnChat(msg));
                    // Assumes the activity is a ChatMsgBaseActivity. Any other activity would
                    // throw ClassCastException at tap time.
                    extras.putLong("intent_key_menu_seed", ((ChatMsgBaseActivity) activity).getMenuSeed());
                    // The find-in-chat option defaults to true when the intent lacks it. When it
                    // is false, the preview's view-all entry is turned off.
                    boolean findInChat = IntentExtras.getBoolean(activity.getIntent(), "intent_key_find_in_chat", true);
                    extras.putBoolean("intent_key_find_in_chat", findInChat);
                    if (!findInChat) {
                        extras.putBoolean("is_disable_view_all", true);
                    }
                    extras.putBoolean("intent_key_enable_swipe_to_dismiss", true);
                    // The swipe list is gathered from the images in the parent list, so the
                    // preview can page through the conversation's pictures.
                    extras.putParcelableArrayList("intent_key_swipe_objects", ImageInfoBuilder.collectSwipeObjects(getParent(), CommonR.id.chatting_content_image));
                    extras.putString("from", "from_im_chat");
                    if (SpaceBubbleHelper.isReadonlyDocEnabled() && msg.conversation() != null && TextUtils.equals("1", msg.conversation().extension("doc_readonly"))) {//添加只能看不能保存的标签值
                        extras.putBoolean("is_disable_save", true);
                        extras.putBoolean("show_water_mark", true);
                    }
                    // For realm users the preview opens from the callback. A non-null result is
                    // added as is_belong_realm, an exception still opens the preview without it,
                    // and progress is ignored.
                    if (ContactInterface.getInterfaceImpl().isRealmUser()) {
                        MailUtils.checkRealmConversation(msg.conversation(), new Callback() {
                            @Override
                            public void onProgress(Object data, int progress) {
                                handleProgress((Boolean) data, progress);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((Boolean) result);
                            }

                            public void handleSuccess(Boolean aBoolean) {
                                if (aBoolean != null) {
                                    extras.putBoolean("is_belong_realm", aBoolean.booleanValue());
                                }
                                ImageChatItem.this.openPicPreview(activity, msg, extras);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                ImageChatItem.this.openPicPreview(activity, msg, extras);
                            }

                            public void handleProgress(Boolean aBoolean, int i) {

                            }
                        });
                    } else {
                        ImageChatItem.this.openPicPreview(activity, msg, extras);
                    }
                }
                TrackInfoUtil.trackMessageClick(activity, msg);
                DingMessageUtils.trackMessageClick(ImageChatItem.this.message);
            }
        });
        // Long presses go to chatAnalytics, whatever kind of image this is.
        this.contentImage.setOnLongClickListener(this.chatAnalytics);
        // Small inline animations get their touch listener cleared instead of the press highlight.
        if (!smallGif) {
            setTouchHighlight(this.contentImage);
        } else {
            clearTouchListener(this.contentImage);
        }

        // A null content also reaches the hook, and the cast passes null through. Any other
        // content type is skipped.
        if (msg.messageContent() == null || msg.messageContent() instanceof MessageContent.ImageContent) {
            onImageContentBound(activity, msg, (MessageContent.ImageContent) msg.messageContent());
        }
        this.contentImage.setContentDescription(getPicTip());
        MessageRemindHelper.bindRemindIcon(activity, msg, this.reminderGifView);
        if (this.activity instanceof ChatMsgActivity) {
            ChatMsgActivity baseAct = (ChatMsgActivity) this.activity;
            if (baseAct.getChatBoard() != null) {
                // The quick-praise stub is bound only inside ChatMsgActivity, and only when it has
                // a chat board.
                baseAct.getChatBoard().bindQuickPraise(msg, this.quickPraiseStub);
            }
        }
    }

    /**
     * Inflates the compete-icon stub the first time it is needed and caches the icon. Once
     * inflated, the stub leaves the layout, so the cached field is the only later handle. Returns
     * null if the stub is absent and nothing was cached.
     */
    ImageView updateTopMarker() {
        if (this.competeIcon == null) {
            ViewStub h6Stub = (ViewStub) this.rootView.findViewById(CommonR.id.compete_icon_stub);
            if (h6Stub != null) {
                this.competeIcon = (ImageView) h6Stub.inflate().findViewById(CommonR.id.compete_icon);
            }
        }
        return this.competeIcon;
    }

    /**
     * Inflates the guide stub on first use. If the stub is absent, the guide view is looked up
     * directly, since it may be part of the layout already. The result is cached and may be null.
     */
    @Override
    public TextView getEmotionGuideView() {
        if (this.emotionGuideView == null) {
            ViewStub h6Stub = (ViewStub) this.rootView.findViewById(CommonR.id.img_emotion_guide_stub);
            if (h6Stub != null) {
                this.emotionGuideView = (TextView) h6Stub.inflate().findViewById(CommonR.id.img_emotion_guide);
            } else {
                this.emotionGuideView = (TextView) this.rootView.findViewById(CommonR.id.img_emotion_guide);
            }
        }
        return this.emotionGuideView;
    }

    /**
     * Does nothing unless the image view implements ImageLoadCallable. On success it only removes
     * itself. On failure it shows the gif badge first and then removes itself, so each callback
     * runs at most once per load.
     */
    private void getNameLoader() {
        if (this.contentImage instanceof ImageLoadCallable) {
            ((ImageLoadCallable) this.contentImage).setDrawableLoadCallback(new ImageMagician.DrawableLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    ImageChatItem.this.hideOptionalViews();
                }

                @Override
                public void onException(String code, String reason) {
                    ImageChatItem.this.gifIcon.setVisibility(View.VISIBLE);
                    ImageChatItem.this.hideOptionalViews();
                }
            });
        }
    }

    /**
     * Removes the drawable load callback, so a recycled row does not react to the load of an
     * earlier message.
     */
    private void hideOptionalViews() {
        if (this.contentImage instanceof ImageLoadCallable) {
            ((ImageLoadCallable) this.contentImage).setDrawableLoadCallback(null);
        }
    }

    private void openPicPreview(Activity activity, com.alibaba.wukong.im.Message msg, Bundle bundle) {
        // Likes are turned on in the preview only for conversations that support comments.
        if (bundle != null && ConversationFilter.isCommentSupported(msg)) {
            bundle.putBoolean("is_disable_good_like", false);
        }

        PhotoUIInterface photoUI;
        // Encrypted conversations page through an encrypted fetcher, with this holder's message as
        // the starting item. Other conversations use a fetcher positioned at msg, with a photo
        // object bound to its conversation.
        if (ConversationEncryptChecker.getInstance().isEncrypted(msg.conversation(), false)) {
            MessageEncryptPhotoObjectsFetcher objectsFetcher = new MessageEncryptPhotoObjectsFetcher(msg.conversation(), msg);
            photoUI = PhotoUIInterface.getInterfaceImpl();
            photoUI.nav2PicPreviewPage(activity, objectsFetcher, this.message, true, bundle);
        } else {
            MessagePhotoObjectsFetcher objectsFetcher2 = new MessagePhotoObjectsFetcher();
            objectsFetcher2.mCursor = msg;
            objectsFetcher2.mConversation = msg.conversation();
            PhotoObject object = SpaceDoUtils.toPhotoObject(msg);
            SpaceDoUtils.bindConversation(object, msg.conversation());
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, objectsFetcher2, object, true, bundle);
        }
    }

    /**
     * The arguments come by position from the click listener: msgId holds the auth media id, while
     * msgId2 and pNames both hold the message's auth code, sent as "intent_key_emotion_auth_code"
     * and "p_name".
     */
    private void openEmotionPreview(Activity activity, String packageId, long emotionId, int emotionType, String imagePath, String msgId, String msgId2, String imageUrl, String msgIds, long topicId, String thirdPartyEmotionId, String pNames, int customWidth, int customHeight, String prUuid, int prType, String prUrl, String conversationId, long messageId) {
        // Praise emotions (package -10, pr type 1, a uuid) in simplified Chinese open a web page.
        // This happens only when a praise link can be built; otherwise the method falls through to
        // the standard preview.
        if (ActivityUtils.isSimplifiedChinese() && NumberUtils.toInt(packageId) == -10 && prType == 1 && !TextUtils.isEmpty(prUuid)) {
            Callback callback;
            final String quickLink = EmotionPreviewUtils.buildPraiseUrl(prUrl, prUuid);
            if (!TextUtils.isEmpty(quickLink)) {
                JSONObject object = new JSONObject();
                // When there is no message or conversation, the stored JSON is empty ("{}").
                if (!(this.message == null || this.message.conversation() == null)) {
                    try {
                        object.put("cid", this.message.conversation().conversationId());
                        object.put("expTime", ActivityUtils.getExpireTime());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                callback = new Callback() {
                    @Override
                    public void onProgress(Object aVoid, int i) {
                        handleProgress((Void) aVoid, i);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((Void) result);
                    }

                    // The web view opens only after the storage write succeeds. A failure shows an
                    // error and logs the code, reason and uuid instead.
                    public void handleSuccess(Void aVoid) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", quickLink);
                        Map<String, String> map = new HashMap();
                        map.put("type", String.valueOf(prType));
                        map.put("uuid", prUuid);
                        map.put("userWebview", "1");
                        UserTracker.getStatistics().ctrlClicked("chat_quickenmotion_like_preview", map);
                        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, bundle);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        ActivityUtils.showError(code, reason);
                        TraceUtil.log("im", null, StringUtils3.concat(new String[]{"[UserPictureHolder] setDomainStorageItem", " exception, code:", code, ",reason:", reason, ",uuid:", prUuid}));
                    }

                    public void handleProgress(Void aVoid, int i) {
                    }
                };
                if (this.activity != null) {
                    // When an activity is attached, the callback is wrapped by the tracker helper,
                    // with that activity passed along.
                    callback = UserTracker.getCallbackHelper().newCallback(callback, Callback.class, this.activity);
                }
                LightAppRuntimeReverseInterface.getInterfaceImpl().setDomainStorageItem("im_", "praise_story_info", object.toString(), true, callback);
                // Returns so that the standard emotion preview is not opened as well.
                return;
            }
        }

        // Package -10 still records the click here, with userWebview "0", before the standard
        // preview is opened below.
        if (NumberUtils.toInt(packageId) == -10) {
            Map<String, String> map = new HashMap();
            map.put("type", String.valueOf(prType));
            map.put("uuid", prUuid);
            map.put("userWebview", "0");
            UserTracker.getStatistics().ctrlClicked("chat_quickenmotion_like_preview", map);
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/im/emotion_preview", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_emotion_package_id", packageId);
                intent.putExtra("intent_key_emotion_id", emotionId);
                intent.putExtra("intent_key_emotion_type", emotionType);
                intent.putExtra("intent_key_emotion_media_id", imagePath);
                intent.putExtra("intent_key_emotion_auth_media_id", msgId);
                intent.putExtra("intent_key_emotion_auth_code", msgId2);
                intent.putExtra("intent_key_emotion_url", imageUrl);
                intent.putExtra("intent_key_emotion_auth_entity", msgIds);
                intent.putExtra("intent_key_emotion_topic_id", topicId);
                intent.putExtra("3rd_emotion_id", thirdPartyEmotionId);
                intent.putExtra("p_name", pNames);
                intent.putExtra("3rd_emotion_width", customWidth);
                intent.putExtra("3rd_emotion_height", customHeight);
                intent.putExtra("pr_uuid", prUuid);
                intent.putExtra("pr_type", prType);
                intent.putExtra("pr_url", prUrl);
                intent.putExtra("conversation_id", conversationId);
                intent.putExtra("message_id", messageId);
                return intent;
            }
        });
    }

    /**
     * Skipped unless all three views exist. When the message's text helper is visible, the image
     * sits in a bubble with dimen12 padding on the left, top and right, and its maximum size
     * shrinks by twice that padding. For example, a maximum of 200 with padding 12 gives 176.
     * Without text, there is no bubble, the full maximum applies, and the bubble cannot be
     * long-pressed.
     */
    @Override
    protected void bindBubbleContent() {
        super.bindBubbleContent();
        if (!(this.bubbleLayout == null || this.contentImage == null || this.imageLayout == null)) {
            int maxBubbleSize = ResourceUtils.getDimen(CommonR.dimen.chat_item_max_width);
            if (this.messageContentHelper.isVisible()) {
                ViewCompat.setBackground(this.bubbleLayout, ResourceUtils.getDrawable(this.isSend ? ImR.drawable.im_chatto_bg_normal : ImR.drawable.im_chatfrom_bg_normal));
                this.imageLayout.setPadding(DimenSizes.dimen12, DimenSizes.dimen12, DimenSizes.dimen12, 0);
                this.contentImage.setMaxWidth(maxBubbleSize - (DimenSizes.dimen12 * 2));
                this.contentImage.setMaxHeight(maxBubbleSize - (DimenSizes.dimen12 * 2));
                this.bubbleLayout.setLongClickable(true);
            } else {
                ViewCompat.setBackground(this.bubbleLayout, null);
                this.imageLayout.setPadding(0, 0, 0, 0);
                this.contentImage.setMaxWidth(maxBubbleSize);
                this.contentImage.setMaxHeight(maxBubbleSize);
                this.bubbleLayout.setLongClickable(false);
            }
        }
    }

    @Override
    public String getAccessibilityText() {
        // Joins the accessibility prefix with the "send image" string, in that order.
        return StringUtils3.concat(new String[]{getAccessibilityPrefix(), getString(CommonR.string.dt_accessibility_conversation_send_image)});
    }

    @Override
    public String getPicTip() {
        return getString(CommonR.string.lst_msg_tip_pic);
    }

    /**
     * Empty hook for subclasses, called once per bind after the listeners are set.
     */
    protected void onImageContentBound(Activity activity, com.alibaba.wukong.im.Message msg, MessageContent.ImageContent imageContent) {
    }

    /**
     * Empty hook for subclasses, called at the end of bindViews with the row's root view.
     */
    protected void onViewBound(View view) {
    }

    /**
     * Called early in bindExtra, before the options are built, with the photo object made from the
     * message.
     */
    protected abstract void bindPhotoStyle(PhotoObject photoObject);

    private void forwardImage(Activity activity, com.alibaba.wukong.im.Message message2, boolean forwardKeep) {
        this.photoHelper.refreshMsgTail(activity, message2, getContentView(), forwardKeep);
    }

    /**
     * Only http addresses gain the auth_bizEntity query parameter. Any other address, or one that
     * throws while being parsed, is returned unchanged.
     */
    private String buildAuthUri(com.alibaba.wukong.im.Message message, String originalUrl) {
        try {
            if (UrlUtils2.isHttpUrl(originalUrl)) {
                String bizEntity = ImageUrlUtils.getAuthBizEntity(message);
                Uri mediaId = Uri.parse(originalUrl);
                return mediaId.buildUpon().appendQueryParameter("auth_bizEntity", bizEntity).build().toString();
            }
        } catch (Exception e) {
        }
        return originalUrl;
    }

    /**
     * Plain holder for the file and address recorded by bindExtra. Both fields are set together
     * when it is created.
     */
    static class PendingImageInfo {
        String localId;
        String url;

        private PendingImageInfo() {
        }
    }
}
