/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Message operations on the engine's local state: a message sent is stored in its conversation
 * (which it makes the last message of), can be listed, read, recalled and deleted, and every
 * change is told to the message listeners. Listeners are answered at once on the caller's thread.
 */
public class AIMMsgService {
    final AIMStore store;

    AIMMsgService(AIMStore store) {
        this.store = store;
    }

    public void AddMsgListener(AIMMsgListener listener) {
        if (listener != null && !store.msgListeners.contains(listener)) {
            store.msgListeners.add(listener);
        }
    }

    public void RemoveAllMsgListener() {
        store.msgListeners.clear();
    }

    public void AddMsgChangeListener(AIMMsgChangeListener listener) {
        if (listener != null && !store.msgChangeListeners.contains(listener)) {
            store.msgChangeListeners.add(listener);
        }
    }

    public void RemoveMsgChangeListener(AIMMsgChangeListener listener) {
        store.msgChangeListeners.remove(listener);
    }

    public void RemoveAllMsgChangeListener() {
        store.msgChangeListeners.clear();
    }

    private AIMMessage build(AIMMsgSendMessage send) {
        AIMMessage m = new AIMMessage();
        m.cid = send.cid;
        m.localid = store.nextId();
        m.sender = store.self;
        m.createdAt = System.currentTimeMillis();
        m.content = send.content;
        // The engine keeps a message's searchable text (a mention's by its name) as its biz text.
        m.bizInfo = new AIMMsgBizInfo();
        m.bizInfo.bizText = send.content == null ? null : send.content.plainText();
        m.receivers = send.receivers == null ? null : new ArrayList<>(send.receivers);
        m.extension = send.extension == null ? new HashMap<String, String>() : new HashMap<>(send.extension);
        m.localExtension = send.localExtension == null ? new HashMap<String, String>() : new HashMap<>(send.localExtension);
        m.userExtension = new HashMap<>();
        m.isRead = true;
        m.sourceType = AIMMsgSourceType.SOURCE_TYPE_SEND;
        AIMConversation conv = store.conversation(send.cid);
        int members = conv == null ? 0 : Math.max(0, conv.memberCount - 1);
        m.receiverCount = m.receivers != null ? m.receivers.size() : members;
        m.unreadCount = m.receiverCount;
        return m;
    }

    /**
     * Stores the message in its conversation as sent, tells the listeners and answers with the
     * stored message (now with its mid). A send hook set on the manager sees it first: it may
     * change the message or stop it with an error.
     */
    public void SendMessage(AIMMsgSendMessage send, AIMMsgSendMsgListener listener, HashMap<String, String> userData) {
        if (send == null || store.conversation(send.cid) == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("conversation " + (send == null ? null : send.cid)));
            }
            return;
        }
        final AIMMessage built = build(send);
        AIMMsgServiceHook hook = store.msgHook;
        if (hook == null) {
            storeSent(built, listener);
            return;
        }
        hook.PreSendMessage(built, new AIMMsgHookPreSendMsgListener() {
            @Override
            public void OnSuccess(AIMMsgHookPreSendMsgResult result, boolean success) {
                storeSent(result != null && result.msg != null ? result.msg : built, listener);
            }

            @Override
            public void OnFailure(AIMError error) {
                if (listener != null) {
                    listener.OnFailure(error);
                }
            }
        });
    }

    private void storeSent(AIMMessage m, AIMMsgSendMsgListener listener) {
        // A location's picture on the phone is uploaded with the send; the message keeps its media id.
        AIMMsgGeoContent geo = m.content == null ? null : m.content.geoContent;
        if (geo != null && (geo.picMediaId == null || geo.picMediaId.isEmpty()) && geo.picLocalPath != null) {
            try {
                geo.picMediaId = AIMMediaService.keep(new java.io.File(geo.picLocalPath));
            } catch (java.io.IOException e) {
                if (listener != null) {
                    listener.OnFailure(AIMError.of(500, "upload failed: " + e.getMessage()));
                }
                return;
            }
        }
        m.mid = store.nextId();
        m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        store.addMessage(m);
        store.msgAdded(m);
        store.convChanged(store.conversation(m.cid), AIMStore.CONV_LAST_MSG);
        if (listener != null) {
            listener.OnProgress(1.0);
            listener.OnSuccess(m.copy());
        }
    }

    /** Stores the message locally only, unsent (it keeps no mid). */
    public void SendMessageTolocal(AIMMsgSendMessage send, AIMMsgSendMsgToLocalListener listener) {
        if (send == null || store.conversation(send.cid) == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("conversation " + (send == null ? null : send.cid)));
            }
            return;
        }
        AIMMessage m = build(send);
        m.isLocal = true;
        m.status = AIMMsgSendStatus.SEND_STATUS_CACHED;
        store.addMessage(m);
        store.convChanged(store.conversation(m.cid), AIMStore.CONV_LAST_MSG);
        if (listener != null) {
            listener.OnSuccess(m.copy());
        }
    }

    /** Sends a message that was stored but not sent, found by its localid. */
    public void ResendMessage(AIMMsgReSendMessage resend, AIMMsgReSendMsgListener listener, HashMap<String, String> userData) {
        AIMMessage m = resend == null ? null : store.findMessage(resend.cid, resend.localid);
        if (m == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("message"));
            }
            return;
        }
        synchronized (store) {
            if (m.mid == null) {
                m.mid = store.nextId();
            }
            m.isLocal = false;
            m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        }
        store.msgChanged(m, AIMStore.MSG_STATUS);
        if (listener != null) {
            listener.OnProgress(1.0);
            listener.OnSuccess(m.copy());
        }
    }

    /** Marks the message recalled by its sender; its body stays stored. */
    public void RecallMessage(String cid, String mid, AIMMsgRecallMsgListener listener) {
        AIMMessage m = store.findMessage(cid, mid);
        if (m == null) {
            if (listener != null) {
                listener.OnFailure(AIMStore.notFound("message " + mid));
            }
            return;
        }
        synchronized (store) {
            m.isRecall = true;
            AIMMsgRecallFeature feature = new AIMMsgRecallFeature();
            feature.operatorType = AIMMsgRecallType.RECALL_TYPE_SENDER;
            feature.operatorUid = store.self;
            m.recallFeature = feature;
        }
        store.msgChanged(m, AIMStore.MSG_RECALLED);
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    private void remove(String cid, ArrayList<String> ids) {
        List<AIMMessage> removed = new ArrayList<>();
        synchronized (store) {
            if (ids != null) {
                for (String id : ids) {
                    AIMMessage m = store.findMessage(cid, id);
                    if (m != null && store.messagesOf(cid).remove(m)) {
                        removed.add(m);
                    }
                }
            }
            store.refreshLastMessage(cid);
        }
        for (AIMMessage m : removed) {
            store.msgRemoved(m);
        }
        if (!removed.isEmpty()) {
            // A conversation left with no message has no last message to tell of: it is told as cleared.
            AIMConversation conv = store.conversation(cid);
            store.convChanged(conv, conv != null && conv.lastMsg == null ? AIMStore.CONV_CLEAR : AIMStore.CONV_LAST_MSG);
        }
    }

    /**
     * The share card of a link. No server fetches the page here, so the card holds the url alone
     * (title, description and picture stay empty); a text that is no http(s) url fails with 400.
     */
    public void ParseUrl(String url, AIMMsgParseUrlListener listener) {
        if (listener == null) {
            return;
        }
        String scheme = url == null ? null : android.net.Uri.parse(url.trim()).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            listener.OnFailure(AIMError.of(400, "not a link: " + url));
            return;
        }
        AIMShareLink link = new AIMShareLink();
        link.url = url.trim();
        listener.OnSuccess(link);
    }

    public void DeleteMessage(String cid, ArrayList<String> mids, AIMMsgDeleteMsgListener listener) {
        remove(cid, mids);
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    public void DeleteLocalMessage(String cid, ArrayList<String> localids, AIMMsgDeleteLocalMsgListener listener) {
        remove(cid, localids);
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    public void GetMessage(String cid, String mid, AIMMsgGetMsgListener listener) {
        AIMMessage m = store.findMessage(cid, mid);
        if (listener == null) {
            return;
        }
        if (m != null) {
            listener.OnSuccess(m.copy());
        } else {
            listener.OnFailure(AIMStore.notFound("message " + mid));
        }
    }

    /**
     * Up to count messages of the conversation before the cursor time (after it when forward),
     * in time order, that the filter accepts. A negative cursor before (the IM adapters' -1 when no
     * message is given) lists from the newest.
     */
    private ArrayList<AIMMessage> list(String cid, long cursor, int count, boolean forward, AIMMsgFilter filter) {
        ArrayList<AIMMessage> result = new ArrayList<>();
        synchronized (store) {
            List<AIMMessage> all = store.messagesOf(cid);
            if (forward) {
                for (AIMMessage m : all) {
                    if (result.size() >= count) {
                        break;
                    }
                    if (m.createdAt > cursor && (filter == null || filter.accepts(m))) {
                        result.add(m.copy());
                    }
                }
            } else {
                for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                    AIMMessage m = all.get(i);
                    if ((cursor < 0 || m.createdAt < cursor) && (filter == null || filter.accepts(m))) {
                        result.add(0, m.copy());
                    }
                }
            }
        }
        return result;
    }

    private boolean hasMore(String cid, ArrayList<AIMMessage> page, long cursor, boolean forward) {
        if (page.isEmpty()) {
            return false;
        }
        long edge = forward ? page.get(page.size() - 1).createdAt : page.get(0).createdAt;
        return !list(cid, edge, 1, forward, null).isEmpty();
    }

    /**
     * A listing goes through the query hook set on the manager, which handles (decrypts) the
     * messages in place and answers those it handled; the listing keeps every message.
     */
    private ArrayList<AIMMessage> queried(ArrayList<AIMMessage> page) {
        AIMMsgServiceHook hook = store.msgHook;
        if (hook != null) {
            hook.PreQueryMessage(page);
        }
        return page;
    }

    public void GetLocalMessages(String cid, long cursor, int count, boolean forward, AIMMsgFilter filter, AIMMsgGetLocalMsgsListener listener) {
        if (listener != null) {
            listener.OnSuccess(queried(list(cid, cursor, count, forward, filter)));
        }
    }

    public void ListPreviousLocalMsgs(String cid, long cursor, int count, AIMMsgListLocalMsgsListener listener) {
        ArrayList<AIMMessage> page = list(cid, cursor, count, false, null);
        if (listener != null) {
            listener.OnSuccess(queried(page), hasMore(cid, page, cursor, false));
        }
    }

    public void ListNextLocalMsgs(String cid, long cursor, int count, AIMMsgListLocalMsgsListener listener) {
        ArrayList<AIMMessage> page = list(cid, cursor, count, true, null);
        if (listener != null) {
            listener.OnSuccess(queried(page), hasMore(cid, page, cursor, true));
        }
    }

    /** With no server behind, the remote listing is the local one. */
    public void ListPreviousMsgs(String cid, long cursor, int count, AIMMsgListPreviousMsgsListener listener) {
        ArrayList<AIMMessage> page = list(cid, cursor, count, false, null);
        if (listener != null) {
            listener.OnSuccess(queried(page), hasMore(cid, page, cursor, false));
        }
    }

    public void ListNextMsgs(String cid, long cursor, int count, AIMMsgListNextMsgsListener listener) {
        ArrayList<AIMMessage> page = list(cid, cursor, count, true, null);
        if (listener != null) {
            listener.OnSuccess(queried(page), hasMore(cid, page, cursor, true));
        }
    }

    /** Who of the conversation's other members has read the message (none has, locally). */
    public void ListMessagesReadStatus(String cid, String mid, AIMMsgListMsgsReadStatus listener) {
        AIMMessage m = store.findMessage(cid, mid);
        if (listener == null) {
            return;
        }
        if (m == null) {
            listener.OnFailure(AIMStore.notFound("message " + mid));
            return;
        }
        AIMMsgReadStatus status = new AIMMsgReadStatus();
        status.cid = cid;
        status.mid = mid;
        AIMConversation conv = store.conversation(cid);
        if (conv != null) {
            for (AIMUserId uid : conv.userids) {
                if (!uid.equals(m.sender)) {
                    status.unreadUids.add(uid);
                }
            }
        }
        listener.OnSuccess(status);
    }

    /** Marks the messages read and takes them off the conversation's unread count. */
    public void UpdateMessageToRead(String cid, ArrayList<String> mids) {
        AIMConversation conv = store.conversation(cid);
        if (mids == null) {
            return;
        }
        for (String mid : mids) {
            AIMMessage m = store.findMessage(cid, mid);
            if (m != null && !m.isRead) {
                m.isRead = true;
                if (conv != null && conv.redPoint > 0) {
                    conv.redPoint--;
                }
                store.msgChanged(m, AIMStore.MSG_READ);
            }
        }
        if (conv != null) {
            store.convChanged(conv, AIMStore.CONV_UNREAD);
        }
    }

    /** Sets the keys of each info in its message's local extension. */
    public void UpdateLocalExtensionByKey(ArrayList<AIMMsgLocalExtensionUpdateInfo> infos, AIMMsgDeleteLocalMsgListener listener) {
        if (infos != null) {
            for (AIMMsgLocalExtensionUpdateInfo info : infos) {
                AIMMessage m = info == null ? null : store.findMessage(info.cid, info.localid);
                if (m != null && info.extension != null) {
                    synchronized (store) {
                        if (m.localExtension == null) {
                            m.localExtension = new HashMap<>();
                        }
                        m.localExtension.putAll(info.extension);
                    }
                    store.msgChanged(m, AIMStore.MSG_LOCAL_EXTENSION);
                }
            }
        }
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    /** Puts each biz info on its message, merged into or replacing the one there. */
    public void UpdateLocalMessagesBizInfo(ArrayList<AIMMsgBizUpdateInfo> infos, AIMMsgDeleteLocalMsgListener listener) {
        if (infos != null) {
            for (AIMMsgBizUpdateInfo info : infos) {
                AIMMessage m = info == null ? null : store.findMessage(info.cid, info.mid != null ? info.mid : info.localid);
                if (m == null) {
                    continue;
                }
                synchronized (store) {
                    if (info.updateMode == AIMMsgUpdateMode.UPDATE_MODE_MERGE && m.bizInfo != null && info.bizInfo != null) {
                        if (info.bizInfo.bizTag != null) {
                            m.bizInfo.bizTag = info.bizInfo.bizTag;
                        }
                        if (info.bizInfo.bizText != null) {
                            m.bizInfo.bizText = info.bizInfo.bizText;
                        }
                        if (info.bizInfo.extension != null) {
                            if (m.bizInfo.extension == null) {
                                m.bizInfo.extension = new HashMap<>();
                            }
                            m.bizInfo.extension.putAll(info.bizInfo.extension);
                        }
                    } else {
                        m.bizInfo = info.bizInfo;
                    }
                }
                store.msgChanged(m, AIMStore.MSG_EXTENSION);
            }
        }
        if (listener != null) {
            listener.OnSuccess();
        }
    }
}
