package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.wukong.im.Conversation;

/**
 * Opens an organisation's micro app from a conversation: the chat "+" panel and the conversation
 * settings hand the app, the conversation and where the tap came from; the page opens through the
 * OA module.
 */
public final class MicroAppLauncher {

    /** Source of a launch from the chat "+" panel. */
    public static final String SOURCE_CHAT = "chat";

    private MicroAppLauncher() {
    }

    /** Opens the app from the chat panel; the organisation is the conversation's own. */
    public static void launch(Activity activity, Conversation conversation, MicroAPPObject app) {
        launch(activity, conversation, SOURCE_CHAT, ConversationUtils2.getOrgId(conversation), app);
    }

    /** Opens the app for the conversation in the organisation orgId; source tells where the tap came from. */
    public static void launch(Activity activity, Conversation conversation, String source, long orgId, MicroAPPObject app) {
        if (activity == null || app == null) {
            return;
        }
        Uri.Builder builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app").buildUpon()
                .appendQueryParameter("appId", String.valueOf(app.appId))
                .appendQueryParameter("agentId", String.valueOf(app.agent));
        String corpId = !TextUtils.isEmpty(app.corpId) ? app.corpId : OAInterface.getInterfaceImpl().getCorpIdByOid(orgId);
        if (!TextUtils.isEmpty(corpId)) {
            builder.appendQueryParameter("corpId", corpId);
        }
        if (conversation != null) {
            builder.appendQueryParameter("cid", conversation.conversationId());
        }
        if (!TextUtils.isEmpty(source)) {
            builder.appendQueryParameter("source", source);
        }
        OAInterface.getInterfaceImpl().navigator2OaPage(activity, builder.build().toString(), null,
                app.getLocalizedName(), app, source);
    }

    /** The same as {@link #launch(Activity, Conversation, String, long, MicroAPPObject)}. */
    public static void open(Activity activity, Conversation conversation, String source, long orgId, MicroAPPObject app) {
        launch(activity, conversation, source, orgId, app);
    }
}
