/*
 * Chat message menu plugin registered as im_json_chat_menu, whose title, icon, constraints and
 * target URL come from plugin config read through PluginConfigReader. createDelegate returns a new
 * anonymous proxy on each call. That proxy keeps the MenuData given to bindData and uses it both
 * to decide visibility and to build request parameters. The menu is visible only for a
 * conversation found in memory that is not interconnected and whose message and conversation type
 * names appear in the configured constraints. attach builds a URL from the parameters and passes
 * it to WebPageController.closePage when it starts with http.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.extension.action.MenuObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.bundle.adapter.JsonPlugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin(value = "im_json_chat_menu")
public abstract class JsonChatMenuPlugin extends ChatMsgMenuProxy implements JsonPlugin {
   /**
    * Supplies the payload title, the icon id, the constraint lists and the URL built from
    * parameters, all read from this plugin's config.
    */
   private final PluginConfigReader menuHelper = new PluginConfigReader(this);
    /**
     * Maps numeric message types to the names used in the messageType constraint. Types outside 1
     * to 5 map to null and so never match a constraint.
     */
    private final SparseArray<String> messageTypeNames = new SparseArray<>();
    /**
     * Only conversation types 1 and 2 have names; any other type maps to null and hides the menu.
     */
    private final SparseArray<String> conversationTypeNames = new SparseArray<>();

    public JsonChatMenuPlugin() {
        messageTypeNames.append(1, "text");
        messageTypeNames.append(2, "image");
        messageTypeNames.append(3, "video");
        messageTypeNames.append(4, "audio");
        messageTypeNames.append(5, "file");
        conversationTypeNames.append(1, "singleChat");
        conversationTypeNames.append(2, "groupChat");
    }

    @Override
    public ChatMsgMenu createDelegate() {
        return ensureDelegate();
    }

    /**
     * Each call creates a fresh delegate with its own menuData, so data bound to one delegate is
     * never seen by another.
     */
    public ChatMsgMenuProxy ensureDelegate() {
        return new ChatMsgMenuProxy() {
            private MenuData menuData = null;

            @Override
            public void bindData(final Object data) {

                // The argument must be a MenuData; anything else throws ClassCastException.
                bindMenuData((MenuData) data);

            }

            @Override
            public void bindMenuData(MenuData data) {
                menuData = data;
            }

            // Returns an empty map when no data or conversation is bound. Otherwise it adds the
            // conversationId under conversionId and the messageId when each is non-empty, plus a
            // dentryId for file messages. For example, conversation c1, message m1, type 5 and
            // content id 42 give {conversionId=c1, messageId=m1, dentryId=42}.
            private Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                if (menuData == null || menuData.getConversation() == null) {
                    return params;
                }
                String conversationId = menuData.getConversation().getId();
                if (!TextUtils.isEmpty(conversationId)) {
                    params.put("conversionId", conversationId);
                }

                if (menuData != null) {
                    String messageId = menuData.getMessageId();
                    if (!TextUtils.isEmpty(messageId)) {
                        params.put("messageId", messageId);
                    }

                    // 5: file message
                    if (menuData.getMessageType() == 5) {
                        // For file messages the content must implement Identifiable. Otherwise the
                        // cast throws, and attach catches and logs the exception.
                        params.put("dentryId", String.valueOf(((Identifiable) menuData.getContent()).getId()));
                    }
                }
                return params;
            }

            @Override
            public void attach(Activity activity) {

                // Any exception while building the URL or calling the controller is logged and
                // swallowed, so attach never throws.
                try {
                    WebPageController controller = TaurusSdk.getService(WebPageController.class);
                    String url = menuHelper.buildUrl(buildParams());
                    // Only URLs beginning with http, which includes https, are passed on; an empty
                    // URL or any other scheme is ignored.
                    if (controller != null && !TextUtils.isEmpty(url)
                            && (url.startsWith("https") || url.startsWith("http"))) {
                        controller.closePage(url);
                    }
                } catch (Exception e) {
                    ImLog.logInfo("JsonChatMenu", "", e);
                }

            }

            @Override
            public MenuObject getMenuObject() {
                MenuObject menuObject = new MenuObject();
                menuObject.title = menuHelper.getPayload("title");
                // The icon is loaded from the application's drawables using the resource id that
                // the config gives for icon.
                Drawable icon = TaurusManager.getApplication()
                        .getDrawable(menuHelper.getAdapterId("icon"));
                menuObject.icon = icon;
                return menuObject;
            }

            @Override
            public boolean isVisible() {
                if (menuData == null || menuData.getConversation() == null) return false;
                // The stored conversation id is decrypted before lookup, and only conversations
                // already in memory can make the menu visible.
                String cid = DynamicDataCrypto.decrypt(menuData.getConversation().getId());
                Conversation conversation = IMEngine.getIMService(ConversationService.class)
                        .getConversationFromMemory(cid);
                if (conversation == null) return false;
                if (InterconnectionHelper.INSTANCE.isInterconnected(conversation)) {
                    return false;
                }
                // Both constraint lists must contain the mapped names; a null name from an unknown
                // type never matches.
                List<String> msgTypes = menuHelper.getConstraint("messageType");
                List<String> conversationType = menuHelper.getConstraint("conversationType");
                String messageType = messageTypeNames.get(menuData.getMessageType());
                String conversationTypeName = conversationTypeNames.get(menuData.getConversation().getType());
                boolean msgTypeValid = msgTypes.contains(messageType);
                return msgTypeValid && conversationType.contains(conversationTypeName);
            }

            @Override
            public boolean isEnabled() {
                // The menu is never shown disabled; whether it appears at all is decided only by
                // isVisible.
                return true;
            }
        };
    }

}
