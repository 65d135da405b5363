/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


/**
 * The services of one manager that work across conversations and their child conversations.
 */
public class AIMMultiConvService {
    private final AIMManager manager;

    AIMMultiConvService(AIMManager manager) {
        this.manager = manager;
    }

    public AIMConvService getConvService() {
        return manager.GetConvService();
    }

    public AIMGroupService getGroupService() {
        return manager.GetGroupService();
    }

    public AIMMsgService getMsgService() {
        return manager.GetMsgService();
    }

    public void RemoveAllMultiConvChangeListener() {
        manager.store.convChangeListeners.clear();
    }

    /** The local conversations whose parent is the conversation. */
    public void GetLocalChildConversation(String parentCid, AIMConvGetConvListener listener) {
        ArrayList<AIMConversation> result = new ArrayList<>();
        synchronized (manager.store) {
            for (AIMConversation conv : manager.store.conversations.values()) {
                if (parentCid != null && parentCid.equals(conv.parentId)) {
                    result.add(conv);
                }
            }
        }
        if (listener != null) {
            listener.OnSuccess(result);
        }
    }

    /** The parent conversation's "property" extension. */
    public void GetParentConvProperty(String parentCid, AIMGetParentConvPropertyListener listener) {
        AIMConversation parent = manager.store.conversation(parentCid);
        if (listener == null) {
            return;
        }
        if (parent == null) {
            listener.OnFailure(AIMStore.notFound("conversation " + parentCid));
        } else {
            listener.OnSuccess(parent.extension.get("property"));
        }
    }
}
