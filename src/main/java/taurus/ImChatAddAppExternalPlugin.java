/*
 * Builds chat add-app entries from the ChatAddMenu providers registered in ServiceRegistry2.
 * buildMenuEntries returns an empty list for invisible conversations, when the registry is
 * missing, or when there are no providers. Otherwise it sorts providers by menu type, keeps only
 * type-1 menus in burn chats, and wraps each menu in an ExternalMenuEntry whose label is set at
 * once. ExternalMenuEntry applies extra rules to type-0 menus: they are unavailable in restricted
 * conversations, a click can be stopped by the meeting-banned check, and they get a video-call or
 * video-conference label.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RegisterPlugin("im_chat_add_app_external")
public class ImChatAddAppExternalPlugin extends MenuEntryWrapper {
    @Override
    public List<ChatAppEntry> buildMenuEntries(Activity activity, ChatContext context) {
        if (ConversationFilter.isInvisible(context.getConversation())) {
            return Collections.emptyList();
        }
        ServiceRegistry2 runtime = TaurusSdk.getService(ServiceRegistry2.class);
        if (runtime == null) {
            return Collections.emptyList();
        }
        List<ValueProvider<ChatAddMenu>> menusProviderList = runtime.getProviders(ChatAddMenu.class);
        if (!CollectionUtils.isEmpty(menusProviderList)) {
            // Sorts the list returned by the registry in place, ascending by type; for example,
            // types 3, 0, 1 become 0, 1, 3. Each comparison calls get() on both providers.
            Collections.sort(menusProviderList, new Comparator<ValueProvider<ChatAddMenu>>() {
                @Override
                public int compare(ValueProvider<ChatAddMenu> o1, ValueProvider<ChatAddMenu> o2) {
                    return o1.get().type - o2.get().type;
                }
            });
            List<ChatAppEntry> entries = new ArrayList<>();
            for (ValueProvider<ChatAddMenu> menuValueProvider : menusProviderList) {
                // In a burn chat only menus of type 1 are kept; in any other conversation every
                // menu is kept.
                if (ConversationFilter.isBurnChat(context.getConversation()) && !(menuValueProvider.get().type == 1)) {
                    continue;
                }
                ExternalMenuEntry entry = new ExternalMenuEntry(activity, context, menuValueProvider.get());
                // The constructor stores the menu but never calls setEntryInfo, so the label and
                // icons come only from this call.
                entry.prepareLabel();
                entries.add(entry);
            }
            return entries;
        }
        return Collections.emptyList();
    }

    static class ExternalMenuEntry extends ChatAppEntry {
        ChatAddMenu menu;
        /**
         * Captured once from the chat context at construction, so isAvailable, onClick and
         * prepareLabel all use this value.
         */
        Conversation conversation;

        public ExternalMenuEntry(Activity activity, ChatContext context, ChatAddMenu menu) {
            super(activity, context, ConversationPlusConfig.EntryType.Custom);
            this.menu = menu;
            this.conversation = context.getConversation();
        }

        @Override
        public boolean isAvailable() {
            // Available whenever a menu is present, except for a type-0 menu in a restricted
            // conversation.
            boolean result = this.menu != null;
            if (this.menu != null && this.menu.type == 0 && ConversationUtils2.isRestrictedConversation(conversation)) {
                result = false;
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            if (this.menu == null) {
                return;
            }
            // For type 0, when showMeetingBannedTip returns true the click ends here and the
            // menu's own handler is not called.
            if (this.menu.type == 0 && ImConversationGuard.INSTANCE.showMeetingBannedTip(conversation, this.activity)) {
                return;
            }

            this.menu.clickHandler.onChatAddMenuClick(this.activity, this.menu, this.conversation);
        }

        /**
         * Sets the entry's display info from the menu, with type-0 overrides: a video-conf group
         * gets the video-call string and drawable with focused drawable 0, and any other
         * conversation gets the video-conference string but keeps the menu's icons.
         */
        public void prepareLabel() {
            if (this.menu == null) {
                return;
            }
            String label = menu.title;
            int drawableFocused = menu.drawableFocused;
            int drawable = menu.drawable;
            if (menu.type == 0) {
                if (ConversationUtils2.isVideoConfGroup(conversation)) {
                    label = TaurusManager.getApplication().getString(ImResources.Strings.dt_conference_start_btntitle_video);
                    drawable = ImResources.Drawables.ic_avmeeting_video_call;
                    drawableFocused = 0;
                } else {
                    label = TaurusManager.getApplication().getString(ImResources.Strings.dt_conference_start_btntitle_videoconf);
                }
            }
            setEntryInfo(drawable, drawableFocused, this.menu.iconFont, this.menu.iconColor, label, this.menu.subtitle, this, null);
        }
    }
}
