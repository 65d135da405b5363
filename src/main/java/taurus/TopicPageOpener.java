/*
 * Opens a topic's quick-reply page as a weex-rendered mini app. Fields of a TopicReplyParams
 * become query parameters of an inner page path, and that path becomes the single page parameter
 * of the outer open_mini_app URI. The URI is then handed to LightAppRuntimeReverseInterface in a
 * bundle under "url".
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

public class TopicPageOpener {
    
    /**
     * 跳转到话题详情快捷回复
     */
    public static void open(Activity activity, TopicReplyParams model) {
        // Nothing opens when ConversationRestrictions reports isSaveForbidden for the
        // conversation.
        if (ConversationRestrictions.INSTANCE.isSaveForbidden(model.conversation)) {
            return;
        }
        // topicId and cid are always added. Every other parameter is appended only when set: a
        // non-empty string, a true isReply or a positive number. Example: topicId 7 and isReply
        // true, with all else unset, give pages/index/index?topicId=7&showKeyboard=1 followed by
        // cid.
        Uri.Builder pathBuilder = Uri.parse("pages/index/index").buildUpon()
                .appendQueryParameter("topicId", String.valueOf(model.topicId));
        if (!TextUtils.isEmpty(model.replyText)) {
            pathBuilder = pathBuilder.appendQueryParameter("navPage", model.replyText);
        }
        if (model.isReply) {
            pathBuilder.appendQueryParameter("showKeyboard", "1");
        }
        if (model.parentId > 0L) {
            pathBuilder.appendQueryParameter("mid", String.valueOf(model.parentId));
        }
        if (model.sourceId > 0L) {
            pathBuilder.appendQueryParameter("createAt", String.valueOf(model.sourceId));
        }
        if (model.messageId > 0L) {
            pathBuilder.appendQueryParameter("sourceMessageId", String.valueOf(model.messageId));
        }
        if (model.senderId > 0L) {
            pathBuilder.appendQueryParameter("sourceSenderId", String.valueOf(model.senderId));
        }
        if (!TextUtils.isEmpty(model.senderName)) {
            pathBuilder.appendQueryParameter("emotionName", model.senderName);
        }
        if (model.replyCount > 0L) {
            pathBuilder.appendQueryParameter("emotionMid", String.valueOf(model.replyCount));
        }
        pathBuilder.appendQueryParameter("cid", model.conversationId);

        // The inner path is added as one encoded query value, so its own ? and & characters do not
        // split the outer URI.
        Uri.Builder uriBuilder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app"
                        + "?bundle_page_render=weex"
                        + "&ddCombined=0"
                        + "&ddMode=float"
                        + "&ddJointNavi=0"
                        + "&ddTitleBarDisplay=0")
                .buildUpon()
                .appendQueryParameter("miniAppId", "YOUR_MINI_APP_ID")
                .appendQueryParameter("page", pathBuilder.toString());
        // The keep-alive parameter is added only when the named feature switch reports open.
        if (FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_topic_page_keep_alive_enabled", false)) {
            uriBuilder = uriBuilder.appendQueryParameter("pageKeepAlive", "2");
        }
         Bundle bundle = new Bundle();
        bundle.putString("url", uriBuilder.toString());
        LightAppRuntimeReverseInterface.getInterfaceImpl()
                .navToCommonWebView(activity, bundle);
    }


}
