package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.DecorationRelativeLayout;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;
import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeObject;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Base of every row of the chat list. The adapter creates it, has it inflate its layout
 * (getLayoutId) and keeps it as the row view's tag. For each message the adapter hands it the
 * conversation, the message and its position, then calls bind, which runs bindMessage. The views
 * that most rows share (avatar, nick, status, tags, check box) are looked up once when the layout
 * is inflated; a layout without one of them leaves that field null.
 */
public abstract class DisplayConfig {

    /** Told after a row has been bound to its message. */
    public interface OnItemBindListener {
        void onItemBind(int position, Message message, View view);
    }

    /** Told when a file bubble opens an edit scene for its message. */
    public interface EditSceneListener {
        void onEditScene(Message message, String sceneUniqueId);
    }

    /** Told how a like sent from a row's comment bar went; key is the message id as a string. */
    public interface LikeCallback {
        void resetLike(String key, boolean liked, boolean success);

        void setProcessing(String key, boolean processing);
    }

    /** Carries out the comment bar's actions on a message for the page that shows the rows. */
    public interface ActionListener {
        void comment(Message message);

        void like(Message message, LikeCallback callback);

        void cancelLike(Message message, LikeCallback callback);
    }

    /** Highlight of a quoted or specially marked row: black at alpha 0x14. */
    private static final int HIGHLIGHT_COLOR = 0x14000000;

    protected Activity activity;
    /** The row view this holder is bound to. */
    protected View view;
    /** The row's root, the same view as {@link #view}. */
    protected View rootView;

    protected AvatarImageView avatarView;
    protected TextView nickView;
    protected TextView personStatus;
    protected TextView userTypeView;
    protected TextView tagView;
    protected TextView groupRoleView;
    protected TextView readStatusView;
    protected TextView atView;
    protected TextView durationView;
    protected TextView timeView;
    protected ImageView badgeImage;
    protected DecorationRelativeLayout medalView;
    protected CheckBox checkBox;
    protected View concernView;
    protected View nameTag;
    protected View marginView;
    protected View swipeContainer;
    protected ViewGroup bubbleContainer;
    protected View bubbleView;
    protected View interactive;
    protected View interactionText;
    protected View separatorTop;
    protected View separatorBottom;
    protected View reuseView;
    protected View clickEnabled;

    /** Rows shown outside the chat screen (history, search) are read-only. */
    protected boolean readOnlyMode;
    /** Whether the organisation tag puts its icon left of the text. */
    protected boolean iconOnLeft = true;
    /** The sender's custom group roles, as last loaded for this row. */
    protected List<CustomGroupRole> customGroupRoles;
    /** The most group roles shown next to the nick. */
    protected int roleLimit = 2;

    private Message boundMessage;
    private ChatMessageBuilder2.BuildInfo buildInfo;
    private ViewGroup parent;
    private OnItemBindListener itemBindListener;
    /** The page's handler of comment and like taps; none until the page sets it. */
    protected ActionListener actionListener;
    private ChatThemeObject chatTheme;
    private int viewType = -1;
    private int position;
    private boolean showTime;
    private boolean timeVisible = true;
    private long messageTime;
    private int chatMode;
    private long conversationType;
    private long conversationId;
    private String conversationTitle;
    private boolean highlighted;
    private boolean specialHighlighted;

    /** The layout of this row. */
    protected abstract int getLayoutId();

    /** Looks up the row's own views; called once, after the shared views are found. */
    protected void bindViews(Activity activity, View rootView) {
    }

    /** As bindViews, for rows that name this step initViews; called right after bindViews. */
    protected void initViews(Activity activity, View rootView) {
    }

    /** Inflates the row's layout into parent's context and looks up its views. */
    public View inflate(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        View row = LayoutInflater.from(activity).inflate(getLayoutId(), parent, false);
        this.view = row;
        this.rootView = row;
        findSharedViews(row);
        bindViews(activity, row);
        initViews(activity, row);
        return row;
    }

    /** Attaches the holder to the row view it is about to fill. */
    public void bindView(View view) {
        this.view = view;
        this.rootView = view;
    }

    private void findSharedViews(View row) {
        avatarView = find(row, R.id.chattting_avatar, AvatarImageView.class);
        nickView = find(row, R.id.tv_nick, TextView.class);
        personStatus = find(row, R.id.tv_person_status, TextView.class);
        userTypeView = find(row, R.id.tv_robot_tag, TextView.class);
        tagView = find(row, R.id.tv_tag, TextView.class);
        groupRoleView = find(row, R.id.tv_role, TextView.class);
        readStatusView = find(row, R.id.tv_readed, TextView.class);
        timeView = find(row, R.id.chatting_time_tv, TextView.class);
        badgeImage = find(row, R.id.badge, ImageView.class);
        checkBox = find(row, R.id.checkbox, CheckBox.class);
        concernView = find(row, R.id.status_has_concern, View.class);
        bubbleView = find(row, R.id.layout_bubble, View.class);
        swipeContainer = find(row, R.id.message_root_container, View.class);
        bubbleContainer = find(row, R.id.content_layout, ViewGroup.class);
        // The name line and the avatar's margin are used together, so both or neither are set.
        View nameLine = find(row, R.id.ll_name, View.class);
        View avatarLine = find(row, R.id.rl_avatar, View.class);
        if ((nameLine != null) && (avatarLine != null)) {
            nameTag = nameLine;
            marginView = avatarLine;
        }
    }

    private static <T extends View> T find(View root, int id, Class<T> type) {
        View found = root.findViewById(id);
        return type.isInstance(found) ? type.cast(found) : null;
    }

    /** Binds the message; the adapter's entry point. */
    public void bind(Activity activity, long cid, Message message, int position) {
        bindMessage(activity, cid, message, position);
    }

    /** Records what every row needs before the subclass binds its content. */
    protected void bindMessage(Activity activity, long cid, Message message, int position) {
        this.activity = activity;
        this.boundMessage = message;
        this.position = position;
        updateTimeView();
        applyHighlight();
    }

    /** Called when a recycled row is about to show another message. */
    protected void onRecycle() {
    }

    /** Puts the shared views back to their unbound state before a reused row is bound again. */
    public void resetViews() {
        this.highlighted = false;
        this.specialHighlighted = false;
        restoreTranslationOffsets();
    }

    /** Moves every child of the row container back to its laid-out place. */
    protected void restoreTranslationOffsets() {
        if (checkBox != null) {
            checkBox.setTranslationX(0.0F);
        }
        if (bubbleContainer != null) {
            int n = bubbleContainer.getChildCount();
            for (int i = 0; i < n; ++i) {
                View child = bubbleContainer.getChildAt(i);
                if (child != null) {
                    child.setTranslationX(0.0F);
                }
            }
        }
    }

    /** The row's whole view (quick reply measures the touch against its top). */
    public View getItemView() {
        return rootView;
    }

    /** The view that holds the message content (the bubble's container). */
    public View getContentView() {
        return bubbleContainer;
    }

    /** Quick reply drag: moves the content right by {@code translation} pixels. */
    public void setDragTranslation(float translation) {
        if (bubbleContainer != null) {
            int n = bubbleContainer.getChildCount();
            for (int i = 0; i < n; ++i) {
                View child = bubbleContainer.getChildAt(i);
                if (child != null) {
                    child.setTranslationX(translation);
                }
            }
        }
    }

    /**
     * Quick reply drag progress: 0 below the hint distance up to 1 at the trigger distance, with
     * the drag past the hint in pixels. Rows that show a reply hint override this.
     */
    public void setReplyProgress(float progress, float distance) {
    }

    /** The quick reply drag ended ({@code triggered}: it went past the trigger distance). */
    public void onResetDrag(boolean triggered) {
        restoreTranslationOffsets();
    }

    public Message getMessage() {
        return boundMessage;
    }

    public void setMessage(Message message) {
        this.boundMessage = message;
    }

    /** The latest row data build of the bound message (duration, read state); set by the adapter. */
    public void setBuildInfo(ChatMessageBuilder2.BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public ChatMessageBuilder2.BuildInfo getBuildInfo() {
        return buildInfo;
    }

    /** A new build of a message changed by this row (for example read): the row shows it again. */
    public void updateMessage(ChatMessageBuilder2.ChatMessageResult result) {
        rebindWith(result);
    }

    /** A new build of a shown message changed elsewhere (for example read on another device). */
    public void updateDisplay(ChatMessageBuilder2.DisplayInfo info) {
        rebindWith(info);
    }

    private void rebindWith(ChatMessageBuilder2.BuildInfo info) {
        if (info == null) {
            return;
        }
        setBuildInfo(info);
        // Only a row still bound to that message is rebound.
        if (activity != null && boundMessage != null && boundMessage.messageId() == info.messageId) {
            bind(activity, conversationId, info.message, position);
        }
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public void setItemBindListener(OnItemBindListener listener) {
        this.itemBindListener = listener;
    }

    public OnItemBindListener getItemBindListener() {
        return itemBindListener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /** The layout this row was inflated from; tells incoming rows from outgoing ones. */
    public int getBubbleType() {
        return getLayoutId();
    }

    protected boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    public void setConversationType(long conversationType) {
        this.conversationType = conversationType;
    }

    public long getConversationType() {
        return conversationType;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setChatMode(int chatMode) {
        this.chatMode = chatMode;
    }

    public int getChatMode() {
        return chatMode;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
        updateTimeView();
    }

    public void setPositionInfo(int position, boolean showTime, long messageTime) {
        this.position = position;
        this.showTime = showTime;
        this.messageTime = messageTime;
        updateTimeView();
    }

    public int getPosition() {
        return position;
    }

    public void setTimeVisible(boolean timeVisible) {
        this.timeVisible = timeVisible;
        updateTimeView();
    }

    private void updateTimeView() {
        if (timeView == null) {
            return;
        }
        if (timeVisible && showTime && (messageTime > 0) && (activity != null)) {
            timeView.setText(DateUtils.formatDateTime(activity, messageTime,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        this.specialHighlighted = false;
        applyHighlight();
    }

    public void setSpecialHighlighted(boolean specialHighlighted) {
        this.specialHighlighted = specialHighlighted;
        applyHighlight();
    }

    private void applyHighlight() {
        if (view != null) {
            view.setBackgroundColor((highlighted || specialHighlighted) ? HIGHLIGHT_COLOR : 0);
        }
    }

    /** Applies the conversation's theme, if it has one, to the row. */
    public void setChatTheme(ChatThemeItemObject theme) {
        if ((theme != null) && (theme.chatTheme != null)) {
            applyTheme(theme.chatTheme);
        }
    }

    protected void applyTheme(ChatThemeObject theme) {
        this.chatTheme = theme;
    }

    public ChatThemeObject getChatTheme() {
        return chatTheme;
    }

    /** Burn-after-reading mode of the conversation: 1 when on. */
    public void setBurnFlag(int burnFlag) {
    }

    public void setChatType(long chatType) {
    }

    public void setOrgId(long orgId) {
    }

    public void setMediaId(String mediaId) {
    }

    /**
     * Gives the row its spoken text (the accessibility description) as content description; rows
     * with long texts skip this, so a screen reader does not read out pages of text.
     */
    public void checkTextLimit() {
        if (rootView != null) {
            rootView.setContentDescription(getAccessibilityDesc());
        }
    }

    /** Spoken for the row: its accessibility description. */
    public String getDescriptionPrefix() {
        return getAccessibilityDesc();
    }

    /** What the row says to accessibility: who sent it, then its summary. */
    public String getAccessibilityDesc() {
        return StringUtils3.concat(getAccessibilityPrefix(), getSummary());
    }

    /** The row's full spoken text; holders with their own wording give it. */
    public String getAccessibilityText() {
        return getAccessibilityDesc();
    }

    /** Spoken for the row where a reply quotes it: its summary unless the holder words it. */
    public String getQuoteAccessibilityText() {
        return getSummary();
    }

    /** The row's content in a few words: the message's text, or "" when it has none. */
    public String getSummary() {
        String text = MessageUtils2.getText(boundMessage);
        return text == null ? "" : text;
    }

    /** The sender's nick when shown, followed by a space; "" otherwise. */
    protected String getAccessibilityPrefix() {
        String name = getSenderName();
        return TextUtils.isEmpty(name) ? "" : name + " ";
    }

    /** The sender's nick as the row shows it; "" when not shown. */
    protected String getSenderName() {
        if ((nickView != null) && (nickView.getVisibility() == View.VISIBLE) && (nickView.getText() != null)) {
            return nickView.getText().toString();
        }
        return "";
    }

    /** Spoken after the prefix: the read state when shown. */
    public String getDescriptionSuffix() {
        if ((readStatusView != null) && (readStatusView.getVisibility() == View.VISIBLE) && (readStatusView.getText() != null)) {
            return readStatusView.getText().toString();
        }
        return "";
    }

    /** A view beside the bubble that has its own description: the read state. */
    public View getAccessoryView() {
        return readStatusView;
    }

    public String getAccessoryDescription() {
        if ((readStatusView != null) && !TextUtils.isEmpty(readStatusView.getText())) {
            return readStatusView.getText().toString();
        }
        return "";
    }

    /** The avatar, the anchor of the row's avatar slot. */
    protected View getRootSlotView() {
        return avatarView;
    }

    /** The name line, or the nick when the layout has no name line. */
    protected View getRootSlotNameView() {
        return (nameTag != null) ? nameTag : nickView;
    }

    protected View getRootSlotBodyView() {
        return bubbleView;
    }

    /** The line under the bubble: the read state. */
    protected View getRootSlotFooterView() {
        return readStatusView;
    }

    protected String getResString(int resId) {
        return getString(resId);
    }

    /** The text the view shows, for spoken descriptions and summaries; "" for none. */
    protected String getViewText(TextView view) {
        return (view != null && view.getText() != null) ? view.getText().toString() : "";
    }

    protected String getString(int resId) {
        return (activity != null) ? activity.getString(resId) : ResourceUtils.getString(resId);
    }

    protected int getColor(int resId) {
        return (activity != null) ? activity.getResources().getColor(resId) : ResourceUtils.getColor(resId);
    }
}
