/*
 * Callback that receives a selected DingtalkConversation.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

/**
 * 选择会话
 */
public interface ConversationSelectListener {
    void onConversationSelected(DingtalkConversation conversation);
}
