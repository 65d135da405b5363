/*
 * Panel entry that opens a configured address in the app. A click replaces the ${cid} and
 * ${corpId} placeholders with the current conversation's values and navigates internally. The
 * label is kept for ordering, because the list builder looks it up before the entry type.
 */
package taurus;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * 自定义url
 */
public class CustomUrlAppEntry extends ChatAddEntry {
    protected String label;
    protected String url;

    public CustomUrlAppEntry(Activity activity, ChatContext chatContext, String label, String name, String url, String appUrl) {
        this(activity, chatContext, ConversationPlusConfig.EntryType.Custom, name, url, appUrl);
        setLabel(label);
    }

    public CustomUrlAppEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType type, String name, String url, String appUrl) {
        super(activity, chatContext, type);
        // The entry is its own click listener, and the address it opens is appUrl, stored in url,
        // not the url parameter passed to setup.
        setup(R.drawable.chat_app_url_entry_icon, 0, name, 0, url, false, this, null);
        this.url = appUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public void onClick(View v) {
        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(resolveUrl(url)), null);
    }

    protected String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Conversation con = getConversation();
        String cid = con.conversationId();
        String corpId = ConversationUtils2.getCorpId(con);

        // Missing values become empty strings, so cid abc turns "?c=${cid}" into "?c=abc"; this
        // needs a non-null conversation.
        return url.replace("${cid}", cid == null ? "" : cid).replace("${corpId}", corpId == null ? "" : corpId);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

}
