/*
 * Fills a conversation's label row with status icons: a safe-chat image when the conversation
 * counts as encrypted and not blocked, an icon-font PC-state marker when a caller's callback
 * accepts, and then whatever the chained binders add. The constructor links this binder to three
 * further binders in a fixed order. Each bind entry point skips a layout already bound to the same
 * conversation id, marks it, resets it, and in the usual path runs the safe icon, PC-state and
 * chained steps in that order. The safe icon is inserted at index 0 and the PC-state icon right
 * after it, an order refreshStateIcons restores later.
 */
package taurus;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.context.IMModule;

public class ChatStateIconManager extends ConversationIconBinder {
    /**
     * Set lazily by getInstance; volatile so that the unsynchronized first null check sees a fully
     * published instance.
     */
    private static volatile ChatStateIconManager instance;

    /**
     * Lets a caller decide whether the PC-state icon appears: isReady is asked once per binding,
     * whenReady receives the action that shows the icon, and onAccepted or onRejected reports the
     * outcome.
     */
    public interface ChatStateCallback {
        void onAccepted();

        void onRejected();

        boolean isReady();

        void whenReady(Action action);

        interface Action {
            void run();
        }
    }

    /**
     * Double-checked locking on the class object: a service registered with IMModule under this
     * class is preferred, and a plain instance is created only when none is registered.
     */
    public static ChatStateIconManager getInstance() {
        if (instance == null) {
            Class<ChatStateIconManager> cls = ChatStateIconManager.class;
            synchronized (cls) {
                if (instance == null) {
                    instance = IMModule.getInstance()
                            .getService(ChatStateIconManager.class);
                    if (instance == null) {
                        instance = new ChatStateIconManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Links the binder chain in the order this, LeadingIconBinder, MiddleIconBinder,
     * TrailingIconBinder through the inherited next field.
     */
    public ChatStateIconManager() {
        ConversationIconBinder stateFirst = new LeadingIconBinder();
        ConversationIconBinder stateSecond = new MiddleIconBinder();
        TrailingIconBinder stateLast = new TrailingIconBinder();
        this.next = stateFirst;
        stateFirst.next = stateSecond;
        stateSecond.next = stateLast;
    }

    /**
     * Does nothing when any argument but the callback is null, or when this layout is already
     * bound to the same conversation id; markBound runs before any view work, so a repeated call
     * for the same pair returns early.
     */
    public void bindConversation(Context context, LinearLayout layout, Conversation conversation,
                                 ChatStateCallback callback) {
        if (context != null && layout != null && conversation != null) {
            String conversationId = conversation.conversationId();
            if (!isBound(conversationId, layout)) {
                markBound(conversationId, layout);
                resetIcons(layout);
                bindWithState(context, layout, conversation, isSafeConversation(conversation), callback);
            }
        }
    }

    @Override
    public void bind(Context context, LinearLayout layout, Conversation conversation) {
        // Passes no callback, so the PC-state icon is hidden rather than shown.
        bindConversation(context, layout, conversation, null);
    }

    /**
     * Because T has no bound, the final bind call resolves to the overload taking Object, never to
     * this class's Conversation or DingtalkConversation overrides, so it cannot re-enter the bind
     * entry points.
     */
    private <T> void bindWithState(Context context, LinearLayout layout, T object, boolean isSafe,
                                    ChatStateCallback callback) {
        updateSafeIcon(context, layout, isSafe);
        bindAdState(context, layout, object, callback);
        bind(context, layout, object);
    }

    /**
     * Three outcomes: no callback hides the icon; a ready callback gets the show action through
     * whenReady; a callback that is not ready hides the icon and is told onRejected at once.
     */
    private <T> void bindAdState(Context context, LinearLayout layout, T object, ChatStateCallback callback) {
        if (callback == null) {
            hidePcStateIcon(layout);
        } else if (callback.isReady()) {
            setupPcCallback(context, layout, callback);
        } else {
            hidePcStateIcon(layout);
            callback.onRejected();
        }
    }

    /**
     * Reuses an existing PC-state view so repeated shows do not stack duplicates, and also makes
     * the whole row visible.
     */
    private void showPcStateIcon(Context context, LinearLayout layout) {
        View pcStateView = layout.findViewById(R.id.chat_pc_state_icon_view_id);
        if (pcStateView != null) {
            pcStateView.setVisibility(View.VISIBLE);
        } else {
            addPcStateIcon(context, layout);
        }
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Showing is left to the callback: the icon appears and onAccepted fires only when the
     * callback runs the action, which may be later than this call.
     */
    private void setupPcCallback(Context context, LinearLayout layout, ChatStateCallback callback) {
        if (callback != null) {
            callback.whenReady(new ChatStateCallback.Action() {
                @Override
                public void run() {
                    showPcStateIcon(context, layout);
                    callback.onAccepted();
                }
            });
        }
    }

    /**
     * Only hides the icon; the row's own visibility is left as it is.
     */
    private void hidePcStateIcon(LinearLayout layout) {
        View view = layout.findViewById(R.id.chat_pc_state_icon_view_id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Same guard as bindConversation. A wrapped Conversation takes the Conversation path; with
     * only the extension map, the switch chooses between the tag-based encryption check and the
     * legacy path. If both are null the layout is still marked bound but nothing is shown.
     */
    public void bindDingtalkConversation(Context context, LinearLayout layout, DingtalkConversation conversation,
                                        ChatStateCallback callback) {
        if (context != null && layout != null && conversation != null) {
            String conversationId = getConversationId(conversation);
            if (!isBound(conversationId, layout)) {
                markBound(conversationId, layout);
                resetIcons(layout);
                if (conversation.mConversation != null) {
                    bindWithState(context, layout, conversation.mConversation,
                            isSafeConversation(conversation.mConversation), callback);
                } else if (conversation.mConversationMap != null) {
                    if (ImSwitchUtils.groupTagSafeIconOptEnabled()) {
                        bindWithState(context, layout, conversation,
                                isGroupTagEnabled(conversation), callback);
                    } else {
                        // On this legacy path the callback is not consulted and no PC-state
                        // handling runs.
                        showLegacySafeIcon(context, layout, conversation);
                        // The Object cast selects the overload taking Object; without it the call
                        // would resolve to this class's DingtalkConversation override and re-enter
                        // bindDingtalkConversation.
                        bind(context, layout, (Object) conversation);
                    }
                }
            }
        }
    }

    @Override
    public void bind(Context context, LinearLayout layout, DingtalkConversation conversation) {
        bindDingtalkConversation(context, layout, conversation, null);
    }

    private void updateSafeIcon(Context context, LinearLayout layout, boolean isSafe) {
        if (isSafe) {
            showSafeChatIcon(context, layout);
        } else {
            hideSafeChatIcon(layout);
        }
    }

    /**
     * Cached per conversation in SafeChatFlagCache, so the encryption and block checks run only on
     * a cache miss; a later change in either is not seen while the entry stays cached.
     */
    private boolean isSafeConversation(Conversation conversation) {
        Boolean cached = SafeChatFlagCache.get(conversation);
        if (cached == null) {
            cached = ConversationEncryptChecker.getInstance().isEncrypted(conversation, true)
                    && !SpaceBlockChecker.getInstance().isBlocked(conversation);
            SafeChatFlagCache.put(conversation, cached);
        }
        return cached;
    }

    /**
     * Returns the encryption check for the parsed tag and the extension. A missing map or
     * extension gives false; an absent or empty "tag" gives -1, while "5" gives 5, with -1 as the
     * parse fallback.
     */
    private boolean isGroupTagEnabled(DingtalkConversation conversation) {
        if (conversation.mConversationMap == null || conversation.mExtension == null) {
            return false;
        }
        int tag = -1;
        if (!TextUtils.isEmpty(conversation.mConversationMap.get("tag"))) {
            tag = NumberUtils.parseInt(conversation.mConversationMap.get("tag"), -1);
        }
        return ConversationEncryptChecker.getInstance().isEncrypted(tag, conversation.mExtension);
    }

    /**
     * Reuses an existing safe icon or inserts a new one at index 0, then makes the row visible.
     */
    private void showSafeChatIcon(Context context, LinearLayout layout) {
        View safeIcon = layout.findViewById(R.id.safe_chat_icon);
        if (safeIcon != null) {
            safeIcon.setVisibility(View.VISIBLE);
        } else {
            addSafeChatIcon(context, layout);
        }
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the row's visibility untouched, like hidePcStateIcon.
     */
    private void hideSafeChatIcon(LinearLayout layout) {
        View safeIcon = layout.findViewById(R.id.safe_chat_icon);
        if (safeIcon != null) {
            safeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever adds, never hides or reuses: each call that passes the encryption check inserts a
     * new view at index 0.
     */
    @Deprecated
    private void showLegacySafeIcon(Context context, LinearLayout layout, DingtalkConversation conversation) {
        if (conversation.mConversationMap != null && conversation.mExtension != null) {
            int tag = -1;
            if (!TextUtils.isEmpty(conversation.mConversationMap.get("tag"))) {
                tag = NumberUtils.parseInt(conversation.mConversationMap.get("tag"), -1);
            }
            if (ConversationEncryptChecker.getInstance().isEncrypted(tag, conversation.mExtension)) {
                addSafeChatIcon(context, layout);
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Index 0 keeps the safe icon at the front of the row, and addPcStateIcon relies on that to
     * place itself right after it.
     */
    private void addSafeChatIcon(Context context, LinearLayout layout) {
        ImageView safeIcon = new ImageView(context);
        safeIcon.setAdjustViewBounds(true);
        int height;
        if (UserEngineInterface.getInterfaceImpl().isChina()) {
            height = context.getResources().getDimensionPixelSize(R.dimen.im_group_tag_height);
        } else {
            height = context.getResources().getDimensionPixelSize(R.dimen.im_group_tag_size_for_global);
        }
        // Width is wrap_content. Height depends on the edition.
        safeIcon.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        safeIcon.setImageResource(R.drawable.chat_conv_icon_encrypt);
        safeIcon.setId(R.id.safe_chat_icon);
        layout.addView(safeIcon, 0);
    }

    private void addPcStateIcon(Context context, LinearLayout layout) {
        DtIconFontTextView pcStateIcon = new DtIconFontTextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.im_chat_detail_pc_state_icon_text_left_margin);
        pcStateIcon.setLayoutParams(params);
        pcStateIcon.setText(R.string.icon_XDS_Management);
        pcStateIcon.setTextColor(ContextCompat.getColor(context, R.color.im_chat_pc_state_icon_color));
        // The size is read as a pixel dimension and applied with COMPLEX_UNIT_PX, so it is not
        // scaled a second time.
        pcStateIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)
                context.getResources().getDimensionPixelOffset(R.dimen.im_chat_detail_pc_state_icon_text_size));
        pcStateIcon.setId(R.id.chat_pc_state_icon_view_id);
        // Index 1 when a safe icon exists, else 0, so the row reads safe icon, PC-state icon, then
        // the rest.
        int insertIndex = layout.findViewById(R.id.safe_chat_icon) != null ? 1 : 0;
        layout.addView(pcStateIcon, insertIndex);
    }

    /**
     * Exposes the view id so callers can find the PC-state icon inside a row.
     */
    public int getPcStateIconId() {
        return R.id.chat_pc_state_icon_view_id;
    }

    /**
     * Shows the state icon (a drawable resource) in the row after the safe-chat and PC-state
     * icons; an icon already shown there is reused.
     */
    protected void showTagImage(Context context, LinearLayout labelLayout, int stateIconId) {
        // A view with this id that is not an ImageView stays in place, and a new ImageView with
        // the same id is appended at the end.
        View view = labelLayout.findViewById(R.id.group_tag);
        ImageView iconView;
        if (view instanceof ImageView) {
            iconView = (ImageView) view;
        } else {
            iconView = new ImageView(context);
            iconView.setId(R.id.group_tag);
            labelLayout.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        iconView.setImageResource(stateIconId);
        iconView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the safe-chat icon first and the PC-state icon right after it, whatever was added to
     * the row since.
     */
    protected void refreshStateIcons(LinearLayout labelLayout) {
        // index advances only when a safe icon exists, so without one the PC-state icon goes to
        // position 0.
        int index = 0;
        View safeIcon = labelLayout.findViewById(R.id.safe_chat_icon);
        if (safeIcon != null) {
            moveTo(labelLayout, safeIcon, index++);
        }
        View pcStateIcon = labelLayout.findViewById(R.id.chat_pc_state_icon_view_id);
        if (pcStateIcon != null) {
            moveTo(labelLayout, pcStateIcon, index);
        }
    }

    /**
     * findViewById can return a nested descendant, so only direct children are moved; a child
     * already at the target index is left alone.
     */
    private void moveTo(LinearLayout layout, View child, int index) {
        if (child.getParent() == layout && layout.indexOfChild(child) != index) {
            layout.removeView(child);
            layout.addView(child, index);
        }
    }
}
