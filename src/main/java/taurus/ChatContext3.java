/*
 * Chat context exposing the hosting Activity and the current IM Conversation.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public interface ChatContext3 {
    Activity getActivity7();

    Conversation getConversation2();
}
