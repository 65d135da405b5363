/*
 * Builds the deep link that opens a mini app's group note creation page for a conversation. The
 * link carries the conversation ID, the note name, the corp ID and a business type.
 */
package taurus;

import com.alibaba.android.dingtalkim.imtools.EduGroupUtils;
import com.alibaba.wukong.im.Conversation;

import java.net.URLEncoder;

public class GroupNoteUtils {
    private static final String TAG = "GroupNoteUtils";

    /**
     * Returns an empty string for a null conversation; a null name becomes empty.
     */
    public static String buildCreateNoteUrl(Conversation conversation, String name) {
        if (conversation == null) {
            Logger3.log(TAG, "conversation is null.");
            return "";
        }

        if (name == null) {
            name = "";
        }

        String cid = conversation.conversationId();
        String corpId = ConversationUtils2.getCorpId(conversation);
        String bizType = EduGroupUtils.isEduGroup(conversation) ? "1" : "0"; //"1": 小组 "0": 普通

        final int maxLen = 100;
        // The name is cut to 100 characters before URL encoding, so a 150-character name keeps its
        // first 100.
        if (name.length() > maxLen) {
            name = name.substring(0, maxLen);
        }

        try {
            // If encoding throws, the error is logged and the unencoded name goes into the query.
            name = URLEncoder.encode(name, "UTF-8");
        } catch (Exception e) {
            Logger3.log(TAG, new String[]{"name encode error: ", e.getMessage()});
        }

        String miniparam = String.format("pages/groupNoteCreate/groupNoteCreate?cid=%s&name=%s&corpId=%s&bizType=%s",
                cid, name, corpId, bizType);

        // The page path with its query is handed to WebNavUtils' builder together with the base
        // open_mini_app link.
        WebNavUtils.UrlBuilder urlBuilder = WebNavUtils.newUrlBuilder(
                "dingtalk://dingtalkclient/action/open_mini_app?ddJointNavi=1003&miniAppId=MINI_APP_ID_PLACEHOLDER",
                miniparam);
        return urlBuilder.build();
    }
}
