/*
 * Drives the popup menu shown for one message in a chat screen, tied to one activity and
 * conversation id. show builds the items through ChatMenuBuilder, may narrow them to the types
 * asked for in the menu params, adds an emotion header row when quick reply is allowed, and shows
 * a MenuPopupWindow that it creates lazily and registers itself with as dismiss listener, item
 * callback and view key provider. onItemSelected handles the expand and collapse items in place,
 * lets the ItemFilter consume an item, and otherwise closes the menu and runs the handler that
 * ChatMenuFactory2 resolves. The message, conversation and menu params stored by show are read
 * later by selection and expand handling, so show must run before them. onDismiss drops the
 * window, so each show after a dismiss builds a fresh one.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupWindow;

import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.views.ChatItemContainer;
import com.alibaba.android.dingtalkim.views.menu.MenuPopupWindow;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ChatMenuHandler implements PopupWindow.OnDismissListener, ChatMenuPopup, OnItemActionListener, ItemLabelProvider {

    private final long conversationId;

    private final Activity activity;

    private MenuPopupWindow menuWindow;

    /**
     * When null the header row is allowed; otherwise its isHeaderEnabled result decides whether
     * the header row is shown.
     */
    private CryptoKeyHolder menuState;

    private Conversation conversation;

    private Message message;

    private ChatMenuParams menuContext;

    private ItemFilter menuListener;

    /**
     * Set by setVisible(false); it only hides the emotion header row, not the menu itself.
     */
    private boolean disabled = false;

    /**
     * True after the expand item is chosen; reset on dismiss so the next menu starts collapsed,
     * and passed to getEmotionItems to pick the header contents.
     */
    private boolean expanded;

    private PopupWindow.OnDismissListener dismissListener;

    ChatMenuHandler(Activity activity, long conversationId) {
        this.conversationId = conversationId;
        this.activity = activity;
    }

    @Override
    public void setMenuCallback(CryptoKeyHolder menuState) {
        this.menuState = menuState;
        // Disabling the header while a window exists clears it at once; enabling it adds nothing
        // until the next show.
        if (this.menuState != null && !this.menuState.isHeaderEnabled() && this.menuWindow != null) {
            this.menuWindow.setHeaderItems(null);
        }
    }

    @Override
    public void show(Conversation conversation, Message message, final ChatMenuParams menuContext) {

        if (!ActivityUtils.isActivityAlive(this.activity)) {
            return;
        }

        // System messages go to InterceptedMenuHandler and never open the popup, and the stored
        // message, conversation and params are left unchanged.
        if (MessageUtils2.isSystemMessage(message)) {
            InterceptedMenuHandler.handle(message);
            return;
        }

        // The window is built once per showing, since onDismiss sets it back to null; the gray
        // switch for the emotion style is therefore read again each time.
        if (null == this.menuWindow) {
            MessageMenuExtraParams params = new MessageMenuExtraParams();
            params.isRecentEmotionEnable = ImGrayConfig.isEmotionMenuNewStyleEnabled();
            this.menuWindow = new MenuPopupWindow(this.activity, params);
            this.menuWindow.setOnDismissListener(this);
            this.menuWindow.setCallback(this);
            this.menuWindow.setViewKeyProvider(this);
        }

        // These must be stored before buildMenuItems, which reads them.
        this.message = message;
        this.conversation = conversation;
        this.menuContext = menuContext;

        List<MenuItem2> menus = buildMenuItems();

        // 菜单为空时不显示
        if (!CollectionUtils2.isEmpty(menus)) {
            // With no items the method returns before setting the header, focus or tracking, and
            // the window is created but not shown; the stored fields have already been replaced.
            this.menuWindow.setItems(menus, this.menuContext);
        } else {
            return;
        }

        // 只有非话题群才展示快捷回复
        if (!this.disabled
                && TopicEmotionUtils.isNotTopicConversation(this.conversation)
                && (MessageUtils2.isTextMessage(message)
                || (MessageInteractionHolder.getInstance() != null
                && MessageInteractionHolder.getInstance().canQuickReply(message)))
                && !ConversationUtils2.isQuickReplyDisabled(this.conversation)) {

            // The header row appears only if it is not hidden by setVisible, the chat is not a
            // topic group, the message is text or allows quick reply, and quick reply is not
            // turned off for the conversation.
            if (menuState == null || menuState.isHeaderEnabled()) {
                List<MenuItem2> emotionItems = ConversationMenuRouter.getEmotionItems(menuContext.emotionConfig, expanded, conversation);
                this.menuWindow.setHeaderItems(emotionItems);
            } else {
                this.menuWindow.setHeaderItems(null);
            }
        } else {
            this.menuWindow.setHeaderItems(null);
        }

        this.menuWindow.setFocusable(!menuContext.disableFocus);

        // A fixed position wins over an anchor view; if both are null nothing is shown but the
        // click is still tracked below.
        if (menuContext.position != null) {
            this.menuWindow.showAtPosition(menuContext.position);
        } else if (menuContext.anchorView != null) {
            this.menuWindow.show(menuContext.anchorView);
        }

        // Tracking reads message.messageContent(), so this path expects a non-null message.
        reportMenuClick();
    }

    @Override
    public void dismiss() {
        if (null != this.menuWindow) {
            this.menuWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return null != this.menuWindow
                && this.menuWindow.isShowing();
    }

    @Override
    public void setDataSource(ItemFilter listener) {
        this.menuListener = listener;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        this.dismissListener = l;
    }

    /**
     * Runs whenever the window closes; clearing the reference makes isShowing false and makes the
     * next show create a new window, and the outer listener is told last.
     */
    @Override
    public void onDismiss() {
        GuideManager2.getInstance().dismissAll();
        this.menuWindow = null;
        this.expanded = false;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }


    @Override
    public void onItemSelected(MenuItem2 item) {

        // A null or disabled item just closes the menu without running any handler.
        if (item == null || !item.enabled) {
            dismiss();
            return;
        }

        // Expand and collapse rebuild the open menu and keep it on screen instead of closing it.
        if (handleExpandAction(item)) {
            return;
        }

        if (null != this.menuListener) {
            // A filter that accepts the item consumes it: the menu closes and no factory handler
            // runs.
            if (this.menuListener.accept(item)) {
                dismiss();
                return;
            }
        }
        // onDismiss does not clear the message, conversation or params, so the handler still
        // receives them after the menu is closed.
        dismiss();
        // The activity is passed as context, so a plugin list kept on a DingtalkBaseActivity is
        // used before the built-in ids.
        MenuActionHandler actionHandler = ChatMenuFactory2.create(this.activity, this.conversation).resolveHandler(item);
        if (null != actionHandler) {
            Logger3.log(null, new String[]{"ChatMenuHandler onClick menu = ", item.title});
            actionHandler.handle(this.activity, this.conversation, this.message, this.conversationId, this.menuContext, item);
            GuideManager2.getInstance().dismissGuide(item);
        }
    }

    /**
     * @return 是否处理了展开或收起
     */
    private boolean handleExpandAction(MenuItem2 item) {
        // Without a window the item is not treated as expand or collapse, and id 35 or 36 then
        // reaches the factory, which has no case for them.
        if (menuWindow == null) {
            return false;
        }
        if (item == null) {
            return false;
        }
        if (item.id == 35) {
            // 展开
            expanded = true;
            // Expanding loads the full list from ConversationMenuRouter with setItemsSimple, so
            // the menuTypes narrowing from buildMenuItems is not applied here.
            menuWindow.setItemsSimple(ConversationMenuRouter.getMenuItems(conversation, menuWindow.getExtraParams()));
            menuWindow.setHeaderItems(ConversationMenuRouter.getEmotionItems(this.menuContext.emotionConfig, expanded, conversation));
            menuWindow.setExpanded(true);
            if (message != null) {
                ReplyTracker.track(message.conversation(), "more_expandall_click");
            }
            return true;
        } else if (item.id == 36) {
            // 收起
            expanded = false;
            // Collapsing rebuilds through buildMenuItems, so the narrowing and custom items come
            // back.
            menuWindow.setItems(buildMenuItems(), this.menuContext);
            menuWindow.setHeaderItems(ConversationMenuRouter.getEmotionItems(this.menuContext.emotionConfig, expanded, conversation));
            menuWindow.setExpanded(false);
            return true;
        }
        return false;
    }

    /**
     * Returns whatever ChatMenuBuilder gives, possibly null or empty, narrowed when the params
     * name menu types.
     */
    private List<MenuItem2> buildMenuItems() {

        List<MenuItem2> items = ChatMenuBuilder.getMenuItems(
                this.activity,
                this.conversation, this.message,
                this.menuContext, menuState);
        // 如果在业务层指定了menu类型，则只筛选指定的menu类型
        if (this.menuContext != null
                && !CollectionUtils2.isEmpty(this.menuContext.menuTypes)
                && items != null) {

            // Removing through the iterator avoids a ConcurrentModificationException and needs a
            // mutable list; null entries are dropped too. For example, types {1, 2} with item ids
            // 1, 5, 2 leave 1 and 2.
            Iterator<MenuItem2> iterator = items.iterator();
            while (iterator.hasNext()) {
                MenuItem2 item = iterator.next();
                if (item == null || !this.menuContext.menuTypes.contains(item.id)) {
                    iterator.remove();
                }
            }
            // 添加定制的menu
            List<MenuItem2> customerMenu = MessageActionMenu.getMessageActionItems(this.menuContext.menuTypes, this.message);
            if (!CollectionUtils.isEmpty(customerMenu)) {
                items.addAll(customerMenu);
            }
        }
        return items;
    }

    private void reportMenuClick() {
        Map<String, String> arg = new HashMap<String, String>();
        if (message.messageContent() != null) {
            arg.put("content_type", String.valueOf(message.messageContent().type()));
        }
        ReplyTracker.trackWithArgs(conversation, "more_click", arg);
    }

    @Override
    public String getLabel(View view) {
        // Walks up the parents to the nearest ChatItemContainer and stops there whether or not its
        // tag is a DisplayConfig.
        Message message = null;
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (!(parent instanceof ChatItemContainer)) {
                parent = parent.getParent();
                continue;
            }
            ChatItemContainer chatItemContainer = (ChatItemContainer) parent;
            Object tagObject = chatItemContainer.getTag();
            if (tagObject instanceof DisplayConfig) {
                message = ((DisplayConfig) tagObject).getMessage();
            }
            break;
        }
        // The server id is used when positive, else the local id; for example messageId 0 and
        // localId 17 give "17". Null when no container or message is found.
        return message != null
                ? message.messageId() > 0
                ? String.valueOf(message.messageId())
                : String.valueOf(message.localId())
                : null;
    }

    @Override
    public void setVisible(boolean show) {
        // Only controls the emotion header row on later shows; the current window is not changed.
        this.disabled = !show;
    }
}
