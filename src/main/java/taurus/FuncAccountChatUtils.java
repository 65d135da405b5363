/*
 * Decides whether a message in a function-account entrance conversation should show a child
 * conversation: this holds only when the feature switches are on, the message's local extras name
 * a child conversation present in memory, that child is a notice or org account or has tag 7, and
 * MessageFilter allows it.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public class FuncAccountChatUtils {

    public static boolean isChildConversationVisible(DingtalkConversation conversation, Message message) {
        if(!ImSwitchUtils.funcAccountEntrConvLastMsgOptEnabled() ||
                (!ImGrayConfig.isFuncAccountOrgEnabled() && !ImGrayConfig.isFuncAccountNoticeEnabled()) ||
                !ConversationUtils5.isFuncAccountEntrance(conversation.mConversation)) {
            return false;
        }

        Map<String, String> extensionMap = message.localExtras();
        if( extensionMap == null || extensionMap.isEmpty()){
            return false;
        }
        String childCid = extensionMap.get("child_cid");
        if(TextUtils.isEmpty(childCid)) {
            return false;
        }

        // Only the in-memory conversation is checked; a child that is not loaded yields false.
        Conversation childConversation = IMEngine.getIMService(ConversationService.class).getConversationFromMemory(childCid);

        if(childConversation == null){
            return false;
        }

        String funcAccountType = childConversation.extension(FuncAccountKeys.funcAccountTypeKey);
        if(TextUtils.equals(funcAccountType, FuncAccountKeys.noticeAccountKey) ||
                TextUtils.equals(funcAccountType, FuncAccountKeys.orgAccountKey) ||
                childConversation.tag() == 7){
            return MessageFilter.shouldShow(childConversation);
        }

        return false;
    }
}
