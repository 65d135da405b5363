/*
 * Opens the group sport web page in a web view, with the corp id and conversation id in the query
 * string, then sends a click event.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Health sports entry provider.
 */
public class SportMenuAction extends ConversationMenuAction {

    /**
     * Constructs instance.
     *
     * @param activity     menu unique context
     * @param conversation context conversation
     * @param menuSeed     Menu item seed.
     */
    public SportMenuAction(Activity activity, Conversation conversation, long menuSeed) {
        super(activity, conversation, menuSeed);
    }

    @Override
    public void execute(Activity context, Conversation conversation, long menuSeed) {

        // corp-id
        String corpId = ConversationUtils2.getCorpId(conversation);
        // String.format would print a null as the text null, so a missing corp id becomes an empty
        // value instead.
        corpId = corpId == null ? "" : corpId;

        // A null conversation also yields an empty cid; with both missing the query reads
        // corpId=&cid=&dd_progress=false.
        String url = String.format("https://h5.chat.example/sport/group.html?corpId=%s&cid=%s&dd_progress=false",
                corpId, conversation != null ? conversation.conversationId() : "");

        WebViewInterface.getInterfaceImpl().nav2WebView(context, url, "");
        UserTracker.getStatistics().ctrlClicked("ddsport_group_groupsetting_sport_btn_click");
    }
}
