/*
 * Renders a chat row for a reply message: the quoted source message (text, translation, image,
 * space-file preview or video thumbnail) above the reply text, plus an optional bar of service
 * buttons. bindViews runs first: it inflates the variant layout into the content stub, resolves
 * the views and installs the touch listeners. bindExtra then runs for each message: it creates the
 * gesture detectors, binds the quote and the reply, and inflates the service bar the first time a
 * message carries service actions. Touches on the quote area and the reply text pass through
 * GestureDetectorCompat instances whose listeners open the quoted media, link, topic page or the
 * source message itself. The tap handlers read the activity, message and quoteInfo fields set
 * during binding, so they act on the most recently bound message.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.impls.DetailPhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.video.VideoPlayerBizTypeEnum;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.fastjson.JSON;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Subclasses supply the variant layout id, content view setup, the touch-down hook and extra
 * content binding. Several views, such as quoteText, quoteArea and replyText, are used without
 * null checks, so the variant layout must contain their ids.
 */
public abstract class BaseReplyMsgViewHolder2 extends BaseMessageViewHolder {

    protected View replyContentContainer;
    protected InterceptableLinearLayout replyContentLayout;
    protected View quoteArea;
    protected TextView quoteText;
    protected TextView quoteTranslationText;
    protected TextView sendNickText;
    protected ImageView quoteImage;
    protected TextView replyText;
    protected View videoLayout;
    protected ImageView videoImage;
    protected TextView videoSizeText;
    protected TextView videoDurationText;
    /**
     * Set from updateSenderInfo when a reply message is bound. When it is null, bindQuoteContent
     * draws nothing and onSingleTapConfirmed returns false.
     */
    protected BaseReplyMsgViewHolder.QuoteInfo quoteInfo;
    protected ImageMagician imageMagician;
    /**
     * Holds what TopicEmotionUtils.isNotTopicConversation reports for the conversation. It chooses
     * 12sp or 14sp quote text, whether quote text is rendered clipped, and whether tapping the
     * quote area can open the topic page.
     */
    protected boolean isNarrowQuote;
    protected GradientDrawable quoteBackgroundShape;
    protected final boolean isReplyEnabled = true;

    /** Told when the text reply of a row's reply bar is tapped. */
    public interface ReplyListener {
        void onReplyClicked(Message message);

        /** A reply that quotes the message; the reply entry quotes the message it answers. */
        default void onQuoteReply(Message message) {
            // Delegating to onReplyClicked means an implementer only has to provide that one
            // method.
            onReplyClicked(message);
        }
    }

    /** Starts a reply to the message the way the message menu's reply entry does. */
    protected ReplyListener replyListener = message -> replyFromMenu(this.activity, message);

    /** The reply entry of a row: the chat page's reply menu action for the message. */
    static void replyFromMenu(Activity activity, Message message) {
        // The menu seed comes from the chat activity, so a null message or any other host activity
        // makes this a no-op.
        if (message != null && activity instanceof ChatMsgBaseActivity) {
            new ReplyMenuHandler().handle(activity, message.conversation(), message,
                    ((ChatMsgBaseActivity) activity).getMenuSeed(), null, ChatMenuBuilder.MenuItems.REPLY);
        }
    }
    /**
     * Each listener is created once per holder. ACTION_DOWN calls getNameLoader, and up or cancel
     * restores the row background; every event is then passed to the matching gesture detector.
     */
    private View.OnTouchListener quoteTouchListener;
    private View.OnTouchListener replyTouchListener;
    /**
     * Built in bindViews over replyText. updateNameView binds each message's text and mentions
     * into it, and hideOptionalViews gives it replyTouchListener.
     */
    private TextContentBinder replyTextLinker;
    private MessageExtraHelper replyLinkHandler;

    /**
     * Created lazily by initGestureDetectors on the first bindExtra with a non-null activity.
     * Until then both touch listeners return false for every event.
     */
    private GestureDetectorCompat quoteGestureDetector;
    private GestureDetectorCompat replyGestureDetector;
    /**
     * Captured in bindViews before any touch can change the background, so restoreBackground
     * always returns to the inflated background.
     */
    private Drawable originalBackground;

    /**
     * Inflated from its stub the first time a bound message has service actions and kept for later
     * binds. updateTopMarker finds the three buttons below inside it.
     */
    private View serviceLayout;
    private View checkAnswerButton;
    private View feedbackButton;
    private View createTicketButton;

    /**
     * Both defaults are replaced in bindViews by MessageTextRenderer.getScaledLineHeight for the
     * reply and quote views. They are passed to the renderer when drawing reply text and clipped
     * quote text.
     */
    private float replyTextSize = 24f;
    private float quoteTextSize = 13f;
    /**
     * Resolved once at class load from the application resources and shared by every row. It
     * colors quote text that carries a link.
     */
    private static final int highlightColor = AppContext2.getInstance().getApplication().getResources().getColor(AppResources9.ColorRes.ui_common_blue1_color);
    private GifImageView reminderGifView;

    public BaseReplyMsgViewHolder2(final boolean isSelf) {
        super(isSelf);
    }

    /**
     * Order matters here: activity and message are stored before anything else because the
     * listeners and private helpers read these fields rather than their own arguments.
     */
    @Override
    public void bindExtra(final Activity activity, final Message message, final int fold) {
        super.bindExtra(activity, message, fold);
        this.activity = activity;
        this.message = message;
        // In read-only mode, the at-me read statuses of a message with mentions are stored as JSON
        // in its localExtras before any content is bound.
        getNameScheme(message);
        Conversation conversation = message.conversation();
        if(null!=conversation) {
            setChatType(conversation.type());
        }
        // Detectors need an activity, so they are created here rather than in bindViews, and only
        // on the first call.
        initGestureDetectors(activity);
        updateNameView(activity, message);
        onBindContent(activity, message, fold);
        MessageRemindHelper.bindRemindIcon(activity, message, reminderGifView);

        // The service bar is inflated lazily and never removed. bindSvrActions receives the count
        // together with the layout and buttons, which stay null until the bar exists.
        int svrCount = MessageActionHelper.getSvrActionCount(message);
        if(null==serviceLayout && svrCount>0) {
            ViewStub svrStub = (ViewStub) rootView.findViewById(AppResources9.IdResources.stub_svr_layout);
            // Once inflated, the stub is no longer found, and a layout without it leaves
            // serviceLayout null. The check therefore repeats on later binds without inflating
            // twice.
            if(null!=svrStub) {
                serviceLayout = svrStub.inflate();
                updateTopMarker();
            }
        }
        MessageViewBinder.bindSvrActions(rootView, message, svrCount, serviceLayout, checkAnswerButton, feedbackButton, createTicketButton);
    }

    /**
     * Runs only when the message has at-mentions and the holder is read-only. A null or empty
     * status list leaves localExtras untouched, so any earlier msgReadStatus value stays.
     */
    private void getNameScheme(Message message) {

        if(DingMessageUtils.hasAtMentions(message) && isReadOnlyMode()) {
            List<AtMeStatusObject> atMeStatuses = ReadStatusTracker.Companion.getInstance().getAtMeStatuses(message);
            if (!CollectionUtils.isEmpty(atMeStatuses)) {
                message.localExtras().put("msgReadStatus", JSON.toJSONString(atMeStatuses));
            }
        }
    }

    /**
     * When contentViewStub is a ViewStub, its layout resource has to be set before inflate. The
     * inflated views are then found through itemView below.
     */
    @Override
    protected void bindViews(Activity activity, View view) {
        super.bindViews(activity, view);
        // The quote and reply part goes into the row's content stub, when the row has one.
        if (contentViewStub instanceof ViewStub) {
            ((ViewStub) contentViewStub).setLayoutResource(getVariantLayoutId());
            ((ViewStub) contentViewStub).inflate();
        }
        // These lookups run after the variant layout has been inflated into the content stub,
        // because the quote and reply views live in that layout.
        replyContentContainer = itemView.findViewById(AppResources9.IdResources.ll_reply_content_container);
        replyContentLayout = (InterceptableLinearLayout) itemView.findViewById(AppResources9.IdResources.ll_reply_content);
        quoteArea = itemView.findViewById(AppResources9.IdResources.ll_quote_area);
        sendNickText = (TextView) itemView.findViewById(AppResources9.IdResources.tv_send_nick);
        quoteText = (TextView) itemView.findViewById(AppResources9.IdResources.tv_quote_text);
        quoteTranslationText = (TextView) itemView.findViewById(AppResources9.IdResources.tv_quote_translation_text);
        quoteImage = (ImageView) itemView.findViewById(AppResources9.IdResources.iv_quote_img);
        replyText = (TextView) itemView.findViewById(AppResources9.IdResources.tv_reply_text);
        videoLayout = itemView.findViewById(AppResources9.IdResources.layout_video);
        videoImage = (ImageView) itemView.findViewById(AppResources9.IdResources.video_img);
        videoSizeText = (TextView) itemView.findViewById(AppResources9.IdResources.video_size);
        videoDurationText = (TextView) itemView.findViewById(AppResources9.IdResources.video_duration);
        originalBackground = itemView.getBackground();

        // Looked up on rootView and passed as is to MessageRemindHelper.bindRemindIcon on every
        // bind.
        reminderGifView = (GifImageView) rootView.findViewById(AppResources9.IdResources.iv_remind);

        if(quoteImage != null) {
            quoteImage.setBackground(DefaultDrawables.placeholder);
        }

        // The image artifact may come back null. showQuoteImage and showQuoteVideo skip loading in
        // that case.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        replyTextSize = MessageTextRenderer.getScaledLineHeight(replyText, 24f);
        quoteTextSize = MessageTextRenderer.getScaledLineHeight(quoteText, 13f);
        // Both helpers must exist before hideOptionalViews runs, because it hands
        // replyTouchListener to replyTextLinker.
        replyTextLinker = new TextContentBinder(activity, rootView, replyText, true);
        // The cast requires the host to be a ChatMsgBaseActivity; any other Activity throws
        // ClassCastException here.
        replyLinkHandler = new MessageExtraHelper((ChatMsgBaseActivity) activity, rootView);
        hideOptionalViews();
        // initContentView receives rootView only after every shared view and helper has been
        // resolved.
        initContentView(rootView);
    }

    protected abstract void initContentView(View contentView);

    /** The layout of the quote and reply part, inflated into the row's content stub. */
    public abstract int getVariantLayoutId();

    /**
     * Finds the three service buttons and gives them one shared click listener that dispatches on
     * the clicked view's id. It is called only right after the bar is inflated.
     */
    private void updateTopMarker() {
        if (serviceLayout != null) {
            checkAnswerButton = serviceLayout.findViewById(AppResources9.IdResources.check_answer);
            feedbackButton = serviceLayout.findViewById(AppResources9.IdResources.feedback);
            createTicketButton = serviceLayout.findViewById(AppResources9.IdResources.create_ticket);
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check-answer and feedback read the message from the row tag at click time,
                    // and a non-Message tag makes the click a no-op. Create-ticket uses the
                    // holder's message field instead.
                    Object itemData = rootView.getTag(AppResources9.IdResources.item_message_data);
                    if(!(itemData instanceof Message)) {
                        return;
                    }
                    Message message = (Message) itemData;
                    if (view.getId() == AppResources9.IdResources.check_answer) {
                        MessageActionHelper.checkAnswer(activity, message);
                    } else if (view.getId() == AppResources9.IdResources.feedback) {
                        MessageActionHelper.sendFeedback(activity, message, UserTracker.getCallbackManager().newCallback(new ResultCallback<Void>() {
                            @Override
                            public void onGetResult(Void result) {
                                // The feedback button is disabled only once the callback reports a
                                // result, so a failed send leaves it enabled.
                                feedbackButton.setEnabled(false);
                            }
                        }, ResultCallback.class, activity));
                    } else if (view.getId() == AppResources9.IdResources.create_ticket) {
                        MessageActionHelper.createTicket(activity, BaseReplyMsgViewHolder2.this.message);
                    }
                }
            };
            checkAnswerButton.setOnClickListener(onClickListener);
            feedbackButton.setOnClickListener(onClickListener);
            createTicketButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Installs the quote and reply touch listeners and a long-click on the reply that starts text
     * selection. The selection color comes from the dark-mode resource when
     * ConversationFilter.isDarkMode reports true.
     */
    private void hideOptionalViews() {
        initQuoteTouchListener();
        initReplyTouchListener();
        replyText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                int textColorId = AppResources9.ColorRes.ui_common_blue3_color;
                if (ConversationFilter.isDarkMode(message)) {
                    textColorId = AppResources9.ColorRes.text_select_bg_dark;
                }
                int color = ResourceUtils.getColor(textColorId);
                // The long click is consumed only if the selection controller reports that
                // selection started.
                return TextSelectionController.getInstance().startSelection(replyText, message, color);
            }
        });
        replyTextLinker.setOnTouchListener(replyTouchListener);
    }

    private void initQuoteTouchListener() {

        // The null check keeps a single listener instance per holder. The listener is still
        // attached to quoteArea on every call.
        if(quoteTouchListener == null) {
            quoteTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Actions other than down, up and cancel, such as move, only reach the gesture
                    // detector.
                    final int action = event.getActionMasked();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            getNameLoader();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            restoreBackground();
                            break;
                    }
                    // Returning the detector's result decides whether quoteArea keeps the gesture.
                    // singleTapListener.onDown returns true, so a down is claimed and the later
                    // up, tap and long-press events arrive.
                    if (quoteGestureDetector != null) {
                        return quoteGestureDetector.onTouchEvent(event);
                    }

                    // Before initGestureDetectors has run, false leaves every event to the view's
                    // own handling.
                    return false;
                }
            };
        }
        quoteArea.setOnTouchListener(quoteTouchListener);
    }

    private void initReplyTouchListener() {
        if(replyTouchListener == null) {
            replyTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            getNameLoader();
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            restoreBackground();
                            break;
                    }
                    // The reply detector uses doubleTapListener, so apart from double taps the
                    // result is whatever the detector reports for the event.
                    if (replyGestureDetector != null) {
                        return replyGestureDetector.onTouchEvent(event);
                    }

                    return false;
                }
            };
        }

        replyText.setOnTouchListener(replyTouchListener);
    }

    /**
     * Opens the quoted source message according to its content: linked content, a location, a
     * space-file preview when the content type is 6003, or else the given string parsed as a URI
     * and routed in-app. It does nothing unless the bound message is a reply with a source
     * message. Single taps on the quote text call it with quoteInfo.linkUrl.
     */
    private void updateNameText(String linkedAccounts) {

        MessageContent messageContent = message.messageContent();
        if(messageContent instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) messageContent;

            if(null!= replyMessageContent.getSourceMessage()) {
                Message sourceMsg = replyMessageContent.getSourceMessage();
                if(sourceMsg.messageContent() instanceof MessageContent.LinkedContent) {
                    ConversationFilter.openLinkedContent(replyMessageContent.getSourceMessage(), activity);
                } else if(sourceMsg.messageContent() instanceof MessageContent.GeoContent) {
                    MessageContent.GeoContent content = (MessageContent.GeoContent) sourceMsg.messageContent();
                    AnnouncementEditor.openLocation(activity, 0L, 0L, content);
                } else if(sourceMsg.messageContent().type() == 6003){
                    // The space file is taken from the source's third-party data. It is filled
                    // with a conversation id (the source's, falling back to the reply's), the
                    // source message id and the reply sender's id before the preview model is
                    // built.
                    SpaceFileDo sfd = (SpaceFileDo) MessageExtras.getThirdPartyDo(sourceMsg);
                    if (sourceMsg.conversation() != null) {
                        sfd.cid = sourceMsg.conversation().conversationId();
                    } else {
                        sfd.cid = message.conversation().conversationId();
                    }
                    sfd.messageId = String.valueOf(sourceMsg.messageId());
                    sfd.senderUid = String.valueOf(message.senderId());
                    // The preview source string depends on whether the reply's conversation is an
                    // interconnection conversation.
                    PreviewModel model = PreviewModel.create(sfd,"preview", DingMessageUtils.isInterconnectionConversation(message.conversation()) ? "im_connectivity" : "im_chat_detail");
                    CDocumentsInterfaceManager.openPreview(model);

                    CDocumentsService documentsService = TaurusSdk.getService(CDocumentsService.class);
                    // The preview is opened regardless. The click is tracked only when a documents
                    // service exists, the file can be previewed locally, and online preview is
                    // disabled or not possible for this file.
                    if (documentsService != null && ((!documentsService.isOnlinePreviewEnabled() || !CDocumentsInterfaceManager.isOnlinePreviewable(sfd)) && documentsService.canPreviewLocally(sfd))) {
                        DingMessageUtils.trackMessageClick(sourceMsg);
                    }
                } else if(!TextUtils.isEmpty(linkedAccounts)) {
                    Uri uri = Uri.parse(linkedAccounts);
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, uri, null);
                }
            }
        }
    }

    /**
     * Jumps to the quoted source message in the chat, and is bound to double taps on both the
     * quote area and the reply text. It needs a reply with a source message that has a non-empty
     * conversation id and a positive message id; for example, a source message id of 0 makes the
     * double tap do nothing.
     */
    private void applyGroupColors() {
        MessageContent messageContent = message.messageContent();
        if(messageContent != null && messageContent instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent) messageContent;
            Message sourceMessage = replyContent.getSourceMessage();
            if (sourceMessage == null) {
                return;
            }
            Conversation conversation = sourceMessage.conversation();
            String conversationId = null;
            if (conversation != null) {
                conversationId = conversation.conversationId();
            }
            long messageId = sourceMessage.messageId();
            // The activity is cast to ChatMsgBaseActivity to open the message, and the click is
            // counted only when the jump happens.
            if(!TextUtils.isEmpty(conversationId) && messageId > 0) {
                ((ChatMsgBaseActivity)activity).openMessage(conversationId, messageId, false);
                UserTracker.getStatistics().ctrlClicked("chat_quote_markdown_click");
            }
        }
    }

    /**
     * Sets the quote text size from isNarrowQuote. Then, for reply content only, it rebuilds
     * quoteInfo and binds the quote, the reply text with mentions, and the extra link handler. A
     * null message changes nothing.
     */
    protected void updateNameView(final Activity activity, Message message) {

        if(message == null) {
            return;
        }

        isNarrowQuote = TopicEmotionUtils.isNotTopicConversation(message.conversation());
        if(isNarrowQuote) {
            quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            quoteTranslationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            quoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            quoteTranslationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if(message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) message.messageContent();
            quoteInfo = updateSenderInfo(message);
            bindQuoteContent(replyMessageContent.getSourceMessage(), replyMessageContent);
            // bindQuoteContent has already rendered replyText once. The linker then binds the same
            // view again, adding mention info and read-only state.
            replyTextLinker.bind(message, MessageUtils2.getMentionInfo(message), isReadOnlyMode(), replyTextSize, true, 15);
            if(replyLinkHandler != null) {
                replyLinkHandler.bind(message);
            }
        }
    }

    private void bindQuoteContent(Message sourceMsg, MessageContent.ReplyMessageContent replyMessageContent) {
        boolean isClipped = true;
        if(quoteInfo == null) {
            return;
        }
        MessageTextRenderer.renderWithOptions(activity, message, replyText, replyMessageContent.getReplyText(), replyTextSize, true, 15);
        sendNickText.setText(replyMessageContent.getSourceNick());
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // A null or empty quote text leaves the builder empty, so setQuoteText hides the main
        // quote view.
        if(!TextUtils.isEmpty(quoteInfo.text)) {
            stringBuilder.append(quoteInfo.text);
        }
        // quoted text that carries a link is shown highlighted and handled as a plain click target
        if (!TextUtils.isEmpty(quoteInfo.linkUrl)) {
            // The span covers the whole quote text. Linked quotes are then set as plain text
            // without link movement, so a tap goes to the quote detector, which opens the link.
            stringBuilder.setSpan(new ForegroundColorSpan(highlightColor), 0, quoteInfo.text.length(), 17);
            isClipped = false;
        } else {
            isClipped = true;
        }

        // Narrow quotes always set both text views. Non-narrow quotes set them unclipped only when
        // there is no image, so a non-narrow image quote leaves both text views untouched.
        if (isNarrowQuote) {
            setQuoteText(quoteText,stringBuilder, isClipped);
            setQuoteText(quoteTranslationText,quoteInfo.originalText, isClipped);
        } else if (quoteInfo.imageInfo == null) {
            setQuoteText(quoteText, stringBuilder, false);
            setQuoteText(quoteTranslationText, quoteInfo.originalText, false);
        }

        // Because of short-circuiting, the space-file preview is tried only when there is no quote
        // image. If either reports true, quoteImage is sized from the source message and shown.
        if(!showQuoteImage(quoteInfo.imageInfo) && !showSpaceFilePreview(quoteInfo.spaceFile)) {
            quoteImage.setVisibility(View.GONE);
        } else {
            adjustMediaSize(quoteImage, sourceMsg);
            quoteImage.setVisibility(View.VISIBLE);
        }

        // The video thumbnail is handled separately from the image, so it is shown or hidden on
        // its own.
        showQuoteVideo(sourceMsg, quoteInfo.videoInfo);
    }

    /**
     * Null or empty content hides the view. Clipped content goes through MessageTextRenderer with
     * link movement, but the view no longer takes clicks or long clicks. Unclipped content is set
     * directly with no movement method.
     */
    private void setQuoteText(TextView quoteTextView, CharSequence quoteContent, boolean isClipped) {
        if (quoteTextView == null) {
            return;
        }
        if (TextUtils.isEmpty(quoteContent)) {
            quoteTextView.setVisibility(View.GONE);
            return;
        }
        quoteTextView.setVisibility(View.VISIBLE);

        if (isClipped) {
            MessageTextRenderer.renderWithOptions(activity, message, quoteTextView, quoteContent, quoteTextSize, true, 13);
            quoteTextView.setMovementMethod(LinkMovementProvider.getInstance());
            quoteTextView.setClickable(false);
            quoteTextView.setLongClickable(false);
        } else {
            quoteTextView.setText(quoteContent);
            quoteTextView.setMovementMethod(null);
        }
    }

    /**
     * Returns true for any non-null imageInfo, whether or not a loader was available, so the
     * caller still sizes and shows quoteImage.
     */
    private boolean showQuoteImage(ImageInfoBuilder.ImageInfo imageInfo) {
        boolean hasImage = false;
        if(imageInfo == null) {
            return hasImage;
        }

        if (imageMagician != null) {
            boolean isGif = ImageUtils.isGifUrl(imageInfo.url);
            ImageCacheReporter.report(imageInfo.reportTag, imageInfo.url, "");
            ImageUtils.resetImageView(activity, quoteImage);
            // Encryption metadata is written into imageInfo.extraParams itself, so that map must be
            // non-null whenever the source carries encryption parameters.
            String encryptMetaPath = EncryptUtils.getEncryptMetaPath(imageInfo.reportTag);
            // The encryption path is added only when one exists for the image's report tag, and it
            // travels to the loader inside imageInfo.extraParams.
            if (!TextUtils.isEmpty(encryptMetaPath)) {
                imageInfo.extraParams.put("encryptionMetas", encryptMetaPath);
            }
            imageMagician.setImageDrawable(quoteImage, imageInfo.url, null, imageInfo.imageType, true, false, isGif, imageInfo.extraParams, ImageParams.getDefault());
        }
        hasImage = true;

        return hasImage;
    }

    /**
     * Probes the image cache first with the key from space id, file id and type, then with the key
     * that also includes the file name. The first key found is loaded into quoteImage with no fade
     * or loading indicator and a corner radius of 10.
     */
    private boolean showSpaceFilePreview(SpaceDo spaceFile) {
        boolean hasImage = false;
        if(spaceFile == null) {
            return hasImage;
        }

        String key;
        boolean hasCache = false;
        key = SpaceDoUtils.getCacheKey(spaceFile.spaceId, spaceFile.fileId, spaceFile.fileType);
        if(!TextUtils.isEmpty(key) && imageMagician.hasImageCache(key)) {
            hasCache = true;
        } else {
            key = SpaceDoUtils.getCacheKey(spaceFile.spaceId, spaceFile.fileId, spaceFile.fileType, spaceFile.fileName);
            if(!TextUtils.isEmpty(key) && imageMagician.hasImageCache(key)) {
                hasCache = true;
            }
        }
        ImageCacheReporter.report(message, hasCache, false);
        if(hasCache) {
            // The cached load is keyed by the reply's local id. If the local id is empty, the
            // server message id is used instead.
            String msgKey = message.localId();
            if(TextUtils.isEmpty(message.localId())) {
                msgKey = String.valueOf(message.messageId());
            }
            ImageLoader2.ImageOptionsBuilder builder = ImageLoader2.ImageOptionsBuilder.create();
            builder.setFadeIn(false);
            builder.setShowLoading(false);
            builder.setCornerRadius(10);
            ImageUtils.resetImageView(activity, quoteImage);
            ImageLoader2.loadCachedImage(activity, quoteImage, msgKey, key, imageMagician, null, builder);
        } else {
            SpaceDoUtils.openSpaceFile(spaceFile, null);
            hasCache = true;
        }

        return hasCache;
    }

    /**
     * The message passed in is the quoted source message, so sizing and encryption metadata come
     * from it. A null videoInfo simply hides the video layout.
     */
    private void showQuoteVideo(Message message, VideoInfoBuilder.VideoInfo videoInfo2) {
        if(videoInfo2 != null) {
            adjustMediaSize(videoImage, message);
            videoLayout.setVisibility(View.VISIBLE);
            if (imageMagician != null) {
                String encryptMetaPath = EncryptUtils.getEncryptMetaPath(message);
                if (!TextUtils.isEmpty(encryptMetaPath)) {
                    // For encrypted sources, extraParams is replaced by ForwardChecker's image
                    // params for the message before the encryption path is added to it.
                    videoInfo2.extraParams = ForwardChecker.getInstance().buildImageParams(message, videoInfo2.extraParams);
                    videoInfo2.extraParams.put("encryptionMetas", encryptMetaPath);
                }
                imageMagician.setImageDrawable(videoImage, videoInfo2.thumbnailUrl, null, 0, true, false, videoInfo2.extraParams);
            }
            // Size and duration labels are filled even when no image loader exists to draw the
            // thumbnail.
            videoSizeText.setText(FileNameUtils.formatFileSize(videoInfo2.size));
            videoDurationText.setText(DurationFormatter.format(videoInfo2.duration));
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the image or video dimensions of the message within a 148dp square, with a 75dp
     * minimum. Other content types, or a result with zero width or height, leave the layout params
     * unchanged.
     */
    private void adjustMediaSize(ImageView imageView, Message message) {
        final int maxLen = ActivityUtils.dpToPx(activity, 148.0F);
        final int minLen = ActivityUtils.dpToPx(activity, 75.0F);
        ImageLoader2.ImageInfo imgSize = null;
        if (message.messageContent() instanceof MessageContent.ImageContent) {
            ImageLoader2.ImageBounds imageBounds = new ImageLoader2.ImageBounds(new ImageLoader2.ImageInfo(maxLen, maxLen), new ImageLoader2.ImageInfo(minLen, minLen));
            imgSize = ImageLoader2.fitSize(imageBounds, ImageInfoBuilder.getImageSize(message));
        } else if (message.messageContent() instanceof MessageContent.VideoContent) {
            ImageLoader2.ImageBounds imageBounds = new ImageLoader2.ImageBounds(new ImageLoader2.ImageInfo(maxLen, maxLen), new ImageLoader2.ImageInfo(minLen, minLen));
            imgSize = ImageLoader2.fitSize(imageBounds, ImageInfoBuilder.getVideoSize(message));
        }

        if (imgSize != null && imgSize.getHeight() != 0 && imgSize.getWidth() != 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if(layoutParams == null) {
                // A view without layout params gets new ones sized to the fitted result. Existing
                // params are changed in place and set again so that the view lays out anew.
                layoutParams = new ViewGroup.LayoutParams(imgSize.getWidth(), imgSize.getHeight());
            } else {
                layoutParams.width = imgSize.getWidth();
                layoutParams.height = imgSize.getHeight();
            }
            imageView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Puts back the background captured in bindViews. Both touch listeners call it on every up or
     * cancel.
     */
    protected void restoreBackground() {
        itemView.setBackgroundDrawable(originalBackground);
    }

    /**
     * A null activity leaves both detectors unset. Each detector is made once per holder and
     * reused across binds.
     */
    private void initGestureDetectors(final Activity activity) {
        if(activity == null) {
            return;
        }
        if (quoteGestureDetector == null) {
            // The quote detector needs single-tap confirmation, long press and double tap, while
            // the reply detector only reacts to double taps.
            quoteGestureDetector = new GestureDetectorCompat(activity, singleTapListener);
        }
        if (replyGestureDetector == null) {
            replyGestureDetector = new GestureDetectorCompat(activity, doubleTapListener);
        }
    }

    /**
     * Handles taps on the quote area: image, video, link and topic reference.
     */
    private final GestureDetector.SimpleOnGestureListener singleTapListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true on down lets the quote area's touch listener claim the gesture, so the
        // confirmation, long press and double tap can follow.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Hits are tested in a fixed order: image or space file, then video, then link text,
            // then topic reference. The first hit handles the tap.
            if(quoteInfo == null) {
                return false;
            }

            if (quoteInfo.imageInfo != null || quoteInfo.spaceFile != null) {
                if (isPointInView(e, quoteImage)) {
                    // quote image or space file preview
                    bindParams();
                    if(quoteInfo.imageInfo != null) {
                        TrackInfoUtil.trackReplyPath(activity, quoteInfo.imageInfo.url, message, false);
                    } else {
                        if(quoteInfo.spaceFile != null) {
                            TrackInfoUtil.trackFileReply(activity, quoteInfo.spaceFile, message, true);
                        } else {
                            Logger3.log("BaseReplyMsgViewHolder", "quote image info is null.");
                        }
                    }

                    return true;
                }
            }

            if(quoteInfo.videoInfo != null) {
                if(isPointInView(e, videoLayout)) {
                    onVideoClick(quoteInfo.videoInfo);
                    return true;
                }
            }

            if (!TextUtils.isEmpty(quoteInfo.linkUrl)) {
                // A link tap counts only on quoteText. It opens through updateNameText with the
                // link and is tracked when the reply has a conversation.
                if(isPointInView(e, quoteText)) {
                    updateNameText(quoteInfo.linkUrl);
                    if(message.conversation() != null) {
                        TrackInfoUtil.trackLinkPath(activity,quoteInfo.linkUrl, message.conversation().conversationId(), message.messageId());
                    }
                    return true;
                }
            }

            // The topic page opens only for narrow quotes outside burn chats with a non-zero
            // reference id, and only when the tap lands in quoteArea.
            if (isNarrowQuote && !ConversationFilter.isBurnChat(message.conversation()) && quoteInfo.referenceId != 0) {
                if(isPointInView(e, quoteArea)) {
                    TopicReplyParams params = new TopicReplyParams(MessageUtils2.getTopicSource(message), quoteInfo.referenceId);
                    if(message != null) {
                        params.conversation = message.conversation();
                        params.parentId = message.messageId();
                        params.sourceId = message.createdAt();
                        params.messageId = message.messageId();
                        params.senderId = message.senderId();
                    }
                    TopicPageOpener.open(activity, params);
                    ReplyTracker.trackClick(message.conversation(), "extend_reference_click");
                }
            }
            // A tap that hits nothing is still reported as handled.
            return true;
        }

        // A long press on the quote is forwarded to the row content's long click, so the quote
        // shares the row's long-press handling.
        @Override
        public void onLongPress(MotionEvent e) {
            if(replyContentLayout != null) {
                replyContentLayout.performLongClick();
            }
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            applyGroupColors();
            return true;
        }
    };

    /**
     * Attached to the reply text's detector. Only a double tap acts, and it jumps to the source
     * message through applyGroupColors.
     */
    private final GestureDetector.OnGestureListener doubleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            applyGroupColors();
            return true;
        }
    };

    /**
     * Opens the picture preview for the quoted image or space file.
     */
    private void bindParams() {
        // The source message is null when the bound message isn't a reply. The image branch still
        // works then, while the space-file branch passes that null along.
        Message srcMsg = null;
        MessageContent msgContent = message.messageContent();
        if(msgContent instanceof MessageContent.ReplyMessageContent) {
            srcMsg = ((MessageContent.ReplyMessageContent) msgContent).getSourceMessage();
        }
        if (quoteInfo.imageInfo != null) {
            // Image case: a single photo object from the quoted image, with swipe-to-dismiss, the
            // tangle mark disabled, conversation restrictions applied for the source message, and
            // a swipe object anchored on quoteImage.
            PhotoObject po = MdLauncher.createPhotoObject(message, quoteInfo.imageInfo.photoUrl, quoteInfo.imageInfo);
            PhotoObject[] po2 = new PhotoObject[]{po};
            Bundle params = new Bundle();
            params.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            params.putBoolean("is_disable_tangle_mark", true);
            ConversationRestrictions.INSTANCE.applyConversationMessage(message.conversation(), srcMsg, params);
            params.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(message.messageId(), quoteImage));
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, po2,
                    null, true, params);
            String cid = "";
            if (message.conversation() != null) {
                cid = message.conversation().conversationId();
            }
            long msgId = message.messageId();
            String mediaId = MediaUrlResolver2.getMediaId(quoteInfo.imageInfo.photoUrl);
            long senderId = message.senderId();
            // The preview report uses the media id from the photo URL, together with the reply's
            // message id, conversation id and sender.
            ImageTool.reportImagePreview(mediaId, msgId, cid, senderId);
        } else if(quoteInfo.spaceFile != null) {
            Bundle params = new Bundle();
            params.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            params.putBoolean("is_disable_tangle_mark", true);
            params.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(message.messageId(), quoteImage));
            ConversationRestrictions.INSTANCE.applyConversationMessage(message.conversation(), srcMsg, params);
            // Space-file case: the preview pages through a fetcher that holds only the source
            // message, and the report uses the space file id as media id.
            List<Message> messages = new ArrayList<Message>(1);
            messages.add(srcMsg);
            DetailPhotoObjectsFetcher fetcher = new DetailPhotoObjectsFetcher(messages, srcMsg, message.conversation());
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(activity, fetcher, srcMsg, true, params);

            String cid = "";
            if (message.conversation() != null) {
                cid = message.conversation().conversationId();
            }
            long msgId = message.messageId();
            String mediaId = quoteInfo.spaceFile.fileId;
            long senderId = message.senderId();
            ImageTool.reportImagePreview(mediaId, msgId, cid, senderId);
        }
    }

    private void onVideoClick(VideoInfoBuilder.VideoInfo videoInfo2) {
        // Playback is stopped before anything else, even when the source message turns out to be
        // missing.
        BootstrapHolder.getInstance().stop();

        Message sourceMsg = null;
        MessageContent messageContent = message.messageContent();
        if(messageContent instanceof MessageContent.ReplyMessageContent) {
            sourceMsg = ((MessageContent.ReplyMessageContent) messageContent).getSourceMessage();
        }
        if(sourceMsg == null) {
            Logger3.log("BaseReplyMsgViewHolder", "base reply open video sourceMsg null");
            return;
        }

        // When a watermark is required or the V3 player is not enabled for the file type, only
        // content types 103 and 202 go on to bindUserTypeTag, and other types do nothing.
        // Otherwise the V3 player opens the play source directly.
        if (ForwardChecker.getInstance().isWatermarkRequired(sourceMsg) || !VideoPlaybackHelper.isVideoPlayerV3Enabled(videoInfo2.playSource.fileType())) {
            String cid = null;
            int type = 0;
            if(sourceMsg.conversation() != null) {
                cid = sourceMsg.conversation().conversationId();
            }
            if(sourceMsg.messageContent() != null) {
                type = sourceMsg.messageContent().type();
            }
            if(type == 103
                    || type == 202) {
                bindUserTypeTag(activity, sourceMsg);
            }
        } else {
            VideoPlaybackHelper.openVideoPlayer(activity, sourceMsg, videoInfo2.playSource, VideoPlayerBizTypeEnum.UNDEFINED);
            if(videoInfo2.playSource != null) {
                // The preview report uses the media id from the play URL and the reply's message
                // id, conversation id and sender, not the source's.
                String cid = MediaUrlResolver2.getMediaId(videoInfo2.playSource.url());
                long localMsgId = message.messageId();
                String remoteId = message.conversation().conversationId();
                long senderId = message.senderId();
                VideoLogReporter.reportPreview(cid, localMsgId, remoteId, senderId);
            }

        }
    }

    /**
     * For video content, counts the file type and opens the V3 player when it is enabled for that
     * type and no forward watermark is required; otherwise it falls back to
     * VideoUtil.previewVideo. It then reports the preview with the reply's ids.
     */
    private void bindUserTypeTag(Activity activity, Message msg) {
        if(msg.messageContent() instanceof MessageContent.VideoContent) {
            boolean isForwardWatermarkEnabled = ForwardChecker.getInstance().isWatermarkRequired(msg);
            MessageContent.VideoContent videoContent = (MessageContent.VideoContent) msg.messageContent();
            UserTracker.getStatistics().commitCountEvent("im", "video_type", videoContent.fileType(), 1.0D);
            if(msg.messageId() == msg.messageId()
                    && VideoPlaybackHelper.isVideoPlayerV3Enabled(videoContent.fileType()) && !isForwardWatermarkEnabled ) {
                VideoPlaybackHelper.openVideoPlayer(activity, msg, videoContent, VideoPlayerBizTypeEnum.UNDEFINED);
            } else {
                VideoUtil.previewVideo(activity, msg, VideoPlayerBizTypeEnum.UNDEFINED);
            }
            String cid = MediaUrlResolver2.getMediaId(videoContent.url());
            long localMsgId = message.messageId();
            String remoteId = message.conversation().conversationId();
            long senderId = message.senderId();
            VideoLogReporter.reportPreview(cid, localMsgId, remoteId, senderId);

        }
    }

    /**
     * Tests the event's coordinates against targetView's hit rectangle, which getHitRect gives in
     * the coordinates of targetView's parent. All four edges are inclusive: with a rect of left 20
     * and right 120, a tap at x = 120 counts as inside, while x = 121 does not.
     */
    private boolean isPointInView(MotionEvent motionEvent, View targetView) {
        Rect rect = new Rect();
        targetView.getHitRect(rect);
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        return x >= (float) rect.left && x <= (float) rect.right && y >= (float) rect.top && y <= (float) rect.bottom;
    }

    @Override
    public String getAccessibilityText() {
        // Spoken as sender, send phrase, quote text and then reply text. The reply part falls back
        // to an empty string when replyText is null.
        String senderDescription = getSenderName();
        String sendText = getString(AppResources9.StringIds.dt_accessibility_conversation_send);

        String quoteString = quoteText.getText().toString();
        String replyString = "";
        if (replyText != null) {
            replyString = replyText.getText().toString();
        }
        return StringUtils3.concat(senderDescription, sendText, quoteString, replyString);
    }

    @Override
    public String getQuoteAccessibilityText() {
        // Same content as getAccessibilityText, without the sender and the send phrase.
        String quoteString = quoteText.getText().toString();
        String replyString = "";
        if (replyText != null) {
            replyString = replyText.getText().toString();
        }

        return StringUtils3.concat(quoteString, replyString);
    }

    /**
     * Builds the QuoteInfo from the source message through BaseReplyMsgViewHolder.getNameScheme
     * and stamps it with the reply's topic id. It returns null for a null or non-reply message or
     * when no info is built; a referenceId of 0 keeps the topic tap from acting.
     */
    private static BaseReplyMsgViewHolder.QuoteInfo updateSenderInfo(Message message) {
        BaseReplyMsgViewHolder.QuoteInfo result = null;
        if(message == null) {
            return result;
        }
        MessageContent messageContent = message.messageContent();
        if(messageContent instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent) messageContent;
            result = BaseReplyMsgViewHolder.getNameScheme(replyMessageContent.getSourceMessage());
        }
        if(result != null) {
            result.referenceId = TopicEmotionUtils.getTopicId(message);
        }
        return result;
    }

    /**
     * Called on ACTION_DOWN by both the quote and the reply touch listeners, before the event
     * reaches any detector.
     */
    protected abstract void getNameLoader();

    /**
     * Called from bindExtra after the quote and reply are bound, and before the remind icon and
     * service actions.
     */
    protected abstract void onBindContent(final Activity activity, final Message message, final int fold);

}
