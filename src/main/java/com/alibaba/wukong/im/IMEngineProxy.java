package com.alibaba.wukong.im;

import android.content.Context;

import java.util.Comparator;

/**
 * The app's hooks into the IM engine: what to do at launch, and where the engine's settings go.
 */
public interface IMEngineProxy {

    void launcher(Context context);

    void setExclusiveRecallLimit(int limit);

    void setMessageHooker(MessageHooker hooker);

    void setMessageEncryptHelper(EncryptHelper helper);

    void setConversationComparator(Comparator<Conversation> conversationComparator);

    void setConversationDisplayProxy(ConversationDisplayProxy conversationDisplayProxy);

    String getDatabase();
}
