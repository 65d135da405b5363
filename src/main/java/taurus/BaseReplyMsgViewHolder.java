/*
 * Renders a chat row for a reply message: a quoted excerpt of the source message (text, link,
 * image, cloud file or video) above the reply text, plus an optional row of service action
 * buttons. initViews resolves the views and attaches touch listeners once; each bindExtra call
 * creates the gesture detectors on first use, rebuilds the QuoteInfo from the source message,
 * binds it, and then lets the subclass bind its own content. QuoteInfo comes from static helpers
 * that first ask a globally set QuoteProvider, then derive fields by message type, and finally
 * fall back to a plain summary text. Single taps on the quote area are routed by hit area to an
 * image or file preview, video playback, link opening or a topic page, and a double tap on the
 * quote or reply text jumps to the source message. Subclasses supply the touch-down hook, their
 * extra views and their extra binding.
 */
package taurus;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.impls.DetailPhotoObjectsFetcher;
import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;
import com.alibaba.android.dingtalkim.views.InterceptableLinearLayout;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base view holder for reply rows; the quoteInfo, compactMode and view fields are shared between
 * the bind methods and the touch listeners, so the listeners always act on the most recently bound
 * message.
 */
public abstract class BaseReplyMsgViewHolder extends AbsUserMsgViewHolder {
    /**
     * Resolved once when the class is loaded, from the application's resources, so the application
     * context must already be set up before any reply row class is touched.
     */
    private static final int quoteSpanColor = AppContext2.getInstance().getApplication().getResources().getColor(R.color.ui_common_blue1_color);
    /**
     * True when the bound message belongs to a topic conversation; set on each bind by
     * updateNameView and read by the quote binding and the single-tap routing.
     */
    protected boolean compactMode;
    protected View replyLayout;
    protected TextView sendNickText;
    protected InterceptableLinearLayout contentLayout;
    protected TextView quoteText;
    protected TextView quoteTranslationText;
    protected ImageView quoteImage;
    protected TextView replyText;
    protected View quoteArea;
    protected View videoLayout;
    protected ImageView videoImage;
    protected TextView videoSizeText;
    protected TextView videoDurationText;
    private GifImageView remindImage;
    protected View replyTextLayout;
    protected View dividerLine;
    /**
     * Both touch listeners are created at most once and then reused, so calling initViews again
     * rewires the same instances instead of stacking new ones.
     */
    private View.OnTouchListener quoteTouchListener;
    private View.OnTouchListener replyTouchListener;
    protected View emotionLayout;
    private View serverLayout;
    private View checkAnswerView;
    private View feedbackView;
    private View createTicketView;
    private TextContentBinder textSelectHelper;
    /**
     * Read once from the gray config at construction and fixed for the holder's lifetime.
     */
    protected final boolean isSelectableMode;
    private GestureDetectorCompat quoteGestureDetector;
    private GestureDetectorCompat replyGestureDetector;
    /**
     * Line heights used when rendering text; the constructor defaults of 24 and 13 hold only until
     * initViews replaces them with values scaled for the actual text views.
     */
    private float replyTextSize;
    private float quoteTextSize;
    private MessageExtraHelper replyMarkdownHelper;
    /**
     * Recomputed on every bind and may be null when the source message yields nothing, so each
     * listener checks it before use.
     */
    protected QuoteInfo quoteInfo;
    /**
     * Static, so one provider is shared by every reply row and by the static getQuoteInfo helpers;
     * it stays null until setQuoteProvider is called.
     */
    private static QuoteProvider quoteProvider;
    protected View contentContainer;
    /** Whether the row may mark a mention of my group role (the group role feature). */
    protected final boolean atMyRoleEnabled = ImGrayConfig.isGroupRoleFeatureEnabled();
    /** Starts a reply to the message the way the message menu's reply entry does. */
    protected BaseReplyMsgViewHolder2.ReplyListener replyListener = message -> BaseReplyMsgViewHolder2.replyFromMenu(this.activity, message);
    protected GradientDrawable bubbleBackground;
    /**
     * The row's background as it was when views were resolved, put back by restoreBackground when
     * a touch ends.
     */
    private Drawable savedBackground;
    protected ImageMagician imageMagician;
    private final GestureDetector.SimpleOnGestureListener quoteGestureListener;
    private final GestureDetector.OnGestureListener replyGestureListener;

    /**
     * Only sets defaults and builds the gesture listeners; the detectors that drive them are
     * created later in initGestureDetectors because they need an Activity.
     */
    public BaseReplyMsgViewHolder(boolean isMine) {
        super(isMine);
        this.replyTextSize = 24.0f;
        this.quoteTextSize = 13.0f;
        this.replyMarkdownHelper = null;
        this.quoteGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent event) {
                BaseReplyMsgViewHolder.this.openMarkdownQuote();
                return true;
            }

            // Returning true from onDown makes the detector, and therefore the quote touch
            // listener, claim the gesture on ACTION_DOWN, so the quote area keeps receiving the
            // move, up and tap events.
            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            // A long press on the quote area is forwarded to the content layout, so it shows the
            // same long-click behaviour as the rest of the bubble.
            @Override
            public void onLongPress(final MotionEvent e) {
                if (BaseReplyMsgViewHolder.this.contentLayout != null) {
                    BaseReplyMsgViewHolder.this.contentLayout.performLongClick();
                }
            }

            // Checks run in a fixed order and the first hit wins: image or cloud file over the
            // quote image, then video over the video layout, then link over the quote text, then
            // the topic jump over the whole quote area.
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                if (BaseReplyMsgViewHolder.this.quoteInfo == null) {
                    return false;
                }
                // isInsideView compares the event's coordinates, which are relative to the view
                // that got the touch, with the target's hit rect, which is in its parent's
                // coordinates, so the targets are expected to sit directly inside the touched
                // view.
                if ((BaseReplyMsgViewHolder.this.quoteInfo.imageInfo != null || BaseReplyMsgViewHolder.this.quoteInfo.spaceFile != null) && BaseReplyMsgViewHolder.this.isInsideView(e, BaseReplyMsgViewHolder.this.quoteImage)) {
                    BaseReplyMsgViewHolder.this.createMemberBadge();
                    if (BaseReplyMsgViewHolder.this.quoteInfo.imageInfo != null) {
                        TrackInfoUtil.trackReplyPath(BaseReplyMsgViewHolder.this.activity, BaseReplyMsgViewHolder.this.quoteInfo.imageInfo.url, BaseReplyMsgViewHolder.this.message, false);
                    }
                    else if (BaseReplyMsgViewHolder.this.quoteInfo.spaceFile != null) {
                        TrackInfoUtil.trackFileReply(BaseReplyMsgViewHolder.this.activity, BaseReplyMsgViewHolder.this.quoteInfo.spaceFile, BaseReplyMsgViewHolder.this.message, true);
                    }
                    else {
                        LogUtils.warn("BaseReplyMsgViewHolder", "quote image info is null.");
                    }
                    return true;
                }
                // The video layout only counts when the quote carries video info, so a tap on a
                // hidden video area falls through to the later checks.
                if (BaseReplyMsgViewHolder.this.quoteInfo.videoInfo != null && BaseReplyMsgViewHolder.this.isInsideView(e, BaseReplyMsgViewHolder.this.videoLayout)) {
                    BaseReplyMsgViewHolder.this.openQuotedVideo(BaseReplyMsgViewHolder.this.quoteInfo.videoInfo);
                    return true;
                }
                // Link opening depends only on linkUrl; updateNameText then picks how to open it
                // from the type of the source message.
                if (!TextUtils.isEmpty(BaseReplyMsgViewHolder.this.quoteInfo.linkUrl) && BaseReplyMsgViewHolder.this.isInsideView(e, BaseReplyMsgViewHolder.this.quoteText)) {
                    BaseReplyMsgViewHolder.this.updateNameText(BaseReplyMsgViewHolder.this.quoteInfo.linkUrl);
                    if (BaseReplyMsgViewHolder.this.message.conversation() != null) {
                        TrackInfoUtil.trackLinkPath(BaseReplyMsgViewHolder.this.activity, BaseReplyMsgViewHolder.this.quoteInfo.linkUrl, BaseReplyMsgViewHolder.this.message.conversation().conversationId(), BaseReplyMsgViewHolder.this.message.messageId());
                    }
                    return true;
                }
                // The topic page opens only in compact mode, outside burn-after-reading chats, and
                // only when getQuoteInfo found a nonzero topic id for the message.
                if (BaseReplyMsgViewHolder.this.compactMode && !ConversationFilter.isBurnChat(BaseReplyMsgViewHolder.this.message.conversation()) && BaseReplyMsgViewHolder.this.quoteInfo.referenceId != 0L && BaseReplyMsgViewHolder.this.isInsideView(e, BaseReplyMsgViewHolder.this.quoteArea)) {
                    // The conversation id is null when the message has no conversation; the
                    // remaining fields are filled in from the current reply message, whose id
                    // serves as both parentId and messageId.
                    final TopicReplyParams params = new TopicReplyParams((BaseReplyMsgViewHolder.this.message.conversation() == null) ? null : BaseReplyMsgViewHolder.this.message.conversation().conversationId(), BaseReplyMsgViewHolder.this.quoteInfo.referenceId);
                    if (BaseReplyMsgViewHolder.this.message != null) {
                        params.conversation = BaseReplyMsgViewHolder.this.message.conversation();
                        params.parentId = BaseReplyMsgViewHolder.this.message.messageId();
                        params.sourceId = BaseReplyMsgViewHolder.this.message.createdAt();
                        params.messageId = BaseReplyMsgViewHolder.this.message.messageId();
                        params.senderId = BaseReplyMsgViewHolder.this.message.senderId();
                    }
                    TopicPageOpener.open(BaseReplyMsgViewHolder.this.activity, params);
                    ReplyTracker.track(BaseReplyMsgViewHolder.this.message.conversation(), "extend_reference_click");
                }
                // Any tap inside the quote area is reported as consumed once quoteInfo exists,
                // even when no target matched.
                return true;
            }
        };
        // Unlike the quote listener, this one keeps the default onDown result of false, so the
        // reply detector does not claim ordinary touches and the reply text keeps its own
        // long-click and link handling; the double tap still fires on the second down.
        this.replyGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent event) {
                BaseReplyMsgViewHolder.this.openMarkdownQuote();
                return true;
            }
        };
        this.isSelectableMode = ImGrayConfig.isAtStatusOptimizeEnabled();
    }

    /**
     * Replaces the shared provider for all rows; passing null makes getNameScheme skip straight to
     * the built-in derivation.
     */
    public static void setQuoteProvider(final QuoteProvider nameLoader) {
        BaseReplyMsgViewHolder.quoteProvider = nameLoader;
    }

    /**
     * Returns the provider set by setQuoteProvider, or null if none was set.
     */
    public static QuoteProvider getNameLoader() {
        return BaseReplyMsgViewHolder.quoteProvider;
    }

    /**
     * Quote widgets come from the row view and the reply/remind/divider views from rootView. Order
     * matters: textSelectHelper must exist before updateAvatarBadge wires its touch listener, and
     * initSubViews runs last so subclasses see the base views already resolved.
     */
    @Override
    protected void initViews(final Activity activity, final View rootView) {
        // When a subclass names a reply layout, it is inflated into the bubble container first so
        // the lookups below can find its views; with 0 the row layout must already contain them.
        final int replyLayoutId = this.getReplyLayoutId();
        if (replyLayoutId != 0 && this.bubbleContainer != null) {
            LayoutInflater.from(activity).inflate(replyLayoutId, this.bubbleContainer, true);
        }
        // Quote and reply widgets are looked up under the row view; any that are missing stay
        // null, and several later calls dereference them without a check.
        this.contentContainer = this.view.findViewById(R.id.ll_reply_content_container);
        this.contentLayout = (InterceptableLinearLayout)this.view.findViewById(R.id.ll_reply_content);
        this.quoteArea = this.view.findViewById(R.id.ll_quote_area);
        this.sendNickText = (TextView)this.view.findViewById(R.id.tv_send_nick);
        this.quoteText = (TextView)this.view.findViewById(R.id.tv_quote_text);
        this.quoteTranslationText = (TextView)this.view.findViewById(R.id.tv_quote_translation_text);
        this.quoteImage = (ImageView)this.view.findViewById(R.id.iv_quote_img);
        this.replyText = (TextView)this.view.findViewById(R.id.tv_reply_text);
        this.videoLayout = this.view.findViewById(R.id.layout_video);
        this.videoImage = (ImageView)this.view.findViewById(R.id.video_img);
        this.videoSizeText = (TextView)this.view.findViewById(R.id.video_size);
        this.videoDurationText = (TextView)this.view.findViewById(R.id.video_duration);
        // Captured before any touch can change the background, so restoreBackground returns to the
        // layout's own drawable.
        this.savedBackground = this.view.getBackground();
        // These views are looked up under rootView, not under the row view used above.
        this.remindImage = (GifImageView)rootView.findViewById(R.id.iv_remind);
        this.replyLayout = rootView.findViewById(R.id.layout_reply);
        this.replyTextLayout = rootView.findViewById(R.id.rl_reply_text);
        this.dividerLine = rootView.findViewById(R.id.divider_line);
        this.emotionLayout = rootView.findViewById(R.id.ll_reply_emotion);
        // setBackground exists only from API 16 (JELLY_BEAN) on; older releases need the
        // deprecated setBackgroundDrawable, and both set the same placeholder behind the quote
        // image.
        if (this.quoteImage != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.quoteImage.setBackground(DefaultDrawables.placeholder);
            }
            else {
                this.quoteImage.setBackgroundDrawable(DefaultDrawables.placeholder);
            }
        }
        this.imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
        // Converts the default sizes of 24 and 13 into line heights that match each text view's
        // scaled font; bindQuoteContent and bindTextView render with these values.
        this.replyTextSize = MessageTextRenderer.getScaledLineHeight(this.replyText, 24.0f);
        this.quoteTextSize = MessageTextRenderer.getScaledLineHeight(this.quoteText, 13.0f);
        // The helper owns the reply text binding and receives the reply touch listener in
        // updateAvatarBadge, so it must exist before that call.
        this.textSelectHelper = new TextContentBinder(activity, rootView, this.replyText, ImGrayConfig.isTranslateViewOptEnabled());
        // The markdown helper exists only when the translate view option is off; updateNameView
        // checks it for null before binding. The cast requires the activity to be a
        // ChatMsgBaseActivity.
        if (!ImGrayConfig.isTranslateViewOptEnabled()) {
            this.replyMarkdownHelper = new MessageExtraHelper((ChatMsgBaseActivity)activity, rootView);
        }
        this.updateAvatarBadge();
        this.initSubViews(rootView);
    }

    /**
     * Runs once, right after the service action layout is inflated from its stub, and gives its
     * three buttons one shared click listener.
     */
    private void logMessageView() {
        if (this.serverLayout != null) {
            this.checkAnswerView = this.serverLayout.findViewById(R.id.check_answer);
            this.feedbackView = this.serverLayout.findViewById(R.id.feedback);
            this.createTicketView = this.serverLayout.findViewById(R.id.create_ticket);
            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener reads the message from the root view's tag at click time rather
                    // than capturing it, so a recycled row acts on whatever message is currently
                    // tagged; without a Message tag the click does nothing.
                    final Object tag = BaseReplyMsgViewHolder.this.rootView.getTag(R.id.item_message_data);
                    if (!(tag instanceof Message)) {
                        return;
                    }
                    final Message message = (Message)tag;
                    final int id = v.getId();
                    if (id == R.id.check_answer) {
                        MessageActionHelper.checkAnswer(BaseReplyMsgViewHolder.this.activity, message);
                    }
                    else if (id == R.id.feedback) {
                        // After the feedback call reports a result, the feedback button is
                        // disabled so it cannot be pressed again for this view.
                        MessageActionHelper.sendFeedback(BaseReplyMsgViewHolder.this.activity, message, UserTracker.getEventButler().newCallback(new ResultCallback() {
                            @Override
                            public void onGetResult(final Object result) {
                                this.onFeedbackSent((Void)result);
                            }

                            public void onFeedbackSent(final Void data) {
                                BaseReplyMsgViewHolder.this.feedbackView.setEnabled(false);
                            }
                        }, ResultCallback.class, BaseReplyMsgViewHolder.this.activity));
                    }
                    else if (id == R.id.create_ticket) {
                        MessageActionHelper.createTicket(BaseReplyMsgViewHolder.this.activity, BaseReplyMsgViewHolder.this.message);
                    }
                }
            };
            this.checkAnswerView.setOnClickListener(listener);
            this.feedbackView.setOnClickListener(listener);
            this.createTicketView.setOnClickListener(listener);
        }
    }

    /**
     * Attaches the quote touch listener, then the reply touch listener, then a long-click handler
     * on the reply text that starts text selection with a dark-mode or light-mode highlight
     * colour.
     */
    private void updateAvatarBadge() {
        this.updateTopMarker();
        this.hideOptionalViews();
        this.replyText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return TextSelectionController.getInstance().startSelection(BaseReplyMsgViewHolder.this.replyText, BaseReplyMsgViewHolder.this.message, ResourceUtils.getColor(ConversationFilter.isDarkMode(BaseReplyMsgViewHolder.this.message) ? R.color.text_select_bg_dark : R.color.ui_common_blue3_color));
            }
        });
        // Hands the same reply listener to the text helper as well, so touches reach it through
        // the helper's own wiring.
        this.textSelectHelper.setOnTouchListener(this.replyTouchListener);
    }

    /**
     * Creates the quote touch listener on first use and attaches it to the quote area; quoteArea
     * must have been resolved or this throws.
     */
    private void updateTopMarker() {
        if (this.quoteTouchListener == null) {
            this.quoteTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    final int eventAction = event.getActionMasked();
                    switch (eventAction) {
                        // The down hook is paired with restoreBackground on up or cancel, so a
                        // cancelled gesture also restores the item.
                        case MotionEvent.ACTION_DOWN: {
                            BaseReplyMsgViewHolder.this.getBadgeLoader();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            BaseReplyMsgViewHolder.this.restoreBackground();
                            break;
                        }
                    }
                    // Before the first bind the detector is null and the listener returns false,
                    // so early touches are not consumed.
                    return BaseReplyMsgViewHolder.this.quoteGestureDetector != null && BaseReplyMsgViewHolder.this.quoteGestureDetector.onTouchEvent(event);
                }
            };
        }
        this.quoteArea.setOnTouchListener(this.quoteTouchListener);
    }

    /**
     * Creates the reply touch listener on first use and attaches it to the reply text; it follows
     * the same down, up and cancel pattern as the quote listener.
     */
    private void hideOptionalViews() {
        if (this.replyTouchListener == null) {
            this.replyTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    final int eventAction = event.getActionMasked();
                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN: {
                            BaseReplyMsgViewHolder.this.getBadgeLoader();
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            BaseReplyMsgViewHolder.this.restoreBackground();
                            break;
                        }
                    }
                    // The result comes from the reply detector, which, with onDown left false,
                    // claims only the second tap of a double tap.
                    return BaseReplyMsgViewHolder.this.replyGestureDetector != null && BaseReplyMsgViewHolder.this.replyGestureDetector.onTouchEvent(event);
                }
            };
        }
        this.replyText.setOnTouchListener(this.replyTouchListener);
    }

    /**
     * Opens the quoted link: linked-content sources go through ConversationFilter, location
     * sources open the map, and any other source navigates to linkUrl inside the app. It does
     * nothing unless the bound message is a reply with a source message.
     */
    private void updateNameText(final String linkUrl) {
        final MessageContent content = this.message.messageContent();
        if (content instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent)content;
            if (replyContent.getSourceMessage() != null) {
                final Message linkMessage = replyContent.getSourceMessage();
                if (linkMessage.messageContent() instanceof MessageContent.LinkedContent) {
                    ConversationFilter.openLinkedContent(replyContent.getSourceMessage(), this.activity);
                }
                else if (linkMessage.messageContent() instanceof MessageContent.GeoContent) {
                    final MessageContent.GeoContent geoContent = (MessageContent.GeoContent)linkMessage.messageContent();
                    // Both numeric arguments are passed as 0.
                    AnnouncementEditor.openLocation(this.activity, 0L, 0L, geoContent);
                }
                else if (!TextUtils.isEmpty((CharSequence)linkUrl)) {
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(this.activity, Uri.parse(linkUrl), null);
                }
            }
        }
    }

    /**
     * Jumps the chat to the source message; the cast requires the activity to be a
     * ChatMsgBaseActivity.
     */
    private void openMarkdownQuote() {
        final MessageContent content = this.message.messageContent();
        if (content != null && content instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent)content;
            final Message targetMessage = replyContent.getSourceMessage();
            if (targetMessage == null) {
                return;
            }
            final Conversation conversation = targetMessage.conversation();
            final long targetMessageId = targetMessage.messageId();
            final String cid = (conversation == null) ? null : conversation.conversationId();
            // The jump and its tracking event happen only when the source conversation id is
            // non-empty and the source message id is positive, so unsent sources with id 0 are
            // ignored.
            if (!TextUtils.isEmpty((CharSequence)cid) && targetMessageId > 0L) {
                ((ChatMsgBaseActivity)this.activity).openMessage(cid, targetMessageId, false);
                UserTracker.getTracker().ctrlClicked("chat_quote_markdown_click");
            }
        }
    }

    /**
     * Runs on every bind: picks compact or normal quote sizing, rebuilds quoteInfo, and binds the
     * quote and reply text; it returns early on a null message and binds nothing for non-reply
     * content.
     */
    protected void updateNameView(final Activity activity, final Message message) {
        if (message == null) {
            return;
        }
        // Compact mode applies when the conversation is a topic conversation, as reported by
        // TopicEmotionUtils.
        this.compactMode = !TopicEmotionUtils.isNotTopicConversation(message.conversation());
        if (this.compactMode) {
            final int px12 = 2;
            final float size = 12.0f;
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so compact rows get 12sp quote text and normal
            // rows get 14sp.
            this.quoteText.setTextSize(px12, size);
            this.quoteTranslationText.setTextSize(px12, size);
        }
        else {
            final int px13 = 2;
            final float size2 = 14.0f;
            this.quoteText.setTextSize(px13, size2);
            this.quoteTranslationText.setTextSize(px13, size2);
        }
        if (message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent)message.messageContent();
            // quoteInfo is recomputed per bind. It can be null, in which case bindQuoteContent
            // hides the quote text and image.
            this.quoteInfo = getQuoteInfo(message);
            // The same number is passed to the quote rendering and the reply text binder; which
            // one depends only on whether the source message came from this conversation.
            final int message_item_hover_color = this.isSameConversation(replyContent) ? 143 : 133;
            this.bindQuoteContent(message, replyContent, message_item_hover_color);
            // The reply text is always handed to the text helper, even when quoteInfo is null and
            // bindQuoteContent returned early.
            this.textSelectHelper.bind(message, replyContent.getReplyText(), this.isReadOnlyMode(), this.replyTextSize, true, message_item_hover_color);
            if (this.replyMarkdownHelper != null) {
                this.replyMarkdownHelper.bind(message);
            }
        }
    }

    /**
     * Compares this message's conversation id with the source message's id; a missing conversation
     * or id gives false.
     */
    private boolean isSameConversation(final MessageContent.ReplyMessageContent replyContent) {
        if (this.message == null || this.message.conversation() == null) {
            return false;
        }
        final String cid = this.message.conversation().conversationId();
        if (cid != null) {
            return TextUtils.equals((CharSequence)this.getSourceConversationId(replyContent), (CharSequence)cid);
        }
        return false;
    }

    /**
     * Prefers the conversation attached to the source message and falls back to the source cid
     * stored on the reply content.
     */
    private String getSourceConversationId(final MessageContent.ReplyMessageContent replyContent) {
        final Message message = replyContent.getSourceMessage();
        String cid = (message.conversation() == null) ? null : message.conversation().conversationId();
        if (cid == null) {
            cid = replyContent.getSourceCid();
        }
        return cid;
    }

    /**
     * With no quoteInfo, only the quote text and image are hidden; sendNick, video and translation
     * views keep their previous state.
     */
    private void bindQuoteContent(final Message message, final MessageContent.ReplyMessageContent replyContent, final int themeType) {
        if (this.quoteInfo == null) {
            this.quoteText.setVisibility(View.GONE);
            this.quoteImage.setVisibility(View.GONE);
            return;
        }
        // The reply text is rendered here with the reply line height, in addition to the text
        // helper's bind in updateNameView.
        MessageTextRenderer.renderWithOptions(this.activity, this.message, this.replyText, replyContent.getReplyText(), this.replyTextSize, true, themeType);
        this.sendNickText.setText(replyContent.getSourceNick());
        // needPerform becomes true only when the quote has no link, and only then may compact mode
        // render the quote as rich text with clickable spans.
        boolean needPerform = false;
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty((CharSequence)this.quoteInfo.text)) {
            sb.append((CharSequence)this.quoteInfo.text);
        }
        // With a link, the whole quote text is coloured with the shared blue; flag 17 is
        // SPAN_INCLUSIVE_EXCLUSIVE, and the span runs from 0 to the text length.
        if (!TextUtils.isEmpty((CharSequence)this.quoteInfo.linkUrl)) {
            sb.setSpan(new ForegroundColorSpan(BaseReplyMsgViewHolder.quoteSpanColor), 0, this.quoteInfo.text.length(), 17);
        }
        else {
            needPerform = true;
        }
        // With wiki words enabled, the quote is rendered in the context of the source message;
        // otherwise, or when the source is missing, the current reply message is used.
        Message realQuoteMessage = null;
        if (ImGrayConfig.isWikiWordsEnabled()) {
            realQuoteMessage = replyContent.getSourceMessage();
        }
        if (realQuoteMessage == null) {
            realQuoteMessage = this.message;
        }
        // Compact rows always bind the quote and translation text; normal rows bind them only when
        // there is no image, and then as plain, non-clickable text.
        if (this.compactMode) {
            final int message_item_hover_color = 141;
            this.bindTextView(this.quoteText, sb, realQuoteMessage, needPerform, message_item_hover_color);
            final int message_op_count = 13;
            this.bindTextView(this.quoteTranslationText, this.quoteInfo.originalText, realQuoteMessage, needPerform, message_op_count);
        }
        else if (this.quoteInfo.imageInfo == null) {
            final int message_item_hover_color2 = 141;
            final boolean b2 = false;
            this.bindTextView(this.quoteText, sb, realQuoteMessage, b2, message_item_hover_color2);
            final int message_op_count2 = 13;
            this.bindTextView(this.quoteTranslationText, this.quoteInfo.originalText, realQuoteMessage, b2, message_op_count2);
        }
        // The quote image is shown when either the image or the cloud file binding succeeds; the
        // image is tried first, so a quote with both uses the image.
        if (!this.bindImage(this.quoteInfo.imageInfo) && !this.bindSpaceFile(this.quoteInfo.spaceFile)) {
            this.quoteImage.setVisibility(View.GONE);
        }
        else {
            this.quoteImage.setVisibility(View.VISIBLE);
        }
        this.bindVideo(this.quoteInfo.videoInfo);
    }

    /**
     * Hides the view for empty text. For clickable text it renders spans with the quote line
     * height; otherwise it sets plain text and removes any movement method left from an earlier
     * bind.
     */
    private void bindTextView(final TextView textView, final CharSequence text, final Message message, final boolean canClick, final int themeType) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        }
        else {
            textView.setVisibility(View.VISIBLE);
            if (canClick) {
                MessageTextRenderer.renderWithOptions(this.activity, message, textView, text, this.quoteTextSize, true, themeType);
                textView.setMovementMethod(LinkMovementProvider.create());
                // setMovementMethod turns clickable and long-clickable back on, so resetting them
                // afterwards lets plain taps and long presses fall through to the quote area's
                // listener while spans still react.
                textView.setClickable(false);
                textView.setLongClickable(false);
            }
            else {
                textView.setText(text);
                textView.setMovementMethod(null);
            }
        }
    }

    /**
     * Returns true for any non-null image info, even when no image loader was obtained, so the
     * quote image is then shown with only its placeholder background.
     */
    private boolean bindImage(final ImageInfoBuilder.ImageInfo imageInfo) {
        if (imageInfo == null) {
            return false;
        }
        if (this.imageMagician != null) {
            final boolean isGif = ImageUtils.isGifUrl(imageInfo.url);
            ImageCacheReporter.report(imageInfo.reportTag, imageInfo.url, "");
            // Clears the recycled view before loading, so a slow load does not briefly show the
            // previous row's picture.
            ImageUtils.resetImageView(this.activity, this.quoteImage);
            this.imageMagician.setImageDrawable(this.quoteImage, imageInfo.url, null, imageInfo.imageType, true, false, isGif, imageInfo.extraParams, ImageParams.getDefault());
        }
        return true;
    }

    /**
     * Tries the cache key without the file name first and the one with the file name second, and
     * records whether either is already in the image cache.
     */
    private boolean bindSpaceFile(final SpaceDo spaceDo) {
        if (spaceDo == null) {
            return false;
        }
        boolean isExist = false;
        String url = SpaceDoUtils.getCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType);
        if (TextUtils.isEmpty((CharSequence)url) || !this.imageMagician.hasImageCache(url)) {
            url = SpaceDoUtils.getCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType, spaceDo.fileName);
            if (!TextUtils.isEmpty((CharSequence)url) && this.imageMagician.hasImageCache(url)) {
                isExist = true;
            }
        }
        else {
            isExist = true;
        }
        ImageCacheReporter.report(this.message, isExist, false);
        if (isExist) {
            final String localId = this.message.localId();
            // Uses the local id as the image id and falls back to the server message id when the
            // local id is empty.
            final String imageId = TextUtils.isEmpty((CharSequence)this.message.localId()) ? String.valueOf(this.message.messageId()) : localId;
            final ImageDisplayHelper.LoadOptions optionsBuilder = ImageDisplayHelper.LoadOptions.create();
            optionsBuilder.setPrimaryFlag(false);
            optionsBuilder.setSecondaryFlag(false);
            optionsBuilder.setLevel(10);
            ImageUtils.resetImageView(this.activity, this.quoteImage);
            ImageDisplayHelper.loadImage(this.activity, this.quoteImage, imageId, url, this.imageMagician, null, optionsBuilder);
        }
        else {
            SpaceDoUtils.openSpaceFile(spaceDo, null);
        }
        // Any non-null cloud file counts as bound, whether or not a cached thumbnail was found.
        return true;
    }

    /**
     * Shows the video layout with thumbnail, formatted size and duration when video info exists,
     * and hides it otherwise.
     */
    private void bindVideo(final VideoInfoBuilder.VideoInfo videoInfo) {
        if (videoInfo != null) {
            this.videoLayout.setVisibility(View.VISIBLE);
            if (this.imageMagician != null) {
                this.imageMagician.setImageDrawable(this.videoImage, videoInfo.thumbnailUrl, null, 0, true, false, videoInfo.extraParams);
            }
            this.videoSizeText.setText((CharSequence)FileNameUtils.formatSize(videoInfo.size));
            this.videoDurationText.setText((CharSequence)DurationFormatter.format(videoInfo.duration));
        }
        else {
            this.videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every ACTION_DOWN in the quote area or the reply text; restoreBackground undoes it
     * on ACTION_UP or ACTION_CANCEL.
     */
    protected abstract void getBadgeLoader();

    /**
     * Puts back the background captured in initViews; subclasses may override it to undo their own
     * touch-down state.
     */
    protected void restoreBackground() {
        this.view.setBackgroundDrawable(this.savedBackground);
    }

    /**
     * The layout of the quote and reply part, put into the row's content area before the views
     * are looked up; 0 when the row layout holds that part itself.
     */
    protected int getReplyLayoutId() {
        return 0;
    }

    /**
     * Called from bindExtra after the quote and reply are bound, with the same activity, message
     * and theme value.
     */
    protected abstract void bindSubContent(final Activity p0, final Message p1, final int p2);

    /**
     * Called at the end of initViews with the root view, after every base view and listener is in
     * place.
     */
    protected abstract void initSubViews(final View p0);

    /**
     * The order matters: detectors must exist before users can tap the rebound views, and the
     * subclass binds after quoteInfo and compactMode are updated.
     */
    @Override
    protected void bindExtra(final Activity activity, final Message message, final int themeType) {
        this.initGestureDetectors(activity);
        this.updateNameView(activity, message);
        this.bindSubContent(activity, message, themeType);
        MessageRemindHelper.bindRemindIcon(activity, message, this.remindImage);
        // The service action layout is inflated from its stub only the first time a message has at
        // least one action, and reused afterwards; until then the layout and button fields are
        // null.
        final int counter = MessageActionHelper.getSvrActionCount(message);
        if (this.serverLayout == null && counter > 0) {
            final ViewStub stub = (ViewStub)this.rootView.findViewById(R.id.stub_svr_layout);
            if (stub != null) {
                this.serverLayout = stub.inflate();
                this.logMessageView();
            }
        }
        // Called on every bind, including when the layout was never inflated, so the binder
        // receives null views in that case.
        MessageViewBinder.bindSvrActions(this.rootView, message, counter, this.serverLayout, this.checkAnswerView, this.feedbackView, this.createTicketView);
    }

    /**
     * Each detector is created once, on the first bind with a non-null activity, and kept for the
     * holder's lifetime.
     */
    private void initGestureDetectors(final Activity activity) {
        if (activity != null) {
            if (this.quoteGestureDetector == null) {
                this.quoteGestureDetector = new GestureDetectorCompat(activity, (GestureDetector.OnGestureListener)this.quoteGestureListener);
            }
            if (this.replyGestureDetector == null) {
                this.replyGestureDetector = new GestureDetectorCompat(activity, this.replyGestureListener);
            }
        }
    }

    /**
     * Opens the quoted media in full screen: a cloud file source goes to the file opener, an image
     * quote to the photo preview with one photo, and a file quote to the photo preview backed by a
     * fetcher.
     */
    private void createMemberBadge() {
        final MessageContent content = this.message.messageContent();
        Message m = null;
        if (content instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent)content;
            m = replyMessageContent.getSourceMessage();
        }
        // The config switch picks which check decides whether the source is treated as a cloud
        // file message.
        if (ImGrayConfig.isDarkThemeCheckEnabled() ? MessageUtils2.isSpaceFileMessage(m) : MessageUtils2.isSpaceMessage(m)) {
            SpaceBubbleHelper.openFileWithDefaults(this.activity, m);
        }
        else if (this.quoteInfo.imageInfo != null) {
            final Bundle extraBundle = new Bundle();
            final PhotoObject pv = MdLauncher.createPhotoObject(this.message, this.quoteInfo.imageInfo.photoUrl, this.quoteInfo.imageInfo);
            final PhotoObject[] pvs = { pv };
            extraBundle.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            extraBundle.putBoolean("is_disable_tangle_mark", true);
            if (this.message.conversation() != null) {
                extraBundle.putString("cid", this.message.conversation().conversationId());
            }
            // When the preview switch is on and the conversation's doc_readonly extension equals
            // "1", saving is disabled and a watermark is requested.
            if (ImSwitchUtils.baseReplyMsgPreImageEnabled() && this.message.conversation() != null && TextUtils.equals((CharSequence)this.message.conversation().extension("doc_readonly"), (CharSequence)"1")) {
                extraBundle.putBoolean("is_disable_save", true);
                extraBundle.putBoolean("show_water_mark", true);
            }
            // Conversation restrictions are applied after the base flags, so the restrictions can
            // add to or override them.
            ConversationRestrictions.INSTANCE.applyConversationMessage(this.message.conversation(), m, extraBundle);
            extraBundle.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(this.message.messageId(), this.quoteImage));
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(this.activity, pvs, null, true, extraBundle);
        }
        else if (this.quoteInfo.spaceFile != null) {
            final Bundle extraBundle2 = new Bundle();
            extraBundle2.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            extraBundle2.putBoolean("is_disable_tangle_mark", true);
            if (this.message.conversation() != null) {
                extraBundle2.putString("cid", this.message.conversation().conversationId());
            }
            extraBundle2.putParcelable("intent_key_swipe_object", SwipeObjectFactory.create(this.message.messageId(), this.quoteImage));
            ConversationRestrictions.INSTANCE.applyConversationMessage(this.message.conversation(), m, extraBundle2);
            // The fetcher gets a single-item list with the source message, so the preview has
            // exactly one page.
            final List<Message> messages = new ArrayList<Message>(1);
            messages.add(m);
            final DetailPhotoObjectsFetcher fetcher = new DetailPhotoObjectsFetcher(messages, m, this.message.conversation());
            PhotoUIInterface.getInterfaceImpl().nav2PicPreviewPage(this.activity, fetcher, m, true, extraBundle2);
        }
    }

    /**
     * Plays the quoted video from the play source stored in quoteInfo, with the source message
     * taken from the reply content.
     */
    private void openQuotedVideo(final VideoInfoBuilder.VideoInfo videoInfo) {
        BootstrapHolder.getInstance().refresh();
        final MessageContent content = this.message.messageContent();
        Message m = null;
        if (content instanceof MessageContent.ReplyMessageContent) {
            final MessageContent.ReplyMessageContent replyMessageContent = (MessageContent.ReplyMessageContent)content;
            m = replyMessageContent.getSourceMessage();
        }
        VideoMessageUtils.openVideo(this.activity, m, this.quoteInfo.videoInfo.playSource, null);
    }

    /**
     * Edges count as inside, so a point exactly on the right or bottom border still matches.
     */
    private boolean isInsideView(final MotionEvent e, final View view) {
        final Rect rect = new Rect();
        view.getHitRect(rect);
        return e.getX() >= rect.left && e.getX() <= rect.right && e.getY() >= rect.top && e.getY() <= rect.bottom;
    }

    /**
     * Reads sender name, the send phrase, the displayed quote text and the reply text; quoteText
     * is used without a null check, so it must have been resolved.
     */
    @Override
    public String getAccessibilityDesc() {
        return StringUtils.concat(new String[] { this.getSenderName(), this.getString(R.string.dt_accessibility_conversation_send), this.quoteText.getText().toString(), (this.replyText != null) ? this.replyText.getText().toString() : "" });
    }

    @Override
    public String getSummary() {
        return StringUtils.concat(new String[] { this.quoteText.getText().toString(), (this.replyText != null) ? this.replyText.getText().toString() : "" });
    }

    /**
     * Builds the quote for a source message: the shared provider first, then the type-based
     * derivation, then a summary-only quote; the result is null only when the message or its
     * content is null.
     */
    public static QuoteInfo getNameScheme(final Message message) {
        if (message == null || message.messageContent() == null) {
            return null;
        }
        QuoteInfo info = null;
        if (BaseReplyMsgViewHolder.quoteProvider != null) {
            info = BaseReplyMsgViewHolder.quoteProvider.resolve(message);
        }
        if (info == null) {
            info = createQuoteInfo(message);
        }
        // A message that neither step handles still gets a quote whose only field is the summary
        // text, with messageType left at 0.
        if (info == null) {
            info = new QuoteInfo();
            info.text = MessageSummaryUtils.buildSummary(message);
        }
        return info;
    }

    /**
     * Returns null when the message type is unsupported or required data is missing, letting
     * getNameScheme fall back to a summary. Some branches instead return a quote with only
     * messageType set, which shows as an empty excerpt.
     */
    private static QuoteInfo createQuoteInfo(final Message message) {
        final MessageContent mc = message.messageContent();
        final QuoteInfo quoteInfo = new QuoteInfo();
        // Restricted messages are never read: the quote gets messageType 1 and the encrypted
        // placeholder text, whatever their real type.
        if (ForwardChecker.getInstance().isRestricted(message)) {
            quoteInfo.messageType = 1;
            quoteInfo.text = ResourceUtils.getString(R.string.dt_message_merge_encrypt_msg);
            return quoteInfo;
        }
        final int messageType = mc.type();
        quoteInfo.messageType = messageType;
        // Null text returns null; blocked or undecrypted text shows the encrypted placeholder;
        // otherwise at-mentions and role tokens are replaced with names before the translation
        // check.
        if (messageType == 1 && mc instanceof MessageContent.TextContent) {
            final MessageContent.TextContent textMsg = (MessageContent.TextContent)mc;
            if (textMsg.text() == null) {
                return null;
            }
            if (ForwardChecker.getInstance().isBlocked(message) || !message.isDecrypted()) {
                quoteInfo.text = ResourceUtils.getString(R.string.dt_message_merge_encrypt_msg);
            }
            else {
                quoteInfo.text = StringUtils.buildAtText(textMsg.text(), message.atOpenIds());
                quoteInfo.text = AtRoleHelper.replaceAtTokensWithNames(quoteInfo.text, message.atCustomRoleIds());
                applyAtMentions(message, quoteInfo);
            }
        }
        else if (messageType == 102 && mc instanceof MessageContent.LinkedContent) {
            final MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent)mc;
            String url;
            if (linkedContent.extension() != null && linkedContent.extension().containsKey("source_url")) {
                url = linkedContent.extension().get("source_url");
            }
            else {
                url = linkedContent.url();
            }
            if (url == null) {
                url = "";
            }
            // An empty title, or one equal to the link-recognising placeholder string, is replaced
            // by the URL, so the tip names the address instead.
            String alterTitle = linkedContent.title();
            if (TextUtils.isEmpty((CharSequence)alterTitle)) {
                alterTitle = url;
            }
            else if (TextUtils.equals((CharSequence)alterTitle, (CharSequence)ResourceUtils.getString(R.string.dt_im_start_recognise_link))) {
                alterTitle = url;
            }
            quoteInfo.linkUrl = url;
            quoteInfo.text = AppContext2.getInstance().getApplication().getResources().getString(R.string.dt_im_trans_to_multiple_link_message_tip, new Object[] { alterTitle });
        }
        else if (MessageUtils2.isSpaceFileType(messageType)) {
            final KeyValuePair pair = SpaceInterface.getInterfaceImpl().makeSpaceCommonViewModel(AppContext2.getInstance().getApplication(), message);
            if (pair == null || TextUtils.isEmpty((CharSequence)pair.getValue()) || TextUtils.isEmpty((CharSequence)pair.getKey())) {
                return null;
            }
            quoteInfo.linkUrl = pair.getKey();
            quoteInfo.text = StringUtils.concat(new String[] { AppContext2.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_file), " ", pair.getValue() });
        }
        else if ((messageType == 301 || messageType == 300) && mc instanceof MessageContent.MultiMessageContent) {
            final MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent)mc;
            if (multiContent.contents() == null || multiContent.contents().isEmpty()) {
                return null;
            }
            // Only a first item that is a CustomMessageContent is used, and its URL plus both OADo
            // titles must be non-empty; for example headerTitle Leave and bodyTitle Request give
            // the text [Leave] Request.
            if (multiContent.contents().get(0) == null || !(multiContent.contents().get(0) instanceof MessageContent.CustomMessageContent)) {
                return null;
            }
            final MessageContent.CustomMessageContent contentItem = (MessageContent.CustomMessageContent)multiContent.contents().get(0);
            final String href = contentItem.url();
            String bodyTitle = "";
            String headerTitle = "";
            final Object oaDo = MessageExtras.getMessageExtra(message, false);
            if (oaDo instanceof OADo) {
                bodyTitle = ((OADo)oaDo).bodyTitle;
                headerTitle = ((OADo)oaDo).headerTitle;
            }
            if (TextUtils.isEmpty((CharSequence)href) || TextUtils.isEmpty((CharSequence)bodyTitle) || TextUtils.isEmpty((CharSequence)headerTitle)) {
                return null;
            }
            quoteInfo.linkUrl = href;
            quoteInfo.text = StringUtils.concat(new String[] { "[", headerTitle, "]", " ", bodyTitle });
        }
        else if (messageType == 104) {
            if (!(mc instanceof MessageContent.GeoContent)) {
                return quoteInfo;
            }
            final MessageContent.GeoContent geoContent = (MessageContent.GeoContent)mc;
            final String locationName = geoContent.locationName();
            final String url2 = geoContent.url();
            if (TextUtils.isEmpty((CharSequence)url2) || TextUtils.isEmpty((CharSequence)locationName)) {
                return quoteInfo;
            }
            quoteInfo.linkUrl = url2;
            quoteInfo.text = StringUtils.concat(new String[] { ResourceUtils.getString(R.string.lst_msg_tip_gis), " ", locationName });
        }
        else if (messageType == 1200) {
            if (!(mc instanceof MessageContent.RobotMarkdownContent)) {
                return quoteInfo;
            }
            final MessageContent.RobotMarkdownContent markdownContent = (MessageContent.RobotMarkdownContent)mc;
            if (TextUtils.isEmpty((CharSequence)markdownContent.title())) {
                return null;
            }
            quoteInfo.text = markdownContent.title();
        }
        else if (messageType == 1205) {
            if (!(mc instanceof MessageContent.ReplyMessageContent)) {
                return quoteInfo;
            }
            final MessageContent.ReplyMessageContent replyContent = (MessageContent.ReplyMessageContent)mc;
            if (TextUtils.isEmpty((CharSequence)replyContent.getReplyText())) {
                return null;
            }
            quoteInfo.text = replyContent.getReplyText();
            applyAtMentions(message, quoteInfo);
        }
        else if ((messageType == 2 || messageType == 251) && mc instanceof MessageContent.ImageContent) {
            final MessageContent.ImageContent imageContent = (MessageContent.ImageContent)mc;
            final String originKey = imageContent.url();
            final String previewKey = ImageUrlUtils.resolveUrl(imageContent, message, true);
            final String picAuthCode = imageContent.getAuthCode();
            final String encryptKey = MediaUrlResolver2.getMediaId(originKey);
            final String authKey = MediaUrlResolver2.getMediaId(previewKey);
            final String key = TextUtils.isEmpty((CharSequence)encryptKey) ? authKey : encryptKey;
            // For example, if the original URL yields no media id while the preview yields one,
            // key and authKey are the same id and the map holds a single entry for it.
            if (TextUtils.isEmpty((CharSequence)key) || TextUtils.isEmpty((CharSequence)authKey)) {
                return null;
            }
            final HashMap<String, AuthMediaParam> mediaIds = new HashMap<String, AuthMediaParam>();
            final AuthMediaParam param = new AuthMediaParam();
            param.authCode = picAuthCode;
            param.authMediaId = authKey;
            mediaIds.put(key, param);
            quoteInfo.imageInfo = ImageInfoBuilder.build(key, message, mediaIds, ImageStyle.FIXED_URL);
        }
        else if (messageType == 203) {
            quoteInfo.spaceFile = SpaceDoUtils.getSpaceDo(message);
            if (quoteInfo.spaceFile == null) {
                return null;
            }
        }
        else if (messageType == 103 || messageType == 253 || messageType == 202 || messageType == 254) {
            if (!(mc instanceof MessageContent.CommonVideoContent)) {
                return quoteInfo;
            }
            quoteInfo.videoInfo = VideoInfoBuilder.build((MessageContent.CommonVideoContent)mc, message, ImageStyle.FIXED_URL);
        }
        else {
            // The final branch accepts only types 901 and 902 whose third-party object is a red
            // packet body, and joins the summary with the congrats text.
            if (messageType != 902 && messageType != 901) {
                return null;
            }
            final Object oaDo2 = MessageExtras.getThirdPartyDo(message);
            if (!(oaDo2 instanceof RedPacketsMessageBodyDo)) {
                return null;
            }
            final RedPacketsMessageBodyDo bodyDo = (RedPacketsMessageBodyDo)oaDo2;
            quoteInfo.text = StringUtils.concat(new String[] { MessageSummaryUtils.buildSummary(message), " ", bodyDo.congrats });
        }
        return quoteInfo;
    }

    /**
     * When a cached translation exists, the untranslated text moves to originalText and the
     * translation, with mentions resolved, becomes the main text; the translation view then shows
     * the original.
     */
    private static void applyAtMentions(final Message message, final QuoteInfo quoteInfo) {
        final String translation = TranslateCacheHelper.getCachedText(message);
        if (!TextUtils.isEmpty((CharSequence)translation)) {
            quoteInfo.originalText = quoteInfo.text;
            quoteInfo.text = StringUtils.buildAtText(translation, message.atOpenIds());
            quoteInfo.text = AtRoleHelper.replaceAtTokensWithNames(quoteInfo.text, message.atCustomRoleIds());
        }
    }

    /**
     * Returns null for a null message or for content that is not a reply; otherwise the quote is
     * built from the source message.
     */
    public static QuoteInfo getQuoteInfo(final Message message) {
        if (message == null) {
            return null;
        }
        final MessageContent mc = message.messageContent();
        QuoteInfo info = null;
        if (mc instanceof MessageContent.ReplyMessageContent) {
            info = getNameScheme(((MessageContent.ReplyMessageContent)mc).getSourceMessage());
        }
        if (info != null) {
            // referenceId is set only on a non-null quote and is the topic id of the reply
            // message, not of the source message; the single-tap handler treats 0 as no topic.
            info.referenceId = TopicEmotionUtils.getTopicId(message);
        }
        return info;
    }

    /**
     * Lets other code supply a quote for a message; returning null falls back to the built-in
     * derivation.
     */
    public interface QuoteProvider {
        QuoteInfo resolve(Message p0);
    }

    /**
     * Holds what the quote area shows: text and optional originalText, a link, and at most one
     * media kind in practice, since createQuoteInfo fills a single branch per message.
     */
    public static class QuoteInfo {
        public int messageType;
        public String text;
        public String originalText;
        public String linkUrl;
        public ImageInfoBuilder.ImageInfo imageInfo;
        public VideoInfoBuilder.VideoInfo videoInfo;
        public SpaceDo spaceFile;
        public long referenceId;
    }
}
