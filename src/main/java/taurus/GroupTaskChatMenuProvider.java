/*
 * Adds a group task entry to the chat add menu that opens a mini app page for the tapped
 * conversation. registerChatMenu gives the service registry a provider that builds a new
 * ChatAddMenu on each get(), wired to menuAction, which calls openGroupTask.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

// 在“＋”里扩展群任务的菜单
public class GroupTaskChatMenuProvider {

  private ChatAddMenu.OnMenuClickListener menuAction =
      (context, menu, conversation) -> {
        openGroupTask(context, menu, conversation);
      };

  private static void openGroupTask(Context context, ChatAddMenu menu, Conversation conversation) {
    WebPageController target = TaurusSdk.getService(WebPageController.class);
    if (target != null) {
      // The page gets the query cId= followed by the conversation id. Without a WebPageController,
      // nothing opens.
      String task_query = "cId=" + conversation.conversationId();
      Bundle options = new Bundle();
      options.putString("page", "pages/index/index");
      options.putString("query", task_query);
      target.openPage("<MINI_APP_ID>", options);
    }
  }

  public void registerChatMenu() {
    ServiceRegistry2 registry = TaurusSdk.getService(ServiceRegistry2.class);
    // If the registry service is missing, nothing is registered.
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
                  5,
                  AppResources11.StringRes.icon_grouptask_fill,
                  TodoUtils.getStringRes(AppResources11.StringRes.todo_plugin_name),
                  GroupTaskChatMenuProvider.this.menuAction);
            }
          });
    }
  }
}
