/*
 * Default IM engine proxy. setMessageHooker is the only method with an effect: it passes the hook
 * to MessageDelegate. launcher and the other setters ignore their arguments, and getDatabase
 * returns null.
 */
package taurus;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationDisplayProxy;
import com.alibaba.wukong.im.EncryptHelper;
import com.alibaba.wukong.im.IMEngineProxy;
import com.alibaba.wukong.im.MessageHooker;
import com.alibaba.wukong.im.adapter.MessageDelegate;

import java.util.Comparator;

/**
 * 类描述:IM SDK引擎接口默认实现类
 */
public class ImEngineProxyImpl implements IMEngineProxy {
    @Override
    public void launcher(Context context) {

    }

    @Override
    public void setExclusiveRecallLimit(int limit) {

    }

    @Override
    public void setMessageHooker(MessageHooker hooker) {
        MessageDelegate.setMessageHook(hooker);
    }

    @Override
    public void setMessageEncryptHelper(EncryptHelper helper) {

    }

    @Override
    public void setConversationComparator(Comparator<Conversation> conversationComparator) {

    }

    @Override
    public void setConversationDisplayProxy(ConversationDisplayProxy conversationDisplayProxy) {

    }

    @Override
    public String getDatabase() {
        return null;
    }
}
