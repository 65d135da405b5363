/*
 * Chat host interface exposing its Activity and current IM Conversation.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public interface ChatHost {
    Activity getActivity3();

    Conversation getConversation3();
}
