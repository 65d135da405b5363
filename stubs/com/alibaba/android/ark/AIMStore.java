/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's local state for one signed-in user: conversations by cid, each conversation's
 * messages in time order and its members, and the listeners told of changes.
 */
final class AIMStore {
    final AIMUserId self;
    final Map<String, AIMConversation> conversations = new LinkedHashMap<>();
    final Map<String, List<AIMMessage>> messages = new HashMap<>();
    final Map<String, Map<String, AIMGroupMember>> members = new HashMap<>();
    final List<AIMConvChangeListener> convChangeListeners = new CopyOnWriteArrayList<>();
    final List<AIMConvListListener> convListListeners = new CopyOnWriteArrayList<>();
    final List<AIMMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final List<AIMMsgChangeListener> msgChangeListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    String activeCid;
    volatile AIMMsgServiceHook msgHook;

    AIMStore(AIMUserId self) {
        this.self = self;
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    synchronized AIMConversation conversation(String cid) {
        return cid == null ? null : conversations.get(cid);
    }

    synchronized List<AIMMessage> messagesOf(String cid) {
        List<AIMMessage> list = messages.get(cid);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(cid, list);
        }
        return list;
    }

    synchronized AIMMessage findMessage(String cid, String mid) {
        for (AIMMessage m : messagesOf(cid)) {
            if (mid != null && (mid.equals(m.mid) || mid.equals(m.localid))) {
                return m;
            }
        }
        return null;
    }

    synchronized Map<String, AIMGroupMember> membersOf(String cid) {
        Map<String, AIMGroupMember> map = members.get(cid);
        if (map == null) {
            map = new LinkedHashMap<>();
            members.put(cid, map);
        }
        return map;
    }

    synchronized void putMember(String cid, AIMUserId uid, String role, String nick) {
        if (uid == null || uid.uid == null) {
            return;
        }
        Map<String, AIMGroupMember> map = membersOf(cid);
        AIMGroupMember member = map.get(uid.uid);
        if (member == null) {
            member = new AIMGroupMember(cid, uid, role, System.currentTimeMillis(), nick, new HashMap<String, String>());
            map.put(uid.uid, member);
        } else if (role != null) {
            member.role = role;
        }
        syncMembers(cid);
    }

    synchronized void syncMembers(String cid) {
        AIMConversation conv = conversation(cid);
        if (conv == null) {
            return;
        }
        conv.userids = new ArrayList<>();
        for (AIMGroupMember m : membersOf(cid).values()) {
            conv.userids.add(m.uid);
        }
        conv.memberCount = conv.userids.size();
    }

    /** Stores a message at its time place and makes it the conversation's last message. */
    synchronized void addMessage(AIMMessage m) {
        List<AIMMessage> list = messagesOf(m.cid);
        int i = list.size();
        while (i > 0 && list.get(i - 1).createdAt > m.createdAt) {
            i--;
        }
        list.add(i, m);
        AIMConversation conv = conversation(m.cid);
        if (conv != null) {
            conv.lastMsg = list.get(list.size() - 1);
            conv.modifyTime = Math.max(conv.modifyTime, m.createdAt);
            if (conv.status == AIMConvStatus.CONV_STATUS_HIDE) {
                conv.status = AIMConvStatus.CONV_STATUS_NORMAL;
            }
        }
    }

    synchronized void refreshLastMessage(String cid) {
        AIMConversation conv = conversation(cid);
        if (conv == null) {
            return;
        }
        List<AIMMessage> list = messagesOf(cid);
        conv.lastMsg = list.isEmpty() ? null : list.get(list.size() - 1);
    }

    static <T> ArrayList<T> listOf(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    void convChanged(AIMConversation conv, int what) {
        if (conv == null) {
            return;
        }
        ArrayList<AIMConversation> list = listOf(conv);
        for (AIMConvChangeListener l : convChangeListeners) {
            switch (what) {
                case 0: l.OnConvStatusChanged(list); break;
                case 1: l.OnConvLastMessageChanged(list); break;
                case 2: l.OnConvUnreadCountChanged(list); break;
                case 3: l.OnConvExtensionChanged(list); break;
                case 4: l.OnConvLocalExtensionChanged(list); break;
                case 5: l.OnConvUserExtensionChanged(list); break;
                case 6: l.OnConvDraftChanged(list); break;
                case 7: l.OnConvNotificationChanged(list); break;
                case 8: l.OnConvTopChanged(list); break;
                case 9: l.OnConvClearMessage(list); break;
                default: break;
            }
        }
    }

    static final int CONV_STATUS = 0, CONV_LAST_MSG = 1, CONV_UNREAD = 2, CONV_EXTENSION = 3, CONV_LOCAL_EXTENSION = 4,
            CONV_USER_EXTENSION = 5, CONV_DRAFT = 6, CONV_NOTIFICATION = 7, CONV_TOP = 8, CONV_CLEAR = 9;

    void convAdded(AIMConversation conv) {
        for (AIMConvListListener l : convListListeners) {
            l.OnAddedConversations(listOf(conv));
        }
    }

    void convRemoved(String cid) {
        for (AIMConvListListener l : convListListeners) {
            l.OnRemovedConversations(listOf(cid));
        }
    }

    void msgAdded(AIMMessage m) {
        ArrayList<AIMNewMessage> list = listOf(new AIMNewMessage(m.copy(), m.sourceType));
        for (AIMMsgListener l : msgListeners) {
            l.OnAddedMessages(list);
        }
    }

    void msgRemoved(AIMMessage m) {
        for (AIMMsgListener l : msgListeners) {
            l.OnRemovedMessages(listOf(m.copy()));
        }
    }

    void msgChanged(AIMMessage m, int what) {
        ArrayList<AIMMessage> list = listOf(m.copy());
        for (AIMMsgChangeListener l : msgChangeListeners) {
            switch (what) {
                case 0: l.OnMsgStatusChanged(list); break;
                case 1: l.OnMsgRecalled(list); break;
                case 2: l.OnMsgReadStatusChanged(list); break;
                case 3: l.OnMsgLocalExtensionChanged(list); break;
                case 4: l.OnMsgUnreadCountChanged(list); break;
                case 5: l.OnMsgExtensionChanged(list); break;
                default: break;
            }
        }
    }

    static final int MSG_STATUS = 0, MSG_RECALLED = 1, MSG_READ = 2, MSG_LOCAL_EXTENSION = 3, MSG_UNREAD = 4, MSG_EXTENSION = 5;

    static AIMError notFound(String what) {
        return AIMError.of(404, what + " not found");
    }
}
