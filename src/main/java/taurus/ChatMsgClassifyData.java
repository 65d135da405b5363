/*
 * Carries the list of classified message models into ChatMsgClassifyView.bindData, which treats a
 * null list as empty.
 */
package taurus;

import com.alibaba.taurus.im.chatmsg.component.model.BaseChatMsgClassifyListModel;

import java.util.ArrayList;

public class ChatMsgClassifyData {
    public ArrayList<BaseChatMsgClassifyListModel> items;
}
