/*
 * Picks a push template id from the message's content type and from whether ChatUtils.hasColon
 * finds a colon in the conversation id, then wraps the id in an XPNInfo. Types without a case
 * leave the id at 0, which yields null instead of an XPNInfo.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.XPNInfo;

public class XpnInfoBuilder {

    public static XPNInfo buildXpnInfo(Message message) {
        if (message == null || message.messageContent() == null) {
            return null;
        }

        Conversation conversation = message.conversation();

        int templateId = 0;

        int type = message.messageContent().type();
        boolean hasColon = ChatUtils.hasColon(conversation.conversationId());

        // Each case pairs two ids with the colon variant first; for example, type 3 gives 15 with
        // a colon and 16 without.
        switch (type) {
            case 1:
                templateId = hasColon ? 9 : 10;
                break;
            case 3:
                templateId = hasColon ? 15 : 16;
                break;
            case 103:
                templateId = hasColon ? 17 : 18;
                break;
            case 202:
                templateId = hasColon ? 19 : 20;
                break;
            // All of these types share templates 21 and 22.
            case 7:
            case 102:
            case 104:
            case 1205:
            case 6000:
            case 6001:
            case 6002:
            case 6003:
            case 6005:
            case 6008:
                templateId = hasColon ? 21 : 22;
                break;
            case 2:
                if (hasColon) {
                    templateId = 13;
                } else {
                    templateId = 14;
                }
                break;
            default:
                break;
        }

        // 0 means no case matched; a null message or null content has already returned null
        // earlier.
        if (templateId == 0) {
            return null;
        }

        XPNInfo xpnInfo = new XPNInfo();
        xpnInfo.templateId = templateId;
        return xpnInfo;
    }
}
