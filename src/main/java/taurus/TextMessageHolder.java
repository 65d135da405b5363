/*
 * Binds a text chat message into a row and wires its touch, link-card, at-all conversion and
 * server-action controls. bindViews inflates the text layout into the content stub, finds the
 * views and creates the content binder; each bindExtra then classifies the message as plain or
 * normal, renders its text at a size chosen by that mode and attaches the handlers. One touch
 * listener, created once per holder, feeds a gesture detector that opens the expanded-message
 * screen on double tap and forwards single taps on an embedded link card. Server-action buttons
 * are inflated only the first time a bound message reports actions.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.LaiwangSpanFixTextView;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.activities.ExpandMsgActivity;
import com.alibaba.android.dingtalkim.adapters.EmbedLinkCardView;
import com.alibaba.doraemon.androidutils.ToastUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.AnimIds;
import taurus.ResourceIds.ColorIds;
import taurus.ResourceIds.IdRes;

/**
 * Subclasses supply both layouts, the press and release hooks, extra-view setup and extra binding.
 * bindViews must run before bindExtra, because it creates contentBinder and finds every view that
 * later binding dereferences.
 */
public abstract class TextMessageHolder extends MsgItemWithComment {

    LinearLayout containerLayout;
    TextView contentTextView;

    TextView dingTextView;

    TextView announcementTextView;

    TextView translateTextView;
    View atAllDivideLine;

    View atAllMiddleLine;

    View atAllConvertLayout;

    /**
     * Holds the content text's padding from its layout, captured in bindViews. Plain mode sets the
     * padding to zero, so normal mode restores it from here.
     */
    private Rect paddingRect = new Rect();

    protected TextContentBinder contentBinder;
    private EmbedLinkCardView linkCardView;

    /**
     * The default of 24 is replaced in bindViews by the scaled line height. It is the render size
     * in normal mode only, since plain mode uses 48.
     */
    private float textSize = 24;

    private boolean screenshotForbidden;

    /**
     * Stays null when the translate-view optimization config is enabled, so updateNameView checks
     * it before binding.
     */
    private MessageExtraHelper extraHelper = null;

    /**
     * 为 true 时不绑定翻译文本视图，翻译内容长度由 contentBinder 提供
     */
    protected boolean translationOnly = false;


    TextMessageHolder(boolean isSender) {
        super(isSender);
    }

    /** The row layout, with the bubble and the content stub. */
    protected abstract int getItemLayoutRes();

    /** The text layout, inflated into the row's content stub. */
    protected abstract int getItemTextLayoutRes();

    @Override
    protected int getLayoutId() {
        return getItemLayoutRes();
    }

    /**
     * Inflation happens only while the id still resolves to a ViewStub. Once the stub has replaced
     * itself with its layout, the lookup no longer returns one and the step is skipped.
     */
    private void inflateContentStub(View convertview) {
        View stub = convertview.findViewById(R.id.chatting_content_view_stub);
        if (stub instanceof ViewStub) {
            ((ViewStub) stub).setLayoutResource(getItemTextLayoutRes());
            ((ViewStub) stub).inflate();
        }
    }

    @Override
    protected void bindViews(Activity cxt, View convertview) {
        // The stub must be inflated before the super call and the lookups below, or the content
        // text view would not be in the tree yet.
        inflateContentStub(convertview);
        super.bindViews(cxt, convertview);
        this.contentTextView = (TextView) rootView.findViewById(IdRes.chatting_content_tv);
        // Captures the padding now, before any bind has changed it.
        hideOptionalViews();
        if(!translationOnly){
            translateTextView = (TextView) rootView.findViewById(IdRes.chatting_content_translate_tv);
            if(translateTextView!=null){
                translateTextView.setLinkTextColor(updateAvatarBadge());
            }
        }

        containerLayout = (LinearLayout) rootView.findViewById(IdRes.ll_container);

        // Every later step dereferences contentTextView, so a missing view fails here with both
        // layout names and the concrete class in the message.
        if (null == contentTextView) {
            throw new NullPointerException("view layout id = " + resourceName(cxt,getItemLayoutRes()) + ","
                            + "view stub id = " + resourceName(cxt,getItemTextLayoutRes()) + ","
                            + "this = " + this.getClass().getName());
        }
        contentTextView.setLinkTextColor(updateAvatarBadge());

        initExtraViews(convertview);

        screenshotForbidden = ImGrayConfig.isAtStatusOptimizeEnabled();

        atAllDivideLine = convertview.findViewById(IdRes.chatting_at_all_convert_divide_line);
        atAllConvertLayout = convertview.findViewById(IdRes.chatting_at_all_convert_layout);

        announcementTextView = (TextView) convertview.findViewById(IdRes.chatting_at_all_2_announcement);
        atAllMiddleLine = convertview.findViewById(IdRes.chatting_at_all_convert_middle_line);
        dingTextView = (TextView) convertview.findViewById(IdRes.chatting_at_all_2_ding);
        dingEnabled = ImGrayConfig.isAtAllToDingEnabled();
        announcementEnabled = ImGrayConfig.isAtAllToGroupAnnouncementEnabled();

        // Derives the normal-mode text size from the view's scaled line height, with 24 as the
        // base.
        textSize = MessageTextRenderer.getScaledLineHeight(contentTextView, 24);

        // translationOnly is read here, so a subclass must set it before bindViews runs.
        contentBinder = new TextContentBinder(cxt, convertview, contentTextView, translationOnly);
        if(!ImGrayConfig.isTranslateViewOptEnabled()){
            extraHelper = new MessageExtraHelper((ChatMsgBaseActivity) cxt,convertview);
        }
        // Runs last because it needs the announcement and ding views found above.
        createMemberBadge();
    }

    private String resourceName(Context cxt, int id) {
        String resid;
        try { // 取不到资源名时返回带 id 的描述
            resid = cxt.getResources().getResourceName(id);
        } catch (Throwable e) {
            resid = "error id = " + id;
        }
        return resid;
    }

    /**
     * Does nothing unless the mixed text/link-card config is on. The card stub is inflated once,
     * the first time a text-article message is bound. After that the card is rebound for every
     * later message in this row.
     */
    private void updateTopMarker(){
        if(!ImGrayConfig.isMixTextLinkCardEnabled()){
            return;
        }
        if(linkCardView == null && ChatSameIdentifyParser.isTextArticle(message)){
            ViewStub viewStub = (ViewStub) rootView.findViewById(IdRes.vs_layout_link_card);
            if(viewStub != null){
                linkCardView = (EmbedLinkCardView) viewStub.inflate();
            }
        }
        if(linkCardView != null){
            linkCardView.bindData(message, isReadOnlyMode());
        }
        // Refreshes the card's click interaction once binding is done.
        notifyBinder();
    }
    
    /**
     * 记录内容文本的原始内边距
     */
    private void hideOptionalViews() {
        if (this.contentTextView != null) {
            paddingRect.left = this.contentTextView.getPaddingLeft();
            paddingRect.right = this.contentTextView.getPaddingRight();
            paddingRect.top = this.contentTextView.getPaddingTop();
            paddingRect.bottom = this.contentTextView.getPaddingBottom();
        }
    }

    private View serviceLayout;
    private View checkAnswerView;
    private View feedbackView;
    private View createTicketView;

    /**
     * Runs once, right after serviceLayout is inflated. One listener serves all three buttons and
     * dispatches on the view id. The message is read from the row tag at click time, so a recycled
     * row acts on its current message.
     */
    private void setupServiceActions() {
        if (serviceLayout == null)
            return;

        checkAnswerView = serviceLayout.findViewById(IdRes.check_answer);
        feedbackView = serviceLayout.findViewById(IdRes.feedback);
        createTicketView = serviceLayout.findViewById(IdRes.create_ticket);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = rootView.getTag(IdRes.item_message_data);
                if (!(tag instanceof Message)) {
                    return;
                }
                Message msg = (Message) tag;
                int viewId = view.getId();
                if (viewId == IdRes.check_answer) {
                    MessageActionHelper.checkAnswer(activity, msg);
                } else if (viewId == IdRes.feedback) {
                    MessageActionHelper.sendFeedback(activity, msg, UserTracker.getEventButler().newCallback(
                            new ResultCallback() {
                                @Override
                                public void onGetResult(Object o) {
                                    // After the feedback call reports a result, the button is
                                    // disabled so the same message cannot be sent feedback twice
                                    // from this row.
                                    disableFeedback((Void) o);
                                }

                                public void disableFeedback(Void v) {
                                    feedbackView.setEnabled(false);
                                }
                            }, ResultCallback.class,
                            activity));
                } else if (viewId == IdRes.create_ticket) {
                    MessageActionHelper.createTicket(activity, msg);
                }
            }
        };
        checkAnswerView.setOnClickListener(listener);
        feedbackView.setOnClickListener(listener);
        createTicketView.setOnClickListener(listener);
    }


    boolean dingEnabled;
    boolean announcementEnabled;

    /**
     * Despite its name, this sets the announcement label to an icon string plus a label string and
     * installs the click handlers. The ding, announcement and URL-span handlers all read the
     * message field when clicked, not when installed.
     */
    private void createMemberBadge() {
        if (announcementTextView != null) {
            String content = StringUtils3.join(new String[]{AppContext2.getInstance().getApplication().getResources().getString(AltStringIds.icon_inform), " ", AppContext2.getInstance().getApplication().getResources().getString(AltStringIds.dt_im_convert_to_group_announcement)});
            announcementTextView.setText(content);
            announcementTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAnnouncementClick(view);
                }
            });
        }

        if(dingTextView != null){
            dingTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(message != null && message.conversation() != null){
                        ReplyTracker.track(message, "ConvertToDing");
                        CompanionGate.createDing((Context) activity, message.conversation(), message, false);
                    }
                }
            });
        }
        // A URL span whose link equals the card's source link is reported through clickCombinable.
        // The method returns false whether or not it matches.
        if(contentTextView instanceof LaiwangSpanFixTextView && ImGrayConfig.isMixTextLinkCardEnabled()){
            (((LaiwangSpanFixTextView)contentTextView)).setRimetUrlSpanClickListener(new LaiwangSpanFixTextView.OnUrlSpanClickListener() {
                @Override
                public boolean onUrlSpanClick(ContextLinkSpan urlSpan) {
                    if(urlSpan != null && linkCardView != null && linkCardView.getMCardObject() != null
                            && TextUtils.equals(urlSpan.getUrl(), linkCardView.getMCardObject().getSourceLink())){
                        CombineMsgFilter.clickCombinable(message);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns early without a message, conversation or view context. Permission is checked
     * asynchronously. Managers get the announcement editor for this message, and others get a
     * toast.
     */
    private void onAnnouncementClick(View view) {
        if (message == null || message.conversation() == null) {
            return;
        }
        ReplyTracker.track(message, "ConvertToGroupAnnouncement");
        final String conversationId = message.conversation().conversationId();
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext();
        BlackboardManager.canManage2(conversationId, new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                CanManageResult canManageResults = (CanManageResult) data;
                handleCanManage(canManageResults);
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String s, String s1) {
                Logger3.error("UserTextViewHolder",
                        StringUtils3.join(new String[]{ "UserTextViewHolder", " isCanManage onException s = ", s, ", s1 = ", s1}));
            }

            // A null result is treated the same as a refusal.
            public void handleCanManage(CanManageResult result) {
                if (result != null && result.canManage) {
                    AnnouncementEditor.open(context,conversationId, message.messageId());
                } else {
                    if(context != null){
                        ToastUtils.show(context, context.getString(AltStringIds.dt_im_only_group_owner_and_admin_can_edit_announcement));
                    }
                }
            }
        });
    }

    /**
     * 触摸按下时调用
     */
    protected abstract void getNameLoader();

    /**
     * 触摸抬起或取消时调用，普通模式绑定内容时也会调用
     */
    protected abstract void getBadgeLoader();

    /**
     * Despite its name, this returns the link text color applied to both the content and
     * translation views. Subclasses may override it.
     */
    protected int updateAvatarBadge() {
        return ResourceUtils.getColor(ColorIds.ui_common_blue1_color);
    }

    /**
     * Despite its name, this binds the message text. Plain mode with non-empty content clears the
     * bubble background and zeroes the padding. Otherwise the release hook runs and the saved
     * padding is restored. Normal mode replaces at-mentioned open ids using msg.atOpenIds(), while
     * plain mode keeps the raw text.
     */
    void updateNameView(final Activity activity, final Message msg) {
            if (plainTextMode && !messageContentHelper.isContentEmpty()) {
                clearContainerBackground();
                contentTextView.setPadding(0, 0, 0, 0);
            } else {
                getBadgeLoader();
                contentTextView.setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
            }

            // Assumes a text message. Any other content type throws ClassCastException here.
            MessageContent.TextContent text = (MessageContent.TextContent) msg.messageContent();

            updateTopMarker();

            String contentText;
            if(plainTextMode){
                contentText = text.text();
            }else {
                Map<Long, String> map = msg.atOpenIds();
                contentText = StringUtils3.replaceAtOpenIds(text.text(), map);
            }
            // The trailing newline is trimmed before both rendering and the binder, so the two
            // receive the same string.
            String replaceText = MessageTextRenderer.trimTrailingNewline(contentText);
            showText(activity, msg.messageId(), replaceText, null);

            contentBinder.bind(msg, replaceText, isReadOnlyMode(), applyGroupColors(), true, bindParams());

            if(extraHelper != null){
                extraHelper.bind(msg);
            }
    }
    
    /**
     * 为内容文本设置长按选择、单击卡片和双击展开的事件
     */
    private void setupTouchListeners(final TextView v, final Activity cxt) {
        // Listeners go on the container when the layout has one, so the whole bubble reacts, and
        // on the text view itself in every case.
        View tempViewLayout = containerLayout == null ? v : containerLayout;

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // logMessageView returns false in this class, so a long press starts text
                // selection only when a subclass overrides it.
                if(!logMessageView()){
                    return false;
                }
                // Dark-mode conversations use a separate selection highlight color.
                int selectBg = ConversationFilter.isDarkMode(message)
                        ? ColorIds.text_select_bg_dark
                        : ColorIds.ui_common_blue3_color;
                int colorId = ResourceUtils.getColor(selectBg);
                return TextSelectionController.getInstance().startSelection(v, message, colorId);
            }
        };
        v.setOnLongClickListener(longClickListener);
        tempViewLayout.setOnLongClickListener(longClickListener);
        
        // 触摸监听只创建一次，按下与松手时分别回调
        if (null == touchListener) {
            // The detector keeps the context from the first call. Its callbacks read the activity,
            // message and card fields at event time, so reusing it across binds still acts on the
            // current message.
            final GestureDetector gestureDetector = new GestureDetector(cxt, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (linkCardView != null && CardClickHelper.isCardClick(e, linkCardView)){
                        linkCardView.onCardClick();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    UserTracker.getTracker().ctrlClicked("chat_text_msg_double_click");
                    Intent intent = new Intent();
                    intent.setClass(activity, ExpandMsgActivity.class);
                    intent.putExtra("message", message);
                    // Encrypted chats pass a flag asking the expanded screen to forbid
                    // screenshots.
                    if(isEncryptedChat()){
                        intent.putExtra("k_forbiden_screen_shot", true);
                    }
                    Bundle bundle = new Bundle();
                    // The expanded screen receives the rendered text from the view, not the raw
                    // message text.
                    bundle.putString("expand_content", v.getText().toString());
                    intent.putExtras(bundle);
                    activity.overridePendingTransition(AnimIds.anim_none, AnimIds.anim_none);
                    activity.startActivity(intent);
                    return true;
                }
            });

            touchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In normal mode, press calls the press hook and release or cancel calls the
                    // release hook. Every event still reaches the gesture detector, and its result
                    // decides consumption.
                    if(event.getAction() == MotionEvent.ACTION_DOWN){
                        if(!plainTextMode){
                            getNameLoader();
                        }
                    }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        if(!plainTextMode){
                            getBadgeLoader();
                        }
                    }
                    return gestureDetector.onTouchEvent(event);
                }
            };
        }
        tempViewLayout.setOnTouchListener(touchListener);
        
        // 设置事件监听
        v.setOnTouchListener(touchListener);
        // The binder gets the same listener, so its area responds to the same gestures.
        contentBinder.setOnTouchListener(touchListener);
    }

    private boolean plainTextMode;

    private View.OnTouchListener touchListener;

    void showText(Activity cxt, long msgId, String replaceText,
                          String oldText) {
        updateNameText(replaceText);
    }

    /**
     * Empty text skips rendering and listener setup entirely, leaving the view as it was.
     */
    private void updateNameText(String replaceText) {
        if (!TextUtils.isEmpty(replaceText)) {
            // The tag holds the exact string being rendered.
            contentTextView.setTag(replaceText);
            MessageTextRenderer.renderWithOptions(activity, message, contentTextView,
                    replaceText, applyGroupColors(), false, bindParams());
            contentTextView.setMovementMethod(LinkMovementProvider.get());
            // 设置事件监听
            setupTouchListeners(contentTextView, activity);
        }
    }

    /**
     * Despite its name, this returns the text size: 48 for plain messages, otherwise the scaled
     * size from bindViews, such as 24 on an unscaled view.
     */
    private float applyGroupColors() {
        return plainTextMode ? 48 : textSize;
    }

    /**
     * Passes 13 normally and 15 when compact. isCompact is false in this class, so 13 is used
     * unless a subclass overrides it.
     */
    private int bindParams() {
        return !isCompact() ? 13 : 15;
    }

    boolean isCompact() {
        return false;
    }

    boolean logMessageView() {
        return false;
    }

    private void clearContainerBackground() {
        if(containerLayout != null){
            ViewCompat.setBackground(containerLayout, null);
        }
    }

    /**
     * The mode must be set first because updateNameView and the touch hooks read it. The service
     * stub is inflated at most once, on the first message with actions, and bindSvrActions runs on
     * every bind, even with zero actions and no layout.
     */
    @Override
    protected void bindExtra(Activity activity, Message msg, int position) {
        plainTextMode = isPlainTextMessage(msg);

        updateNameView(activity, msg);
        bindExtras(activity, msg, position);

        int actions = MessageActionHelper.getSvrActionCount(msg);

        if(serviceLayout == null && actions > 0){
            ViewStub stub = (ViewStub) rootView.findViewById(IdRes.stub_svr_layout);
            if(stub != null){
                serviceLayout = stub.inflate();
                setupServiceActions();
            }
        }

        MessageViewBinder.bindSvrActions(rootView,msg,actions,serviceLayout,checkAnswerView,feedbackView,createTicketView);
    }

    /**
     * A message is plain only when its text is non-empty, counts as emotion text, and the resolver
     * finds no link or finds one with no extra whose URL equals the whole text. Because && binds
     * tighter than ||, a link with a non-null extra gives false.
     */
    private boolean isPlainTextMessage(Message message) {
        String content = MessageUtils2.getTextContent(message);
        if (!TextUtils.isEmpty(content) && EmotionUtils.isEmotionText(content)) {
            MessageLinkInfo info = MessageLinkResolver.resolve(activity, message, content);
            return info == null || info.extra == null && TextUtils.equals(info.url, content);
        }
        return false;
    }

    protected abstract void bindExtras(Activity activity, Message message, int position);

    /**
     * Adds the visible content length to either the binder's translation length, in
     * translation-only mode, or the visible translation text. For example, 300 plus 150 is 450,
     * which exceeds 400, so the superclass check is skipped. 300 plus 100 is 400, so it runs.
     */
    @Override
    public void checkTextLimit() {
        int currentLength = 0;
        if(contentTextView != null && contentTextView.getVisibility() == View.VISIBLE && contentTextView.getText() !=null){
            currentLength += contentTextView.getText().length();
        }
        if(translationOnly) {
            currentLength += contentBinder.getLength();
        } else if(translateTextView != null && translateTextView.getVisibility() == View.VISIBLE && translateTextView.getText() != null){
            currentLength += translateTextView.getText().length();
        }
        if(currentLength <= 400) {
            super.checkTextLimit();
        }
    }

    protected abstract void initExtraViews(View convertview);

    @Override
    public String getAccessibilityDesc() {
        // The spoken description is the prefix, the send label, then the content text.
        return StringUtils3.join(new String[]{getAccessibilityPrefix(), getString(AltStringIds.dt_accessibility_conversation_send),
                getViewText(contentTextView)});
    }

    @Override
    public String getSummary(){
        return getViewText(contentTextView);
    }

    @Override
    protected void notifyBinder(){
        // Does nothing until a card has been inflated.
        if(linkCardView != null){
            linkCardView.refreshClickInteraction(activity);
        }
    }

}
