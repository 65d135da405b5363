/*
 * Adds a calendar entry to the chat add menu. Tapping it opens the message schedule page,
 * prefilled from the current conversation. registerChatMenu gives the service registry a provider
 * that builds a new ChatAddMenu on each get(), wired to menuAction, which forwards to
 * addScheduleFromChat.
 */
package taurus;

import android.content.Context;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.taurus.todo.bean.todo.MessageScheduleBean;
import com.alibaba.wukong.im.Conversation;

/*
在“＋”里扩展日历的菜单
 */
public class CalendarChatMenuProvider {

  private ChatAddMenu.OnMenuClickListener menuAction =
      (context, menu, conversation) -> {
        addScheduleFromChat(context, menu, conversation);
      };

  private static void addScheduleFromChat(Context context, ChatAddMenu menu, Conversation conversation) {
    MessageScheduleBean bean = new MessageScheduleBean();

    // No prefill is set when the peer is the current user. Otherwise type 1 adds the peer as an
    // attendee, type 2 sets the conversation id, and any other type leaves the bean empty.
    if (!TodoStaffUtils.isCurrentUser(conversation.getPeerId())) {
      if (conversation.type() == 1) {
        bean.addAttendIds(String.valueOf(conversation.getPeerId()));
      } else if (conversation.type() == 2) {
        bean.setConversationId(conversation.conversationId());
      }
    }

    MessageScheduleNavigator scheduleNavigator = TaurusSdk.getService(MessageScheduleNavigator.class);
    // Without a navigator service the tap does nothing.
    if (scheduleNavigator != null) {
      scheduleNavigator.openFromContext(bean, context);
    }
  }

  public void registerChatMenu() {
    ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
    // Without a registry service the menu is never registered.
    if (registry != null) {
      registry.registerProvider(
          ChatAddMenu.class,
          new ValueProvider<ChatAddMenu>() {
            @Override
            public ChatAddMenu get() {
              return createMenu();
            }

            public ChatAddMenu createMenu() {
              return new ChatAddMenu(
                  3,
                  AppResources11.StringRes.icon_calendar_fill,
                  TodoUtils.getStringRes(AppResources11.StringRes.todo_schedule_item),
                  CalendarChatMenuProvider.this.menuAction);
            }
          });
    }
  }
}
