/*
 * Assembles the long-press menu for a chat message. getMenuItems asks collectMenuItems for a raw
 * list, then narrows it through an optional interceptor, a CryptoKeyHolder's per-id permission, a
 * gray-switch whitelist and a SELECT_ALL removal, and finally removes duplicates and moves the
 * multiple-choice item. collectMenuItems walks an ordered set of message and conversation checks
 * and returns early with a short list, often only delete, for special cases. Otherwise it gathers
 * items from conversation plugins and server-configured entries, then runs the static menuPlugins
 * filters. Each add helper gates one MenuItems constant on permission for that constant's id, and
 * the constants' order values drive sortMenuItems.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.menu.model.ChatMenuConfigObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatMenuBuilder {
    /**
     * Filters applied to the plugin-built list in collectMenuItems. The static block below fills
     * this list, and static initializers run in textual order, so this initializer has already run
     * when that block adds to it.
     */
    private static List<Filter2<MenuItem2, ChatMenuFilterContext>> menuPlugins = new ArrayList();

    /**
     * Returns the final menu. collectMenuItems is called with a null holder, so its add helpers
     * add everything. The holder is then applied once to the whole list, which also covers plugin
     * and config items that the helpers never see.
     */
    public static List<MenuItem2> getMenuItems(Activity activity, Conversation conversation, Message message, ChatMenuParams params, CryptoKeyHolder cryptoKeyHolder) {
        List<MenuItem2> menus = collectMenuItems(activity, conversation, message, params, null);
        // The interceptor singleton is optional; when none is registered this step is skipped and
        // the list passes through unchanged.
        if (ChatMenuInterceptors.getInstance() != null) {
            menus = ChatMenuInterceptors.getInstance().filter(message, menus);
        }
        if (cryptoKeyHolder != null) {
            // Keeps only items whose id the holder allows, in their original order. For example,
            // if id 2 is not allowed, DELETE and any other item with id 2 are dropped.
            List<MenuItem2> filteredMenus = new ArrayList();
            for (MenuItem2 item : menus) {
                if (cryptoKeyHolder.allows(item.id)) {
                    filteredMenus.add(item);
                }
            }
            menus = filteredMenus;
        }
        // The whitelist applies only when the switch is on, params exist, useCustomItems is
        // set, and both the menu and menuItemIds are non-empty. An empty menuItemIds leaves the
        // menu untouched instead of emptying it. Ids are boxed so they match the Integer set.
        if (ImGrayConfig.isSearchIntentRecognizeEnabled() && params != null && !CollectionUtils2.isEmpty(menus) && !CollectionUtils2.isEmpty(params.menuItemIds) && params.useCustomItems) {
            Iterator<MenuItem2> it = menus.iterator();
            while (it.hasNext()) {
                MenuItem2 item = it.next();
                if (!params.menuItemIds.contains(Integer.valueOf(item.id))) {
                    it.remove();
                }
            }
        }
        // This does not depend on menuItemIds, so SELECT_ALL can be removed even when no
        // whitelist applies.
        if (ImGrayConfig.isSearchIntentRecognizeEnabled() && params != null && !params.allowSelectAll) {
            menus.remove(MenuItems.SELECT_ALL);
        }
        // Duplicates are dropped only when at least two items exist. Copying through a
        // LinkedHashSet keeps the first occurrence of each equal item in original order, so COPY,
        // FORWARD, COPY becomes COPY, FORWARD. The copy is a fresh ArrayList, which the pin step
        // below then modifies.
        if (menus != null && menus.size() > 1) {
            List<MenuItem2> list = new ArrayList(new LinkedHashSet(menus));
            pinMultipleChoiceItem(list);
            menus = list;
        }
        return menus;
    }

    /**
     * Builds the unfiltered menu from an ordered series of checks, where the first matching case
     * returns. A null conversation, message or content yields an empty list. Recalled or shielded
     * messages, undecrypted encrypted messages and content type 2600 stop after the debug item.
     * getMenuItems always passes a null holder here, so every helper below adds its item.
     */
    private static List<MenuItem2> collectMenuItems(Activity activity, Conversation conversation, Message message, ChatMenuParams params, CryptoKeyHolder cryptoKeyHolder) {
        ArrayList<MenuItem2> menus = new ArrayList<>();
        if (!(conversation == null || message == null || message.messageContent() == null)) {
            // The debug item goes first so that the early returns below still carry it, except in
            // the branches that clear the list.
            addDebugItem(menus);
            Set<String> filterTypes;
            // A non-empty type filter set declared by the message replaces all other rules. An
            // empty set falls through to the normal checks.
            if (ConversationFilter.hasTypeFilter(message)) {
                filterTypes = ConversationFilter.getTypeFilter(message);
                if (!CollectionUtils4.isEmpty(filterTypes)) {
                    addTypeSpecificItems(message, menus, cryptoKeyHolder, filterTypes);
                    return menus;
                }
            }
            if (!(message.recallStatus() == 1 || message.shieldStatus() == 1)) {
                // An encrypted message that is not yet decrypted offers nothing beyond the debug
                // item.
                if (message.messageType() == Message.MessageType.ENCRYPT && !message.isDecrypted()) {
                    return menus;
                }
                if (message.messageContent().type() == 2600) {
                    return menus;
                }
                // When the switch is open, links marked as no-menu, and incoming links whose URL
                // is restricted, are reduced to delete only. clear() also drops the debug item
                // added above.
                if (FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_no_menu_link_msg", true)) {
                    MsgDisplayType type = MessageExtras.getMsgDisplayType(message);
                    if (type == MsgDisplayType.FromNoMenuLink || type == MsgDisplayType.ToNoMenuLink) {
                        menus.clear();
                        addDeleteItem(menus, cryptoKeyHolder);
                        return menus;
                    } else if (type == MsgDisplayType.FromLink && (message.messageContent() instanceof MessageContent.LinkedContent)) {
                        if (MessageUtils2.isRestrictedLink(((MessageContent.LinkedContent) message.messageContent()).url())) {
                            menus.clear();
                            addDeleteItem(menus, cryptoKeyHolder);
                            return menus;
                        }
                    }
                }
                // Conversations tagged 8, and content type 1101, offer delete only once the
                // message status equals SENT, and nothing otherwise. Types 906 and 907 always get
                // delete, plus shield when both the gray switch and the conversation permission
                // allow it.
                if (conversation.tag() == 8) {
                    if (message.status().typeValue() == Message.MessageStatus.SENT.typeValue()) {
                        addDeleteItem(menus, cryptoKeyHolder);
                    }
                    return menus;
                } else if (message.messageContent().type() == 906 || message.messageContent().type() == 907) {
                    addDeleteItem(menus, cryptoKeyHolder);
                    if (ImGrayConfig.isRedPacketMsgShieldEnabled() && ConversationPermissions.canShowShieldTip(conversation)) {
                        addShieldTipItem(menus, cryptoKeyHolder);
                    }
                    return menus;
                } else if (MessageUtils2.isRestrictedMessage(message)) {
                    addDeleteItem(menus, cryptoKeyHolder);
                    return menus;
                } else if (message.messageContent().type() == 1101) {
                    if (message.status().typeValue() == Message.MessageStatus.SENT.typeValue()) {
                        addDeleteItem(menus, cryptoKeyHolder);
                    }
                    return menus;
                } else {
                    List<MenuItem2> items;
                    // Each plugin is bound to the same MenuData before its create calls. With the
                    // ext config switch on, a plugin can contribute both a list and a single item,
                    // and both are appended in plugin order.
                    MenuData menuData = ConversationConverter.toMenuData(message);
                    List<ChatMenuItem> plugins = ChatMenuPlugins.loadPlugins(conversation);
                    if (plugins != null) {
                        for (ChatMenuItem menuItem : plugins) {
                            menuItem.bindMenuData(menuData);
                            if (ImSwitchUtils.chatMenuExtConfigEnabled()) {
                                items = menuItem.createMenuItems(params, activity, conversation, message);
                                if (!CollectionUtils4.isEmpty((Collection) items)) {
                                    menus.addAll(items);
                                }
                            }
                            MenuItem2 menuItem2 = menuItem.createMenuItem(params, activity, conversation, message);
                            if (menuItem2 != null) {
                                menus.add(menuItem2);
                            }
                        }
                    }
                    // When recall is offered, the shield entry is removed; remove(Object) drops
                    // only the first matching entry.
                    if (menus.indexOf(MenuItems.RECALL) != -1) {
                        menus.remove(MenuItems.SHIELD);
                    }
                    // Id 2147483646 marks config-driven items. If any plugin already produced one,
                    // the server config items are not added, so a plugin's own config item takes
                    // that place.
                    if (ImGrayConfig.isMsgMenuExtConfigEnabled()) {
                        boolean menuHandlered = false;
                        Iterator it = menus.iterator();
                        while (it.hasNext()) {
                            MenuItem2 temp = (MenuItem2) it.next();
                            if (temp != null && temp.id == 2147483646) {
                                menuHandlered = true;
                                break;
                            }
                        }
                        if (!menuHandlered) {
                            addMenuConfigItems(conversation, menus, message);
                        }
                    }
                    // The static filters run over the combined list, with the conversation and
                    // message as context. Their result, not menus, is what gets pinned and
                    // returned.
                    items = ListFilter.Companion.filter(menus, new ChatMenuFilterContext(conversation, message), menuPlugins);
                    pinMultipleChoiceItem(items);
                    // The plugin list, even when null, is stored on the activity under a fixed
                    // key. Activities that are not a DingtalkBaseActivity get nothing stored.
                    if (activity instanceof DingtalkBaseActivity) {
                        ((DingtalkBaseActivity) activity).setProperty("chat_page_property_menu_plugins", plugins);
                    }
                    return items;
                }
            }
        }
        // Reached for null inputs, giving an empty list, and for recalled or shielded messages,
        // giving at most the debug item.
        return menus;
    }

    /**
     * Appends one item per server menu config entry. It only does so for messages that the
     * MessageUtils2 checks classify as a menu-config, custom, system or ext-menu message, and
     * never for shielded ones. The org id used to fetch the config depends on the conversation
     * kind, and any other kind of conversation adds nothing.
     */
    private static void addMenuConfigItems(Conversation conversation, ArrayList<MenuItem2> menus, Message message) {
        List<ChatMenuConfigObject> items = null;
        if (MessageUtils2.isShieldedMessage(message)) {
            return;
        }
        if (MessageUtils2.isMenuConfigMessage(message) || MessageUtils2.isCustomMenuMessage(message) || MessageUtils2.isSystemMenuMessage(message) || MessageUtils2.isMenuExtMessage(message)) {
            long orgId = 0;
            if (ConversationFilter.isOrgConversation(conversation)) {
                // For an org conversation, the peer's user id is taken from the conversation id.
                // Config is fetched only if that peer is in the current user's main org, using
                // that main org's id, or 0 when no main org is returned.
                UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfile(ConversationUtils2.getUserIdFromConversation(conversation.conversationId()));
                if (ContactInterface.getInterfaceImpl().isInYourMainOrg(userProfile)) {
                    OrgEmployeeExtensionObject orgEmployee = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
                    if (orgEmployee != null) {
                        orgId = orgEmployee.orgId;
                    }
                    items = ImConfigs.getMsgMenuExtConfig(orgId);
                }
            } else if (ConversationFilter.isGroupConversation(conversation)) {
                // For a group, config is fetched only when the group's org id is positive; an id
                // of 0 or below adds nothing.
                orgId = ConversationUtils2.getGroupOrgId(conversation);
                if (orgId > 0) {
                    items = ImConfigs.getMsgMenuExtConfig(orgId);
                }
            }
            if (items != null) {
                for (ChatMenuConfigObject config : items) {
                    if (config != null) {
                        String title = config.getName();
                        // The preference is read once per config entry, and its negation is passed
                        // as the fifth constructor argument.
                        boolean isShowRedDot = PreferenceUtil.getBoolean("pref_key_msg_ext_config_red_dot");
                        // Config items carry id 2147483646, the config's name as a literal title,
                        // and the config object in the slot where MenuItems passes a MenuIcon. In
                        // the last slot, the one MenuItems fills with its running order, an index
                        // of -1 becomes Integer.MAX_VALUE. Any other index passes through
                        // unchanged, so 0 would sit below every constant, whose orders start at 1.
                        menus.add(new MenuItem2(2147483646, 0, title, config, !isShowRedDot, config.mSingleSelectedIndex == -1 ? Integer.MAX_VALUE : config.mSingleSelectedIndex));
                    }
                }
            }
        }
    }

    private static void addShieldTipItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        // Every add helper follows this pattern. A null holder adds the item unconditionally;
        // otherwise the holder must allow the id that the added constant carries, here 16 for
        // SHIELD.
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(16)) {
            menus.add(MenuItems.SHIELD);
        }
    }

    /**
     * Gate id 9 matches FAVORITE's id. The same pairing holds in the other helpers: 30 CALENDAR,
     * 29 TASK, 5 DING, 17 REPLY, 3 FORWARD, 6 MULTIPLE_CHOICE, 8 RECALL and 2 DELETE.
     */
    private static void addFavoriteItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(9)) {
            menus.add(MenuItems.FAVORITE);
        }
    }

    private static void addCalendarItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(30)) {
            menus.add(MenuItems.CALENDAR);
        }
    }

    private static void addTaskItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(29)) {
            menus.add(MenuItems.TASK);
        }
    }

    private static void addDingItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(5)) {
            menus.add(MenuItems.DING);
        }
    }

    private static void addReplyItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(17)) {
            menus.add(MenuItems.REPLY);
        }
    }

    private static void addForwardItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(3)) {
            menus.add(MenuItems.FORWARD);
        }
    }

    private static void addMultipleChoiceItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(6)) {
            menus.add(MenuItems.MULTIPLE_CHOICE);
        }
    }

    private static void addRecallItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(8)) {
            menus.add(MenuItems.RECALL);
        }
    }

    private static void addDeleteItem(ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder) {
        if (cryptoKeyHolder == null || cryptoKeyHolder.allows(2)) {
            menus.add(MenuItems.DELETE);
        }
    }

    private static void addDebugItem(ArrayList<MenuItem2> menus) {
        // Added only in debug running mode. DEBUG's id is Integer.MAX_VALUE, one above the config
        // id, so the config-item check in collectMenuItems never matches it.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            menus.add(MenuItems.DEBUG);
        }
    }

    // Builds the menu from the action types the message itself declares.
    private static void addTypeSpecificItems(Message message, ArrayList<MenuItem2> menus, CryptoKeyHolder cryptoKeyHolder, Set<String> typeFilter) {
        // Strings are handled in the set's iteration order and unknown strings add nothing. The
        // final order comes from the sort at the end.
        if (!CollectionUtils4.isEmpty(typeFilter)) {
            for (String type : typeFilter) {
                switch (type) {
                    case "ding":
                        addDingItem(menus, cryptoKeyHolder);
                        break;
                    case "forward":
                        addForwardItem(menus, cryptoKeyHolder);
                        break;
                    case "reply":
                        addReplyItem(menus, cryptoKeyHolder);
                        break;
                    case "favorite":
                        addFavoriteItem(menus, cryptoKeyHolder);
                        break;
                    case "task":
                        addTaskItem(menus, cryptoKeyHolder);
                        if (FeatureToggles.isTaskEnabled()) {
                            menus.add(MenuItems.TASK);
                        }
                        break;
                    case "calendar":
                        addCalendarItem(menus, cryptoKeyHolder);
                        break;
                    case "select":
                        addMultipleChoiceItem(menus, cryptoKeyHolder);
                        break;
                    default:
                        break;
                }
            }
        }
        // Recall is offered in tag-4 conversations and in other conversations alike when the
        // message can be recalled and has a recallable type. The one difference is that
        // conversations tagged 16 are excluded.
        if (message.conversation() != null) {
            Conversation conversation = message.conversation();
            if (conversation.tag() == 4) {
                if (message.canRecall() && MessageUtils2.isRecallableType(message)) {
                    addRecallItem(menus, cryptoKeyHolder);
                }
            } else if (message.canRecall() && MessageUtils2.isRecallableType(message) && !isTag16Conversation(conversation)) {
                addRecallItem(menus, cryptoKeyHolder);
            }
        }
        // Worked example: a filter of select, forward and ding on a recallable message sorts to
        // DING (order 3), FORWARD (6), RECALL (23) and MULTIPLE_CHOICE (36). Pinning then leaves
        // the list alone, because MULTIPLE_CHOICE is already last.
        sortMenuItems(menus);
    }

    /**
     * Sorts ascending by order, in place, and leaves null or empty lists alone. Collections.sort
     * is stable, so items with equal order keep their relative positions. Pinning runs after the
     * sort so the sort cannot undo the move.
     */
    public static void sortMenuItems(List<MenuItem2> menuItems) {
        if (!CollectionUtils4.isEmpty((Collection) menuItems)) {
            Collections.sort(menuItems, new Comparator<MenuItem2>() {
                public int compare(MenuItem2 menuItem1, MenuItem2 menuItem2) {
                    // Explicit comparisons rather than subtraction keep the result correct for
                    // extreme orders such as Integer.MAX_VALUE, where subtracting a negative order
                    // would overflow.
                    if (menuItem1.order < menuItem2.order) {
                        return -1;
                    }
                    if (menuItem1.order > menuItem2.order) {
                        return 1;
                    }
                    return 0;
                }
            });
            pinMultipleChoiceItem(menuItems);
        }
    }

    // Moves the multiple-choice item to the last visible slot (at most the 12th entry).
    private static void pinMultipleChoiceItem(List<MenuItem2> menuItems) {
        // Runs only under the gray switch. With 15 items and MULTIPLE_CHOICE at index 2, length is
        // 12 and index 11 holds another id; removal shifts later items left, and inserting at 11
        // makes it the 12th entry. With 5 items it ends up last, and from beyond index 11 it is
        // pulled forward to 11. If it is absent, remove returns false and nothing is inserted; an
        // empty list gives length 0 and is skipped.
        if (ImGrayConfig.isChatLongClickMenuOptimizeEnabled()) {
            int length = Math.min(12, menuItems.size());
            // The slot is checked by id 6, while remove matches by equality with the shared
            // constant.
            if (length > 0 && menuItems.get(length - 1).id != 6 && menuItems.remove(MenuItems.MULTIPLE_CHOICE)) {
                menuItems.add(length - 1, MenuItems.MULTIPLE_CHOICE);
            }
        }
    }

    static {
        // Registration order here is the order in which ListFilter receives the filters.
        menuPlugins.add((Filter2) new MessageTypeFilter());
        menuPlugins.add((Filter2) new GroupMessageFilter());
    }

    private static boolean isTag16Conversation(Conversation conversation) {
        return conversation != null && conversation.tag() == 16;
    }

    /**
     * Shared item instances. Code in this class locates items by calling indexOf and remove
     * against these constants.
     */
    public static final class MenuItems {
        // Each item's order follows its declaration order.
        private static int nextOrder;
        public static final MenuItem2 DING_MESSAGE;
        public static final MenuItem2 DING_MESSAGE_LIGHTNING;
        public static final MenuItem2 DING;
        public static final MenuItem2 COPY;
        public static final MenuItem2 COPY_LINK;
        public static final MenuItem2 FORWARD;
        public static final MenuItem2 REPLY;
        public static final MenuItem2 FAVORITE;
        public static final TagMenuItem TAG;
        public static final MenuItem2 VOICE_TO_TEXT;
        public static final MenuItem2 COPY_TEXT;
        public static final MenuItem2 HIDE_VOICE_TEXT;
        public static final MenuItem2 DELETE;
        public static final MenuItem2 RESEND;
        public static final MenuItem2 HANDLE_LATER;
        public static final MenuItem2 TASK;
        public static final MenuItem2 CALENDAR;
        public static final MenuItem2 NOTE;
        public static final MenuItem2 PIN_TOP;
        public static final MenuItem2 UNPIN_TOP;
        public static final MenuItem2 ADD_EMOTION;
        public static final MenuItem2 MORE_EMOTION;
        public static final MenuItem2 RECALL;
        public static final MenuItem2 SHIELD;
        public static final MenuItem2 SAVE_TO_DRIVE;
        public static final MenuItem2 SAVE_TO_DOC;
        public static final MenuItem2 OPEN_DRIVE;
        public static final MenuItem2 EDIT;
        public static final MenuItem2 FILE_SHARE;
        public static final MenuItem2 EMOTION_ALBUM;
        public static final MenuItem2 PRINT;
        public static final MenuItem2 DEBUG_SET_THEME;
        public static final MenuItem2 VIDEO_TUTORIAL;
        public static final MenuItem2 SELECT_ALL;
        public static final MenuItem2 SEARCH;
        public static final MenuItem2 MULTIPLE_CHOICE;
        public static final MenuItem2 TRANSLATE;
        public static final MenuItem2 SHOW_ORIGINAL;
        public static final MenuItem2 PROJECT;
        public static final MenuItem2 ARROW_DOWN;
        public static final MenuItem2 ARROW_UP;
        public static final MenuItem2 PREVIEW_ON;
        public static final MenuItem2 PREVIEW_OFF;
        public static final MenuItem2 TO_HOT_NEWS;
        public static final MenuItem2 DEBUG;

        static {
            nextOrder = 1;
            // Some ids are shared: both ding-message variants use 28, the two save items use 7,
            // and TRANSLATE and SHOW_ORIGINAL use 11. A holder permission or id check therefore
            // covers each pair together.
            DING_MESSAGE = new MenuItem2(28, ImResources.string.dt_im_message_action_ding, null, new MenuIcon(ImResources.string.icon_ding), false, nextOrder++);
            DING_MESSAGE_LIGHTNING = new MenuItem2(28, ImResources.string.dt_im_message_action_ding, null, new MenuIcon(ImResources.string.icon_lightning), false, nextOrder++);
            DING = new MenuItem2(5, ImResources.string.ding_do_a_ding, null, new MenuIcon(ImResources.string.icon_ding), false, nextOrder++);
            COPY = new MenuItem2(1, ImResources.string.chat_menu_copy, null, new MenuIcon(ImResources.string.icon_copy), false, nextOrder++);
            COPY_LINK = new MenuItem2(22, ImResources.string.dt_im_copy_link, null, new MenuIcon(ImResources.string.icon_copy), false, nextOrder++);
            FORWARD = new MenuItem2(3, ImResources.string.chat_menu_forward, null, new MenuIcon(ImResources.string.icon_transpond), false, nextOrder++);
            REPLY = new MenuItem2(17, ImResources.string.dt_im_message_quote, null, new MenuIcon(ImResources.string.icon_replymessage), false, nextOrder++);
            FAVORITE = new MenuItem2(9, ImResources.string.chat_menu_favorite, null, new MenuIcon(ImResources.string.icon_collect), false, nextOrder++);
            TAG = new TagMenuItem(45, ImResources.string.dt_global_tag_title, null, new MenuIcon(ImResources.string.icon_im_tag_line), false, nextOrder++);
            // TAG carries an alternate title and icon equal to FAVORITE's.
            TAG.alternateTitleRes = ImResources.string.chat_menu_favorite;
            TAG.alternateIcon = new MenuIcon(ImResources.string.icon_collect);
            VOICE_TO_TEXT = new MenuItem2(12, ImResources.string.message_more_voice_translate_show, null, new MenuIcon(ImResources.string.icon_voice_to_text), false, nextOrder++);
            COPY_TEXT = new MenuItem2(21, ImResources.string.dt_im_menu_copy_text, null, new MenuIcon(ImResources.string.icon_copy), false, nextOrder++);
            HIDE_VOICE_TEXT = new MenuItem2(13, ImResources.string.message_more_voice_translate_hide, null, new MenuIcon(ImResources.string.icon_packup_text), false, nextOrder++);
            DELETE = new MenuItem2(2, ImResources.string.chat_menu_delete, null, new MenuIcon(ImResources.string.icon_delete), false, nextOrder++);
            RESEND = new MenuItem2(4, ImResources.string.chat_menu_resend, null, new MenuIcon(ImResources.string.icon_send), false, nextOrder++);
            HANDLE_LATER = new MenuItem2(34, ImResources.string.dt_im_message_pop_item_laterhandle, null, new MenuIcon(ImResources.string.icon_fill_Later), false, nextOrder++);
            // The TASK title is chosen once, at class initialization, from the gray config; later
            // changes to that switch do not alter it.
            TASK = new MenuItem2(29, ImGrayConfig.useDingTaskTitle() ? ImResources.string.dt_ding_list_task : ImResources.string.dt_im_tb_todo_title, null, new MenuIcon(ImResources.string.icon_grouptask), false, nextOrder++);
            CALENDAR = new MenuItem2(30, ImResources.string.dt_ding_filter_new_calendar, null, new MenuIcon(ImResources.string.icon_calendar), false, nextOrder++);
            NOTE = new MenuItem2(31, ImResources.string.dt_ding_note_title, null, new MenuIcon(ImResources.string.icon_savememo), false, nextOrder++);
            PIN_TOP = new MenuItem2(41, ImResources.string.dt_msg_menu_top, null, new MenuIcon(ImResources.string.icon_ontop_line), false, nextOrder++);
            UNPIN_TOP = new MenuItem2(42, ImResources.string.dt_msg_menu_un_top, null, new MenuIcon(ImResources.string.icon_ontop_line), false, nextOrder++);
            ADD_EMOTION = new MenuItem2(10, ImResources.string.dt_im_emotion_favorite, null, new MenuIcon(ImResources.string.icon_change_emoji), false, nextOrder++);
            MORE_EMOTION = new MenuItem2(27, ImResources.string.dt_im_more_emotion, null, new MenuIcon(ImResources.string.icon_gif), false, nextOrder++);
            RECALL = new MenuItem2(8, ImResources.string.chat_menu_recall, null, new MenuIcon(ImResources.string.icon_recover), false, nextOrder++);
            SHIELD = new MenuItem2(16, ImResources.string.dt_message_shield_tip, null, new MenuIcon(ImResources.string.icon_recover), false, nextOrder++);
            SAVE_TO_DRIVE = new MenuItem2(7, ImResources.string.drive_save, null, new MenuIcon(ImResources.string.icon_addcspace), false, nextOrder++);
            SAVE_TO_DOC = new MenuItem2(7, ImResources.string.dt_cspace_save_to_doc_title, null, new MenuIcon(ImResources.string.icon_addcspace), false, nextOrder++);
            OPEN_DRIVE = new MenuItem2(46, ImResources.string.dt_cspace_open_drive, null, new MenuIcon(ImResources.string.icon_cspace), false, nextOrder++);
            EDIT = new MenuItem2(24, ImResources.string.dt_common_edit, null, new MenuIcon(ImResources.string.icon_edit), false, nextOrder++);
            FILE_SHARE = new MenuItem2(15, ImResources.string.dt_cspace_fileshare_title, null, new MenuIcon(ImResources.string.icon_sharelink), false, nextOrder++);
            EMOTION_ALBUM = new MenuItem2(32, ImResources.string.dt_see_emotion_album, null, new MenuIcon(ImResources.string.icon_gif), false, nextOrder++);
            PRINT = new MenuItem2(20, ImResources.string.dt_cspace_action_print, null, new MenuIcon(ImResources.string.icon_print), false, nextOrder++);
            DEBUG_SET_THEME = new MenuItem2(25, ImResources.string.dt_im_debug_set_theme, null, new MenuIcon(ImResources.string.icon_setting), false, nextOrder++);
            VIDEO_TUTORIAL = new MenuItem2(43, ImResources.string.dt_classroom_alias_video_tutorial, null, new MenuIcon(ImResources.string.icon_videoconference_line), true, nextOrder++);
            SELECT_ALL = new MenuItem2(48, ImResources.string.and_space_op_select_all, null, new MenuIcon(ImResources.string.icon_doc), false, nextOrder++);
            SEARCH = new MenuItem2(47, ImResources.string.global_search, null, new MenuIcon(ImResources.string.icon_search), false, nextOrder++);
            MULTIPLE_CHOICE = new MenuItem2(6, ImResources.string.message_multiple_choice, null, new MenuIcon(ImResources.string.icon_multiset), false, nextOrder++);
            TRANSLATE = new MenuItem2(11, ImResources.string.chat_menu_translate_show, null, new MenuIcon(ImResources.string.icon_translate), false, nextOrder++);
            SHOW_ORIGINAL = new MenuItem2(11, ImResources.string.chat_menu_translate_hidden, null, new MenuIcon(ImResources.string.icon_original), false, nextOrder++);
            PROJECT = new MenuItem2(33, ImResources.string.dt_im_message_bubble_project, null, new MenuIcon(ImResources.string.icon_project), false, nextOrder++);
            // The arrow items pass 0 as the title resource and no title text.
            ARROW_DOWN = new MenuItem2(35, 0, null, new MenuIcon(ImResources.string.icon_rounddown), false, nextOrder++);
            ARROW_UP = new MenuItem2(36, 0, null, new MenuIcon(ImResources.string.icon_roundup_outlined), false, nextOrder++);
            PREVIEW_ON = new MenuItem2(39, ImResources.string.dt_cspace_preview_on, null, new MenuIcon(ImResources.string.icon_eye), false, nextOrder++);
            PREVIEW_OFF = new MenuItem2(40, ImResources.string.dt_cspace_preview_off, null, new MenuIcon(ImResources.string.icon_closeeye), false, nextOrder++);
            TO_HOT_NEWS = new MenuItem2(44, ImResources.string.dt_im_msg_to_hot, null, new MenuIcon(ImResources.string.icon_on_news_line), false, nextOrder++);
            // DEBUG uses a literal title, id Integer.MAX_VALUE and the last order, 45, so by order
            // it sorts after every other constant.
            DEBUG = new MenuItem2(Integer.MAX_VALUE, 0, "DEBUG", new MenuIcon(ImResources.string.icon_copy), false, nextOrder++);
        }
    }
}
