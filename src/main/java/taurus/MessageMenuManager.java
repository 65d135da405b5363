/*
 * Shows one chat message menu at a time and links it to the light-app channel
 * "im.chat.messageMenu". show() dismisses any earlier menu, remembers the message and activity,
 * sets this object as the menu's item filter, and subscribes to "triggerMessageMenuAction".
 * accept() publishes each offered item as "messageMenuItemClick". handleEvent() runs triggered
 * actions on the UI thread against the remembered message. dismissMenu() drops the subscription,
 * and a lifecycle callback clears the remembered state when the activity that showed the menu is
 * destroyed.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;
import com.alibaba.android.dingtalkim.menu.js.JsChatMenuItemModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber;
import com.alibaba.wukong.im.Message;

public class MessageMenuManager implements IUniSubscriber, ItemFilter {

    /**
     * Created lazily by getInstance.
     */
    private static MessageMenuManager instance;

    /**
     * menuWindow, message and activity describe the menu currently shown; accept() and
     * handleMenuAction() read message and activity.
     */
    private ChatMenuPopup menuWindow;
    private Message message;
    private Activity activity;

    /**
     * Runs once, because the instance is created once. When the activity that showed the menu is
     * destroyed, the menu is dismissed, the channel subscription is dropped, and the message and
     * activity fields are cleared.
     */
    private MessageMenuManager() {
        ((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompatAdapter() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check means only destroying the activity that showed the menu
                // clears the state; other activities are ignored.
                if (MessageMenuManager.this.activity == activity) {
                    dismissMenu();
                    MessageMenuManager.this.message = null;
                    MessageMenuManager.this.activity = null;
                }
            }
        });
    }

    public static MessageMenuManager getInstance() {
        if (instance == null) {
            synchronized (MessageMenuManager.class) {
                if (instance == null) {
                    instance = new MessageMenuManager();
                }
            }
        }
        return instance;
    }

    public void show(final Activity activity, final Message message, final ChatMenuParams params) {
        if (!ActivityUtils.isActivityValid(activity) || message == null || message.conversation() == null || params == null) {
            return;
        }
        // Dismissing first also unsubscribes, so the subscribe3() call at the end leaves a single
        // subscription rather than stacking them.
        dismissMenu();
        this.message = message;
        this.activity = activity;
        menuWindow = ChatMenuFactory.create(activity, 0);
        // Sets this object as the menu's ItemFilter, which routes item decisions to accept().
        menuWindow.setDataSource(this);
        menuWindow.show(message.conversation(), message, params);
        subscribe3();
    }

    private void dismissMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow.setDataSource((ItemFilter)null);
            menuWindow = null;
        }
        // Unsubscribing runs even when no menu was showing.
        unsubscribe3();
    }

    private void subscribe3() {
        LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("im.chat.messageMenu")
            .subscribe("triggerMessageMenuAction", false, this);
    }

    private void unsubscribe3() {
        LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("im.chat.messageMenu")
            .unsubscribe("triggerMessageMenuAction", this);
    }

    private void handleMenuAction(JSONObject params) {
        if (params == null) {
            return;
        }
        // The action runs only while the remembered activity is still valid and a message with a
        // conversation is remembered.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        if (message == null || message.conversation() == null) {
            return;
        }
        JsChatMenuItemModel model2 = JsonUtils.fromJson(params.toString(), JsChatMenuItemModel.class);
        if (model2 == null) {
            return;
        }

        // Action values that MessageActionMapper cannot resolve give null and are ignored.
        MessageActionEvent.MessageActionEventType actionType = MessageActionMapper.resolveType(model2.action);
        if (actionType == null) {
            return;
        }
        MenuItem2 menuItem = new MenuItem2(actionType.typeValue(), 0);
        MenuActionHandler actionHandler = ChatMenuFactory2.create(activity, message.conversation()).resolveHandler(menuItem);
        actionHandler.handle(activity, message.conversation(), message, 0L, null, menuItem);
    }

    @Override
    public void handleEvent(String pluginKey, String type, boolean isSticky, String requestId, final JSONObject params) {
        // Only the "triggerMessageMenuAction" type on the "im.chat.messageMenu" channel is
        // handled; every other event is ignored.
        if (TextUtils.equals("im.chat.messageMenu", pluginKey) &&
            TextUtils.equals("triggerMessageMenuAction", type)) {
            // The work is posted to the remembered activity's UI thread; with no remembered
            // activity the event is dropped.
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleMenuAction(params);
                    }
                });
            }
        }
    }

    @Override
    public boolean accept(MenuItem2 menuItem2) {
        if (menuItem2 == null) {
            return false;
        }
        if (message == null || message.conversation() == null) {
            return false;
        }
        // A zero code from getActionCode sends the id to MessageActionMapper instead; if that also
        // fails, the item is rejected.
        int action = MessageActionMenu.getActionCode(menuItem2.id);
        if (action == 0) {
            MessageActionEvent.MessageActionEventType actionType = MessageActionMapper.resolveType(menuItem2.id);
            if (actionType == null) {
                return false;
            }
            action = actionType.typeValue();
        }
        JsChatMenuItemModel chatMenuItemModel = new JsChatMenuItemModel();
        chatMenuItemModel.action = action;
        chatMenuItemModel.cid = message.conversation().conversationId();
        chatMenuItemModel.mid = message.messageId();
        // The chosen action, conversation id and message id are published to the channel as JSON,
        // and the item is accepted.
        LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel("im.chat.messageMenu")
            .publish("messageMenuItemClick", false, JsonUtils.toJsonObject(JsonUtils.toJson(chatMenuItemModel)));
        return true;
    }
}
