/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Conversation operations on the engine's local state. Listeners are answered at once on the
 * caller's thread; a null listener is allowed everywhere.
 */
public class AIMConvService {
    final AIMStore store;

    AIMConvService(AIMStore store) {
        this.store = store;
    }

    public void AddConvChangeListener(AIMConvChangeListener listener) {
        if (listener != null && !store.convChangeListeners.contains(listener)) {
            store.convChangeListeners.add(listener);
        }
    }

    public void RemoveConvChangeListener(AIMConvChangeListener listener) {
        store.convChangeListeners.remove(listener);
    }

    public void RemoveAllConvChangeListener() {
        store.convChangeListeners.clear();
    }

    public void AddConvListListener(AIMConvListListener listener) {
        if (listener != null && !store.convListListeners.contains(listener)) {
            store.convListListeners.add(listener);
        }
    }

    public void RemoveConvListListener(AIMConvListListener listener) {
        store.convListListeners.remove(listener);
    }

    public void RemoveAllConvListListener() {
        store.convListListeners.clear();
    }

    public void GetConversation(String cid, AIMConvGetSingleConvListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (listener == null) {
            return;
        }
        if (conv != null) {
            listener.OnSuccess(conv);
        } else {
            listener.OnFailure(AIMStore.notFound("conversation " + cid));
        }
    }

    /**
     * Conversations from a server reply. In this stand-in a reply lists cids as UTF-8 text, one a
     * line; the known conversations come back in that order and unknown cids are left out.
     */
    public void ParseConvListData(byte[] data, AIMConvGetConvListener listener) {
        ArrayList<String> cids = new ArrayList<>();
        if (data != null) {
            for (String line : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\\r?\\n")) {
                if (!line.trim().isEmpty()) {
                    cids.add(line.trim());
                }
            }
        }
        GetConversations(cids, listener);
    }

    /** The known conversations of the cids, in their order; unknown cids are left out. */
    public void GetConversations(ArrayList<String> cids, AIMConvGetConvListener listener) {
        ArrayList<AIMConversation> result = new ArrayList<>();
        if (cids != null) {
            for (String cid : cids) {
                AIMConversation conv = store.conversation(cid);
                if (conv != null) {
                    result.add(conv);
                }
            }
        }
        if (listener != null) {
            listener.OnSuccess(result);
        }
    }

    private ArrayList<AIMConversation> sorted(boolean visibleOnly) {
        ArrayList<AIMConversation> list = new ArrayList<>();
        synchronized (store) {
            for (AIMConversation conv : store.conversations.values()) {
                if (!visibleOnly || conv.status == AIMConvStatus.CONV_STATUS_NORMAL) {
                    list.add(conv);
                }
            }
        }
        Collections.sort(list, (a, b) -> {
            if (a.topRank != b.topRank) {
                return Long.compare(b.topRank, a.topRank);
            }
            return Long.compare(b.modifyTime, a.modifyTime);
        });
        return list;
    }

    private static ArrayList<AIMConversation> page(ArrayList<AIMConversation> list, int offset, int count) {
        int from = Math.max(0, Math.min(offset, list.size()));
        int to = (int) Math.min((long) from + Math.max(0, count), list.size());
        return new ArrayList<>(list.subList(from, to));
    }

    /** Shown conversations, top ones first, then by last change. */
    public void ListLocalConversationsWithOffset(int offset, int count, AIMConvGetConvListener listener) {
        if (listener != null) {
            listener.OnSuccess(page(sorted(true), offset, count));
        }
    }

    /** Every conversation whatever its status (hidden, kicked, dismissed too). */
    public void ListAllStatusLocalConvs(int offset, int count, AIMConvGetConvListener listener) {
        if (listener != null) {
            listener.OnSuccess(page(sorted(false), offset, count));
        }
    }

    /** The conversation set active by SetActiveCid (the one open on screen); null when none. */
    public String GetActiveCid() {
        return store.activeCid;
    }

    public void SetActiveCid(String cid) {
        store.activeCid = cid;
        AIMConversation conv = store.conversation(cid);
        if (conv != null && conv.redPoint != 0) {
            conv.redPoint = 0;
            store.convChanged(conv, AIMStore.CONV_UNREAD);
        }
    }

    /** Clears the unread count of one conversation; an unknown cid fails with 404. */
    public void ClearRedPoint(String cid, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("conversation " + cid));
            }
            return;
        }
        if (conv.redPoint != 0) {
            conv.redPoint = 0;
            store.convChanged(conv, AIMStore.CONV_UNREAD);
        }
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    public void ClearAllConvsRedPoint(AIMConvServiceCompleteListener listener) {
        for (AIMConversation conv : sorted(false)) {
            if (conv.redPoint != 0) {
                conv.redPoint = 0;
                store.convChanged(conv, AIMStore.CONV_UNREAD);
            }
        }
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    /**
     * As the two-argument form; userData is caller data that the stand-in does not keep.
     */
    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener,
                                         HashMap<String, String> userData) {
        CreateSingleConversation(param, listener);
    }

    /**
     * Finds or makes the single conversation with the other user of the param. A tagged single
     * chat (a "biz_type" in the param's extension, as a burn-after-reading chat is created) is a
     * conversation of its own beside the plain one: its id names the two users in the other
     * order, so it still reads as a single chat's id (two uids joined by ':').
     */
    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener) {
        AIMUserId other = null;
        if (param != null && param.uids != null) {
            for (AIMGroupUserInfo info : param.uids) {
                if (info != null && info.uid != null && !info.uid.equals(store.self)) {
                    other = info.uid;
                }
            }
        }
        if (other == null) {
            if (listener != null) {
                listener.OnFailure(AIMError.of(400, "no peer in param"));
            }
            return;
        }
        String a = store.self == null ? "" : store.self.uid;
        String b = other.uid;
        boolean tagged = param.ext != null && param.ext.get("biz_type") != null;
        String cid = (a.compareTo(b) < 0) != tagged ? a + ":" + b : b + ":" + a;
        AIMConversation conv;
        boolean created = false;
        synchronized (store) {
            conv = store.conversation(cid);
            if (conv == null) {
                conv = new AIMConversation();
                conv.cid = cid;
                conv.type = AIMConvType.CONV_TYPE_SINGLE;
                conv.createdAt = conv.modifyTime = System.currentTimeMillis();
                conv.bizType = param.bizType;
                conv.parentId = param.parentId;
                if (param.ext != null) {
                    conv.extension.putAll(param.ext);
                }
                if (param.userExtension != null) {
                    conv.userExtension.putAll(param.userExtension);
                }
                store.conversations.put(cid, conv);
                store.putMember(cid, store.self, "member", null);
                store.putMember(cid, other, "member", null);
                created = true;
            } else if (conv.status == AIMConvStatus.CONV_STATUS_HIDE) {
                conv.status = AIMConvStatus.CONV_STATUS_NORMAL;
            }
        }
        if (created) {
            store.convAdded(conv);
        }
        if (listener != null) {
            listener.OnSuccess(conv);
        }
    }

    /**
     * Hides the conversation from the list until a new message arrives in it: the list's
     * listeners hear it leave the list.
     */
    public void Hide(String cid, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        conv.status = AIMConvStatus.CONV_STATUS_HIDE;
        store.convChanged(conv, AIMStore.CONV_STATUS);
        store.convRemoved(cid);
        ok(listener);
    }

    /** Drops the conversation and its messages from local state. */
    public void RemoveLocalConversation(String cid, AIMConvServiceCompleteListener listener) {
        boolean removed;
        synchronized (store) {
            removed = store.conversations.remove(cid) != null;
            store.messages.remove(cid);
            store.members.remove(cid);
        }
        if (removed) {
            store.convRemoved(cid);
        }
        ok(listener);
    }

    /** Deletes the conversation's messages and clears its unread count. */
    public void Clear(String cid, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        synchronized (store) {
            store.messagesOf(cid).clear();
            conv.lastMsg = null;
            conv.redPoint = 0;
        }
        store.convChanged(conv, AIMStore.CONV_CLEAR);
        ok(listener);
    }

    public void Mute(String cid, boolean mute, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        conv.muteNotification = mute;
        store.convChanged(conv, AIMStore.CONV_NOTIFICATION);
        ok(listener);
    }

    /** Puts the conversation on top (rank = now) or takes it off (rank 0). */
    public void SetTop(String cid, boolean top, AIMConvSetTopListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("conversation " + cid));
            }
            return;
        }
        conv.topRank = top ? System.currentTimeMillis() : 0;
        store.convChanged(conv, AIMStore.CONV_TOP);
        if (listener != null) {
            listener.OnSuccess(conv.topRank);
        }
    }

    public void UpdateDraftMessage(String cid, String draft, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        conv.draft = draft;
        store.convChanged(conv, AIMStore.CONV_DRAFT);
        ok(listener);
    }

    /** Replaces the conversation's local extension with the map. */
    public void UpdateLocalExtension(String cid, HashMap<String, String> localExtension, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        conv.localExtension = localExtension == null ? new HashMap<String, String>() : new HashMap<>(localExtension);
        store.convChanged(conv, AIMStore.CONV_LOCAL_EXTENSION);
        ok(listener);
    }

    /** Sets only the keys of the map in the conversation's local extension. */
    public void UpdateLocalExtensionByKeys(String cid, HashMap<String, String> localExtension, AIMConvServiceCompleteListener listener) {
        AIMConversation conv = store.conversation(cid);
        if (conv == null) {
            fail(listener, cid);
            return;
        }
        if (localExtension != null) {
            conv.localExtension.putAll(localExtension);
        }
        store.convChanged(conv, AIMStore.CONV_LOCAL_EXTENSION);
        ok(listener);
    }

    /** Tells the conversation's change listeners that the user is typing. */
    public void UpdateTypingStatus(String cid, AIMUserId receiver, AIMConvTypingCommand command, AIMConvTypingMessageContent type, AIMConvServiceCompleteListener listener) {
        if (store.conversation(cid) == null) {
            fail(listener, cid);
            return;
        }
        for (AIMConvChangeListener l : store.convChangeListeners) {
            l.OnConvTypingEvent(cid, command, type);
        }
        ok(listener);
    }

    static void ok(AIMConvServiceCompleteListener listener) {
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    static void fail(AIMConvServiceCompleteListener listener, String cid) {
        if (listener != null) {
            listener.OnFailure(AIMStore.notFound("conversation " + cid));
        }
    }
}
