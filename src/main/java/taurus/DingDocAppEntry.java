/*
 * Document entry of the add-app panel, shown only when its gray flag is on. It shows a red dot
 * until first clicked, which a stored preference tracks. A click builds a document-selector page
 * address carrying the conversation id, wraps it URL-encoded inside an in-app link and opens it in
 * the common web view.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.im.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 钉钉文档
 */
public class DingDocAppEntry extends ChatAddEntry {

    public DingDocAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.DingDoc);
        // The dot shows until the click handler stores true under the same key.
        boolean shouldShowDot = !PreferenceUtil.getBoolean("pre_key_chat_ding_doc_clicked", false);
        setup(ResourceIds.AltStringIds.icon_coulddocuments_filed, ResourceIds.AltStringIds.dt_doc_card_smart_doc, shouldShowDot);
    }

    @Override
    public boolean isEnabled() {
        return ImGrayConfig.isAddChatAppDingDocEnabled();
    }

    @Override
    public void onClick(View v) {
        if (chatContext != null) {
            chatContext.track("chat_dingding_doc_button_click", null);
        }
        String cid = "";
        Conversation conversation = getConversation();
        if (conversation != null) {
            cid = conversation.conversationId();
        }
        // No conversation, or an empty id, logs a warning and opens nothing.
        if (TextUtils.isEmpty(cid)) {
            Logger3.warn("DingDocChatApp", "on click, cid is empty.");
            return;
        }
        String finalUrl = "";
        // Debug running mode uses a separate debug address; every other mode uses the regular one.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            finalUrl = String.format("https://pre-docs.example/i/dentrySelector/shareToConv?cid=%s&withCreate=true&bizFrom=im&dd_mode=present", cid);
        } else {
            finalUrl = String.format("https://docs.example/i/dentrySelector/shareToConv?cid=%s&withCreate=true&bizFrom=im&dd_mode=present", cid);
        }

        DDStringBuilder builder = new DDStringBuilder();
        builder.append("app://client.example/page/link?url=");
        try {
            // If encoding fails, only the link prefix goes into the bundle, with an empty url
            // value.
            builder.append(URLEncoder.encode(finalUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger3.warn("DingDocChatApp", "UnsupportedEncodingException");
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", builder.toString());
        // The preference is written before navigation, so the dot is gone on the next build even
        // if navigation fails.
        PreferenceUtil.putBoolean("pre_key_chat_ding_doc_clicked", true);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(activity, bundle);
    }

}
