package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.chat.guidetip.NotificationGuideManager;
import com.alibaba.android.dingtalkim.monitor.BizType;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.AppContext2;
import taurus.CollectionUtils;
import taurus.CollectionUtils2;
import taurus.CollectionUtils7;
import taurus.CombineBox;
import taurus.CombineMsgUtils;
import taurus.ConversationEncryptChecker;
import taurus.ConversationMessageStore;
import taurus.ConversationUtils2;
import taurus.DataSyncHelper;
import taurus.ImBizStatistics;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.Logger;
import taurus.MainThreadHandler;
import taurus.MessageExtras;
import taurus.MessageListPreprocessor;
import taurus.NumberUtils;
import taurus.SpaceBlockChecker;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.TranslateManager;
import taurus.UserTracker;

/**
 * Holds the message list of one conversation. It loads the list in pages and applies pushed
 * inserts, removals and replacements. messageKeys is the duplicate filter for messages: every new
 * batch is checked against it before it is added, and both are cleared together when the list is
 * rebuilt.
 */
public class ChatMsgListModel {
    /**
     * Used only to wrap load callbacks through UserTracker.
     */
    final Activity activity;
    /**
     * Current conversation.
     */
    Conversation conversation;
    /**
     * Flag to reach the end.
     */
    boolean reachedEnd;
    /**
     * Real message data list.
     */
    List<Message> messages;
    /**
     * Number of automatic previous-page reloads triggered while no new message was added.
     */
    int autoLoadCount = 0;
    /**
     * the message key set to ensure no duplicated messages exists.
     */
    HashSet<String> messageKeys;
    /**
     * Listeners.
     */
    private List<ListChangeListener> listeners;
    /**
     * Listeners delivering {@link OnDataPeekListener}.
     */
    private List<OnDataPeekListener> peekListeners;
    /**
     * Flag for loading.
     */
    private boolean loading;
    private RefreshListener refreshListener;
    /**
     * Staging list used while previous pages are loaded automatically.
     */
    private List<Message> insertCache;
    /**
     * Actions queued while loading.
     */
    private LinkedList<QueuedAction> pendingQueue;
    /**
     * Result dispatcher.
     */
    private final ResultDispatcher resultDispatcher;
    /**
     * Pending callbacks.
     */
    private List<CancelableCallback<?>> pendingCallbacks;
    /**
     * Set by loadToAnchor2 unless extra is check_anchor, and cleared by refresh. While set, older
     * and newer pages use the around-anchor requests.
     */
    private boolean anchorMode = false;
    /**
     * Read once at construction; later switch changes do not affect this model.
     */
    private final boolean filterInvalidTime = FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_new_msg_filter_invalid_time");
    /**
     * When set, messages whose preview is not complete are kept in the list.
     */
    private boolean skipPreviewCheck = ImGrayConfig.isFilePlaceholderEnabled();
    /**
     * Log tag.
     */
    final String tag = this.getClass().getSimpleName();
    private final DataSyncHelper dataSyncHelper;

    /**
     * Construct a {@link ChatMsgListModel} from an activity and a conversation.
     *
     * @param activity         The related activity, used when wrapping the callbacks.
     * @param conversation     The related conversation.
     * @param resultDispatcher The dispatcher that receives the success results, may be 'null'.
     */
    public ChatMsgListModel(Activity activity, Conversation conversation, ResultDispatcher resultDispatcher) {
        this.activity = activity;
        this.conversation = conversation;
        this.resultDispatcher = resultDispatcher;

        // Only a conversation of type 1 that passes the encrypt check is treated as a single chat.
        // After that, filterByConversation keeps only messages sent by one of the two ids in the
        // conversation id.
        if (this.conversation != null &&
                this.conversation.conversationId() != null &&
                this.conversation.type() == 1 &&
                ConversationEncryptChecker.getInstance().checkEncrypt(this.conversation, false)) {
            singleChat = true;
            // The id is read as two user ids joined by ':'. For example, "100:200" fills
            // conversationUserIds with 100 and 200. Any other number of parts leaves both slots as
            // they were.
            String[] uids = this.conversation.conversationId().split(":");
            if (uids.length == 2) {
                conversationUserIds[0] = NumberUtils.parseLong(uids[0]);
                conversationUserIds[1] = NumberUtils.parseLong(uids[1]);
            }
        }
        dataSyncHelper = new DataSyncHelper();
    }

    /**
     * update outer conversation model
     *
     * @param conversation the new conversation
     */
    public void updateConversation(Conversation conversation) {
        // Null is ignored, and so is a conversation with a different id. The held one is only
        // swapped for a newer object with the same id, or set when none is held. If the held
        // conversation has a null id, no update is taken.
        if (conversation != null) {
            if (this.conversation != null) {
                if (this.conversation.conversationId() != null && this.conversation.conversationId().equals(conversation.conversationId())) {
                    this.conversation = conversation;
                }
            } else {
                this.conversation = conversation;
            }
        }
    }

    /**
     * Check if current model is reached the end of data list.
     *
     * @return True if reached, false otherwise.
     */
    public boolean isReachedEnd() {
        return this.reachedEnd;
    }

    /**
     * Get the {@link Conversation} of this {@link ChatMsgListModel}.
     *
     * @return The {@link Conversation} of this {@link ChatMsgListModel}.
     */
    public Conversation getConversation() {
        return this.conversation;
    }

    /**
     * Get the {@link List} of {@link Message}s held by this model, creating it if needed.
     * <p>
     * Do not modify the returned {@link List} directly, use the 'onNewMessages', 'onMessagesRemoved'
     * and 'onMessagesReplaced' methods of the {@link ChatMsgListModel} to modify the data.
     *
     * @return The {@link List} of {@link Message}s.
     */
    public List<Message> getMessages() {
        // Creates the list and its key set together, so messageKeys is not null whenever this
        // creates messages.
        if (messages == null) {
            messages = new ArrayList<>();
            messageKeys = new HashSet<>();
        }
        return messages;
    }

    /**
     * Clear all the data in this {@link ChatMsgListModel}.
     */
    public void clear() {
        // Afterwards every load and push entry point does nothing until updateConversation sets a
        // conversation again, because they all check conversation first. messageKeys, insertCache
        // and peekListeners are left as they are.
        this.conversation = null;
        this.messages = null;
        this.listeners = null;
        this.pendingQueue = null;
        this.pendingCallbacks = null;
    }

    /**
     * to build message key
     *
     * @param message the message
     * @return the key, or an empty string for a null message
     */
    private String buildMessageKey(Message message) {
        // The prefixes keep local ids and message ids apart. For example, localId "abc" gives
        // "l:abc", and no localId with messageId 42 gives "m:42". Every null message maps to the
        // same empty key.
        if (message != null) {
            return TextUtils.isEmpty(message.localId()) ? "m:" + message.messageId() :
                    "l:" + message.localId();
        }
        return "";
    }

    /**
     * add to messagekeys
     *
     * @param messages collection
     */
    private void addMessageKeys(Collection<Message> messages) {
        if (messageKeys == null) {
            messageKeys = new HashSet<>();
        }
        if (messages != null) {
            for (Message message : messages) {
                // With the preview check active, a message whose preview is not COMPLETE is taken
                // back out of this.messages and gets no key, so a later load or push can add it
                // again. This must run after the batch was added to this.messages, and
                // this.messages must not be null while the check is active.
                if (!skipPreviewCheck && message != null && message.previewStatus() != Message.MessagePreviewStatus.COMPLETE) {
                    Logger.info(tag, "listDataMapAddAll remove message: " + message.messageId());
                    this.messages.remove(message);
                } else {
                    messageKeys.add(buildMessageKey(message));
                }
            }
        }
    }

    /**
     * remove from messagekeys
     *
     * @param messages collection
     */
    private void removeMessageKeys(Collection<Message> messages) {
        if (messageKeys != null && messages != null) {
            for (Message message : messages) {
                messageKeys.remove(buildMessageKey(message));
            }
        }
    }

    /**
     * Call when new messages coming.
     *
     * @param newMessages The new messages.
     * @param listener    The listener to deliver this 'new messages' of this one shot invoke. May be 'null'.
     * @param extra       The extra data to deliver.
     */
    public void onNewMessages(List<Message> newMessages, ListChangeListener listener, Object extra) {
        onNewMessagesFromSender(newMessages, listener, 0, extra);
    }

    /**
     * Call when new messages coming from specific senderUid
     *
     * @param newMessages The new messages.
     * @param listener    The listener to deliver this 'new messages' of this one shot invoke. May be 'null'.
     * @param senderUid   The sender uid. 0 mean ignore this condition.
     * @param extra       The extra data to deliver.
     */
    public void onNewMessagesFromSender(List<Message> newMessages, ListChangeListener listener, long senderUid, Object extra) {
        if (newMessages != null && newMessages.size() > 0) {
            // cache pending actions.
            if (loading) {
                if (pendingQueue == null) {
                    pendingQueue = new LinkedList<>();
                }
                pendingQueue.add(new QueuedAction(0, newMessages, listener, extra));
                if (autoLoadCount > 0) {
                    return;
                }
            }

            // Queuing above does not return, so the messages are also applied now, except during
            // an automatic previous-page cycle, whose staged list would drop them when swapped in.
            // The replay after loading goes through onNewMessages, which skips messages whose key
            // is already listed.
            Trace trace = TraceUtil.beginTrace("im", DingtalkBaseConsts.TRACE_NEW_MESSAGE);

            // do the real operations.
            if (conversation != null && conversation.conversationId() != null && reachedEnd) {
                // Only reached when reachedEnd is set; otherwise incoming messages are not kept by
                // this model.
                if (messages == null) {
                    messages = new ArrayList<>();
                    messageKeys = new HashSet<>();
                }

                // sort the messages by create time.
                sortByCreatedAt(newMessages);

                ArrayList<Message> messages = new ArrayList<>();
                for (Message message : newMessages) {
                    if (message == null || message.conversation() == null) {
                        continue;
                    }

                    if (conversation.conversationId().equals(message.conversation().conversationId())) {
                        // senderUid 0 accepts every sender.
                        if (senderUid != 0 && message.senderId() != senderUid) {
                            continue;
                        }
                        trace.info("adapter msg id " + message.messageId() + " create time " + message.createdAt());
                        // Messages already listed are skipped and only traced.
                        if (!messageKeys.contains(buildMessageKey(message))) {
                            messages.add(message);
                        } else {
                            trace.info("lost msg id " + message.messageId() + " create time " + message.createdAt());
                        }
                    }
                }

                // drop messages older than the current top message
                if (messages.size() > 0 && !this.messages.isEmpty() && filterInvalidTime) {
                    // Pushed messages older than the real top are dropped, unless they are own
                    // messages not yet SENT, which are skipped over. For example, top at 1000 and
                    // a batch of [900 other, 950 own sending, 1200 other] drop 900, keep 950 and
                    // stop at 1200.
                    Message topMessage = getRealTopMessage();
                    if (topMessage != null) {
                        Iterator<Message> iterator = messages.iterator();
                        long uid = AppContext2.getInstance().getAppDelegate().getCurrentUserId();
                        while (iterator.hasNext()) {
                            Message message = iterator.next();
                            if (message == null) {
                                iterator.remove();//ignore null value;
                                trace.info("onNewMessage filter msg null");
                            } else if (message.senderId() != uid || message.status() == Message.MessageStatus.SENT) {
                                if (message.createdAt() < topMessage.createdAt()) {
                                    trace.info(StringUtils3.join("filter msg as time is too older, time ", String.valueOf(message.createdAt())));
                                    iterator.remove();
                                } else {
                                    // The batch is sorted, so once one checked message is not
                                    // older than the top, no later one is.
                                    break;
                                }
                            }
                        }
                    }
                }

                notifyNewData(messages, extra, listener);
            }

            trace.endTrace();
        }
    }

    /**
     * Expects a batch that is already deduplicated and sorted ascending. A push skips insertCache
     * and syncAdd and goes straight onto the end of the list.
     */
    private void notifyNewData(ArrayList<Message> messages, Object extra, ListChangeListener listener) {
        if (messages.size() > 0) {
            // firstly, inform the listeners for data cleaning.
            notifyItemsRemoving(2, extra);
            if (listener != null) {
                listener.onItemsRemoving(2, extra);
            }

            // May shrink the batch, even to empty; the notifications still go out.
            filterByConversation(messages);

            // re-sort only when the new messages are older than the current last one
            boolean needSort = false;
            // The batch is sorted, so comparing its first message with the current last one is
            // enough. For example, last 500 and a batch of [450, 600] trigger a full resort.
            // Without the gray switch the batch is appended as it is.
            if (ImGrayConfig.isVoiceTranslateOptEnabled() && this.messages.size() > 0 && messages.size() > 0) {
                needSort = messages.get(0).createdAt() < this.messages.get(this.messages.size() - 1).createdAt();
            }

            // then, add new messages to this model;
            this.messages.addAll(messages);
            if (needSort) {
                sortByCreatedAt(this.messages);
            }
            NotificationGuideManager.onMessageListUpdated(conversation, this.messages);
            dataSyncHelper.onMessagesAdded(conversation, this.messages, messages);
            // Keys are added after the list change so that incomplete previews can be taken back
            // out of this.messages.
            addMessageKeys(messages);

            // finally, inform the listeners for data insert.
            notifyItemsInserted(2, -1, extra);
            notifyDataPeek(messages, 2, 0);
            if (listener != null) {
                listener.onItemsInserted(2, -1, extra);
            }
            //update cache
            ConversationMessageStore.save(conversation, this.messages);
        }
    }

    /**
     * Call when messages removed from other terminal.
     *
     * @param removedMessages The messages need to be removed.
     * @param listener        The listener to deliver this 'message removed' of this one shot invoke. May be 'null'.
     * @param extra           The extra data to deliver.
     */
    public void onMessagesRemoved(List<Message> removedMessages, ListChangeListener listener, Object extra) {
        // Only messages whose key is listed are removed; removeAll matches by equals.
        if (removedMessages != null && removedMessages.size() > 0) {
            // cache pending action.
            if (loading) {
                if (pendingQueue == null) {
                    pendingQueue = new LinkedList<>();
                }
                pendingQueue.add(new QueuedAction(1, removedMessages, listener, extra));
            }

            // do the real operations.
            if (conversation != null && conversation.conversationId() != null && messages != null) {
                ArrayList<Message> messages = new ArrayList<>();
                for (Message message : removedMessages) {
                    if (message == null || message.conversation() == null) {
                        continue;
                    }

                    if (conversation.conversationId().equals(message.conversation().conversationId())) {
                        if (messageKeys.contains(buildMessageKey(message))) {
                            messages.add(message);
                        }
                    }
                }

                if (messages.size() > 0) {
                    // firstly, inform listeners for data clean.
                    notifyItemsRemoving(0, extra);
                    if (listener != null) {
                        listener.onItemsRemoving(0, extra);
                    }

                    // then, remove messages from this model.
                    this.messages.removeAll(messages);
                    removeMessageKeys(messages);

                    // finally, inform listeners for data insert.
                    notifyItemsInserted(0, -1, extra);
                    notifyDataPeek(messages, 1, 2);
                    if (listener != null) {
                        listener.onItemsInserted(0, -1, extra);
                    }
                    ConversationMessageStore.save(conversation, this.messages);
                }
            }
        }
    }

    /**
     * Call when messages replace.
     *
     * @param changedMessages The new messages used for replace.
     * @param listener        The listener to deliver this 'message replace' of this one shot invoke. May be 'null'.
     * @param extra           The extra data to deliver.
     */
    public void onMessagesReplaced(List<Message> changedMessages, ListChangeListener listener, Object extra) {
        // Unlike inserts and removals, listeners get the removing and inserted pair even when no
        // message matches.
        if (changedMessages != null && changedMessages.size() > 0) {
            // cache pending action.
            if (loading) {
                if (pendingQueue == null) {
                    pendingQueue = new LinkedList<>();
                }
                pendingQueue.add(new QueuedAction(2, changedMessages, listener, extra));
            }

            // do the real operations.
            if (conversation != null && conversation.conversationId() != null && messages != null) {
                // firstly, inform listeners for data clean.
                notifyItemsRemoving(0, extra);
                if (listener != null) {
                    listener.onItemsRemoving(0, extra);
                }

                // then, replace messages of this model.
                for (Message message : changedMessages) {
                    if (message == null || message.conversation() == null) {
                        continue;
                    }

                    if (conversation.conversationId().equals(message.conversation().conversationId())) {
                        // indexOfMessage is not a plain lookup. When a combine box in the list
                        // matches, its replaceMessage has already been called during the search.
                        int index = indexOfMessage(messages, message);
                        if (index >= 0) {
                            if (MessageExtras.getThirdPartyDo(message) instanceof OADo) {
                                MessageExtras.updateThirdPartyDo(message);
                            }
                            Message old = messages.get(index);
                            // Only a direct hit is replaced in the list. equals decides identity,
                            // and the new object takes over the old one's slot.
                            if (old.equals(message)) {
                                // modify the reference.
                                if (ConversationEncryptChecker.getInstance().checkEncryptUpdate(conversation, message, old)) {
                                    // When the encrypt checker reports the update, the old object
                                    // stays and nothing is saved for this message.
                                    continue;
                                }
                                Message lastMsg = conversation.latestMessage();
                                if (lastMsg != null) {
                                    Logger.info(tag, new Object[]{"cid:", message.conversation().conversationId(),
                                            ", old mid:", old.messageId(), "old status:", old.status(),
                                            ", new mid:", message.messageId(), ", new status:", message.status(),
                                            ", last msg mid:", lastMsg.messageId(), ", last status:", lastMsg.status()});
                                }

                                messages.set(index, message);
                            } else if (CombineMsgUtils.hasCombineBox(old)) {
                                CombineBox box = CombineMsgUtils.getCombineBox(old);
                                if (box != null) {
                                    box.replaceMessage(message);
                                }
                            }
                            // The store is written once per matched message, not once per call.
                            ConversationMessageStore.save(conversation, messages);
                        }
                    }
                }

                // finally, inform listeners for data insert.
                notifyItemsInserted(0, -1, extra);
                if (listener != null) {
                    listener.onItemsInserted(0, -1, extra);
                }
            }
        }
    }

    /**
     * Add data peek listener.
     *
     * @param listener The {@link OnDataPeekListener} to be added.
     */
    public void addDataPeekListener(OnDataPeekListener listener) {
        if (listener == null) {
            return;
        }

        if (peekListeners == null) {
            peekListeners = new CopyOnWriteArrayList<>();
        }

        if (peekListeners.contains(listener)) {
            peekListeners.remove(listener);
        }

        peekListeners.add(listener);
    }

    /**
     * Add data listener.
     *
     * @param listener The {@link ListChangeListener} to be added.
     */
    public void addListener(ListChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            // Copy-on-write lets a RemovableListener remove itself while a notify loop is
            // iterating. The loop keeps the snapshot it started with, so the removed listener
            // still gets the current call.
            listeners = new CopyOnWriteArrayList<>();
        }

        // Adding a listener that is already present moves it to the end instead of adding a second
        // entry.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }

        listeners.add(listener);
    }

    /**
     * Remove data listener.
     *
     * @param listener The {@link ListChangeListener} to be removed.
     */
    public void removeListener(ListChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Set refresh listener.
     *
     * @param listener The {@link RefreshListener} to be set.
     */
    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Refresh the data from server or local.
     *
     * @param listener      The listener to deliver this 'refresh' of this one shot invoke. May be 'null'.
     * @param senderId      The senderId of the message. 0 mean ignore this condition.
     * @param cancelPending If true, cancel the pending and running load task.
     * @param extra         The extra data to deliver.
     */
    public void refresh(final ListChangeListener listener, final long senderId, boolean cancelPending, final Object extra) {
        // Cancelling runs onCancelImpl of every pending callback, which clears loading, so the
        // refresh below can start. Without cancelPending, a refresh during a load does nothing
        // except reset anchorMode.
        if (loading && cancelPending) {
            cancelPendingCallbacks();
        }

        anchorMode = false;
        if (!loading && conversation != null) {
            Logger.info(tag, new Object[]{"[refresh]senderId=", senderId});

            if (ImSwitchUtils.chatUsePreloadDataEnabled()) {
                List<Message> preloadMsg = ConversationMessageStore.getCachedMessages(conversation);
                if (preloadMsg != null && preloadMsg.size() > 0) {
                    Logger.info(tag, "[refresh] use preload messages, size = " + preloadMsg.size());
                    sortByCreatedAt(preloadMsg);
                    // Preloaded messages are shown before the request returns. They get no keys;
                    // the success path below clears the list and the keys before filling them.
                    getMessages().addAll(preloadMsg);
                    notifyRefreshed();
                }
            }

            // flag on loading.
            setLoadingAndFlush(true);
            // do the real operations.
            addListener(new RemovableListener(listener));
            // The one-shot listener is wrapped so it detaches itself at finish, error or cancel.
            notifyLoadStart(0, extra);

            MainThreadCallback<List<Message>> callback = new MainThreadCallback<List<Message>>() {
                @Override
                protected void onCancelImpl() {
                    notifyItemsReplaced(0, extra);
                    setLoadingAndFlush(false);
                }

                @Override
                protected void onSuccessImpl(final List<Message> msgList) {
                    if (conversation != null) {
                        if (msgList != null) {
                            Logger.info(tag, new Object[]{"[refresh]onRealSuccessImpl. size=", msgList.size()});
                        }
                        // pageSize is only used as the top-up size when msgList is null.
                        int pageSize = 20;
                        // A first page of 20 or more is taken as complete. reachedEnd is set so
                        // that pushes are appended, and no second request is made.
                        if (msgList != null && msgList.size() >= 20) {
                            reachedEnd = true;
                            notifyItemsRemoving(0, extra);

                            if (messages == null) {
                                messages = new ArrayList<>();
                                messageKeys = new HashSet<>();
                            } else if (messages.size() > 0) {
                                messages.clear();
                                messageKeys.clear();
                            }

                            filterByConversation(msgList);
                            addMessages(msgList, true, null);

                            notifyItemsInserted(0, -1, extra);
                            notifyDataPeek(msgList, 2, 0);

                            boolean hasRecentOtherMessage = hasRecentOtherMessage(msgList);
                            notifyLoadFinish(0, extra, hasRecentOtherMessage);

                            setLoadingAndFlush(false);
                        } else {
                            notifyItemsRemoving(0, extra);

                            if (messages == null) {
                                messages = new ArrayList<>();
                                messageKeys = new HashSet<>();
                            } else if (messages.size() > 0) {
                                messages.clear();
                                messageKeys.clear();
                            }

                            if (msgList != null) {
                                TranslateManager.getInstance().preprocess(msgList, conversation);
                                filterByConversation(msgList);
                                addMessages(msgList, true, null);
                            }
                            notifyItemsInserted(0, -1, extra);
                            notifyDataPeek(msgList, 2, 0);

                            // The top-up request starts before the real top, after the first page
                            // has been added.
                            final Message currentTopMsg = getRealTopMessage();
                            MainThreadCallback<List<Message>> callback = new MainThreadCallback<List<Message>>() {
                                @Override
                                protected void onCancelImpl() {
                                    notifyItemsReplaced(0, extra);
                                    setLoadingAndFlush(false);
                                }

                                @Override
                                protected void onSuccessImpl(List<Message> msgList) {
                                    // reachedEnd is set whatever the top-up returns.
                                    reachedEnd = true;
                                    if (conversation != null && msgList != null && msgList.size() > 0) {
                                        if (messages == null) {
                                            messages = new ArrayList<>();
                                            messageKeys = new HashSet<>();
                                        }

                                        // new messages to add.
                                        ArrayList<Message> newMessages = new ArrayList<>();
                                        for (Message message : msgList) {
                                            if (!messageKeys.contains(buildMessageKey(message))) {
                                                newMessages.add(message);
                                            }
                                        }

                                        if (newMessages.size() > 0) {
                                            notifyItemsRemoving(0, extra);
                                            filterByConversation(newMessages);
                                            addMessages(newMessages, true, null);
                                            notifyItemsInserted(0, -1, extra);
                                        }
                                    }
                                    // Here the whole list is checked, not only the top-up result.
                                    boolean hasRecentOtherMessage = hasRecentOtherMessage(messages);
                                    notifyLoadFinish(0, extra, hasRecentOtherMessage);
                                    notifyDataPeek(msgList, 2, 0);
                                    setLoadingAndFlush(false);
                                }

                                @Override
                                protected void onExceptionImpl(String code, String message) {
                                    // After a failed top-up, reachedEnd is set only when some
                                    // messages are listed and the switch is on. Otherwise it keeps
                                    // its old value and pushes are not appended.
                                    if (!CollectionUtils7.isNullOrEmpty(messages) && ImSwitchUtils.chatRefreshMsgRpcExceptionFixEnabled()) {
                                        reachedEnd = true;
                                    }
                                    notifyLoadError(0, code, message, extra);
                                    setLoadingAndFlush(false);
                                }

                                @Override
                                protected void onProgressImpl(List<Message> messages, int progress) {

                                }
                            };

                            if (senderId == 0) {
                                // Asks only for what the first page lacked. For example, 15
                                // received ask for 5 more; a null result asks for the full 20.
                                int listFromLocalSize = msgList != null ? (20 - msgList.size()) : pageSize;
                                conversation.listPreviousMessages(currentTopMsg, true, listFromLocalSize,
                                        UserTracker.wrapCallback(callback, Callback.class, activity));
                            } else {
                                int listFromLocalSize = msgList == null ? 20 : (20 - msgList.size());
                                conversation.listPreviousLocalMessages(currentTopMsg, listFromLocalSize, 0, senderId,
                                        UserTracker.wrapCallback(callback, Callback.class, activity));
                            }
                        }
                    } else {
                        // When the model was cleared before the result arrived, the result is
                        // dropped and the load is only finished.
                        reachedEnd = true;
                        boolean hasRecentOtherMessage = hasRecentOtherMessage(msgList);
                        notifyLoadFinish(0, extra, hasRecentOtherMessage);
                        setLoadingAndFlush(false);
                    }
                }

                @Override
                protected void onExceptionImpl(String code, String message) {
                    notifyLoadError(0, code, message, extra);
                    setLoadingAndFlush(false);
                }

                @Override
                protected void onProgressImpl(List<Message> messages, int progress) {

                }
            };
            if (senderId == 0) {
                conversation.listPreviousMessages(null, 20, UserTracker.wrapCallback(callback, Callback.class, activity));
            } else {
                conversation.listPreviousLocalMessages(null, 20, 0, senderId, UserTracker.wrapCallback(callback, Callback.class, activity));
            }
        }
    }

    /**
     * Check whether the list holds a message from another user created within the last minute.
     */
    private boolean hasRecentOtherMessage(List<Message> msgList) {
        // Walks from the last element down to index 0, so every element is examined. A
        // message counts when another user sent it and its createdAt lies strictly within the last
        // 60000 ms. For example, now 100000 and createdAt 50000 differ by 50000, which counts. A
        // createdAt at or after now does not count.
        if (msgList != null) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                Message message = msgList.get(i);
                if (message != null && message.senderId() != AppContext2.getInstance().getAppDelegate().getCurrentUserId()) {
                    long now = System.currentTimeMillis();
                    long createdAt = message.createdAt();
                    if (now > createdAt && now - createdAt < 60000L) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Refresh the data from server or local, will ignore the senderId condition.
     *
     * @param listener      The {@link ListChangeListener} to deliver this 'refresh' of this one shot invoke.
     *                      May be 'null'.
     * @param cancelPending If true, cancel the pending and running load task.
     * @param extra         The extra data to deliver.
     */
    public void refreshAll(ListChangeListener listener, boolean cancelPending, final Object extra) {
        refresh(listener, 0, cancelPending, extra);
    }

    /**
     * Load previous message with specific senderUid.
     *
     * @param listener      The listener to deliver this 'load previous' of this one shot invoke. May be 'null'.
     * @param senderUid     The senderId of the message. 0 mean ignore this condition.
     * @param cancelPending If true, cancel the pending and running load task.
     * @param extra         The extra data to deliver.
     */
    public void loadPrevious(ListChangeListener listener, long senderUid, boolean cancelPending, Object extra) {
        loadPreviousPage(listener, senderUid, cancelPending, extra, false);
    }

    /**
     * Load previous page.
     *
     * @param listener      The listener to deliver this 'load previous' of this one shot invoke. May be 'null'.
     * @param senderUid     The senderId of the message. 0 mean ignore this condition.
     * @param cancelPending If true, cancel the pending and running load task.
     * @param extra         The extra data to deliver.
     * @param auto          If this is an auto load action.
     */
    public void loadPreviousPage(final ListChangeListener listener, final long senderUid, boolean cancelPending, final Object extra, final boolean auto) {
        if (loading && cancelPending) {
            cancelPendingCallbacks();
        }

        // Auto passes must get through while loading is still true, because the pass that posted
        // them never cleared it.
        if (!loading || auto) {
            if (conversation != null) {
                // flag on loading.
                setLoadingAndFlush(true);
                // do the real operations.
                if (!auto) {
                    // Auto passes add no listener and send no load start, so the caller sees one
                    // start and one finish for the whole cycle. The removing notice sent by the
                    // first pass is matched by the inserted notice of the pass that completes.
                    addListener(new RemovableListener(listener));
                    notifyLoadStart(1, extra);
                }
                // The request is anchored at the oldest real message, which may sit inside a
                // combine box.
                final Message currentTopMsg = getRealTopMessage();
                MainThreadCallback<List<Message>> callback = new MainThreadCallback<List<Message>>() {
                    @Override
                    protected void onCancelImpl() {
                        notifyItemsReplaced(1, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onSuccessImpl(final List<Message> msgList) {
                        if (conversation != null && msgList != null && msgList.size() > 0) {
                            Logger.info(tag, "loadPre onRealSuccessImpl with messages, size: " + msgList.size() + ", idList: " + getMessageIds(msgList));
                            if (messages == null) {
                                messages = new ArrayList<>();
                                messageKeys = new HashSet<>();
                            }
                            List<Message> msgs = new ArrayList<>(msgList);
                            if (msgs.size() < 20) {
                                TranslateManager.getInstance().preprocess(msgs, conversation);
                            }
                            // new messages to add.
                            ArrayList<Message> messages = new ArrayList<>();
                            for (Message message : msgList) {
                                if (!messageKeys.contains(buildMessageKey(message))) {
                                    messages.add(message);
                                } else {
                                    Logger.info(tag, "loadPre onRealSuccessImpl duplicate message: " + message.messageId() + ", " + (ChatMsgListModel.this.messages.contains(message)));
                                }
                            }

                            if (messages.size() > 0) {
                                if (!auto) {
                                    notifyItemsRemoving(1, extra);
                                }
                                filterByConversation(messages);
                                clearTranslateResults(messages);
                                // A batch of 19 or more goes through the staged insertCache. A
                                // smaller batch ends a running cycle when the combine fix switch
                                // is on, and is otherwise added straight to the visible list.
                                if (messages.size() >= 19) {
                                    // Visible size before the add. It is compared with the staged
                                    // size to see whether this page grew the list.
                                    final int originalSize = (ChatMsgListModel.this.messages == null ? 0 : ChatMsgListModel.this.messages.size());
                                    final List<Message> addRes = addMessagesToListData(messages, true, null, true);
                                    Logger.info(tag, "loadPre onRealSuccessImpl after addMessagesToListData: " + addRes.size());

                                    int newAddedCount = addRes.size() - originalSize;
                                    // Load again while the staged list has not grown past the
                                    // visible size, at most 10 times in a row. For example,
                                    // originalSize 40 and a staged size of 40 give newAddedCount
                                    // 0, which triggers another pass and raises autoLoadCount from
                                    // 0 to 1.
                                    if (newAddedCount < 1 && autoLoadCount < 10) {
                                        autoLoadCount++;

                                        // Posted rather than called directly, so this callback
                                        // unwinds first. The current callback already left
                                        // pendingCallbacks in onSuccess, and the new request
                                        // registers its own.
                                        MainThreadHandler.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                TraceUtil.recordTrace("im", null, StringUtils3.join("[loadPre]trigger auto load. result size=", addRes.size(), "original size=", originalSize));
                                                loadPreviousPage(listener, senderUid, cancelPending, extra, true);
                                            }
                                        });
                                        // Returning here skips notifyLoadFinish and
                                        // setLoadingAndFlush(false). Loading stays true and the
                                        // one-shot listener stays attached until a later auto pass
                                        // finishes. That is why the re-entry passes auto = true:
                                        // it has to get past the loading check.
                                        return;
                                    } else {
                                        //merge from insert cache
                                        restoreFromInsertCache();
                                    }
                                } else {
                                    if (autoLoadCount > 0 && ImGrayConfig.isCombineMsgPullFixEnabled()) {
                                        //load complete
                                        addMessagesToListData(messages, true, null, true);
                                        Logger.info(null, new Object[]{"load size <page max and autoLoadMoreCount=", autoLoadCount});
                                        restoreFromInsertCache();
                                    } else {
                                        addMessages(messages, true, null);
                                    }
                                }

                                notifyItemsInserted(1, -1, extra);
                                notifyDataPeek(messages, 1, 0);
                            } else if (autoLoadCount > 0) {
                                // Every key was already listed, but a cycle is running, so the
                                // staged list still has to be swapped in.
                                Logger.info(null, new Object[]{"load pre not empty but add empty and autoLoadMoreCount=", autoLoadCount});
                                restoreFromInsertCache();
                                notifyItemsInserted(1, -1, extra);
                                notifyDataPeek(messages, 1, 0);
                            }
                        } else {
                            if (autoLoadCount > 0 && ImGrayConfig.isCombineMsgPullFixEnabled()) {
                                Logger.info(null, new Object[]{"load pre empty and autoLoadMoreCount=", autoLoadCount});
                                restoreFromInsertCache();
                                notifyItemsInserted(1, -1, extra);
                            }

                        }
                        // Reached on every path that does not return early, including null and
                        // empty results.
                        notifyLoadFinish(1, extra, false);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onExceptionImpl(String code, String message) {
                        notifyLoadError(1, code, message, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onProgressImpl(List<Message> messages, int progress) {

                    }
                };
                if (senderUid == 0) {
                    if (anchorMode) {
                        conversation.listPreviousMessagesAroundAnchor(currentTopMsg, true, 20,
                                UserTracker.wrapCallback(callback, Callback.class, activity));
                    } else {
                        conversation.listPreviousMessages(currentTopMsg, 20, UserTracker.wrapCallback(callback, Callback.class, activity));
                    }
                } else {
                    conversation.listPreviousLocalMessages(currentTopMsg, 20, 0, senderUid, UserTracker.wrapCallback(callback, Callback.class, activity));
                }
            }
        }
    }

    /**
     * Swaps the staged list into the visible one and ends the auto-load cycle. Reach this only
     * after addMessagesToListData ran with cache = true, because insertCache is created there.
     * messageKeys is not rebuilt here; the staged messages were keyed when they were added.
     */
    final void restoreFromInsertCache() {
        messages.clear();
        messages.addAll(insertCache);
        insertCache.clear();
        autoLoadCount = 0;
    }

    /**
     * Get the real top message of this list.
     * When combine, the top message of this list isn't the
     * real top message any more.
     *
     * @return The real top message.
     */
    public Message getRealTopMessage() {
        // The first element is not always the oldest: every combine box in the list is checked,
        // and its first message wins when it is older. For example, list[0] at 100 and a box
        // elsewhere starting at 80 give the box's message.
        Message message = null;
        if (messages != null && messages.size() > 0) {
            message = messages.get(0);
            TraceUtil.recordTrace("im", null, StringUtils3.join(tag, "[getRealTopMessage] firstMessageInList=", message.messageId()));
            CombineBox box = CombineMsgUtils.getCombineBox(message);
            if (box != null) {
                message = box.getFirstItem();
            }
            // Take the oldest first message among the combine boxes in the list.
            ListIterator<Message> iterator = messages.listIterator(messages.size());
            while (iterator.hasPrevious()) {
                box = CombineMsgUtils.getCombineBox(iterator.previous());
                if (box == null) {
                    continue;
                }

                Message mt = box.getFirstItem();
                if (mt != null && mt.createdAt() < message.createdAt()) {
                    message = mt;
                }
            }
            TraceUtil.recordTrace("im", null, StringUtils3.join(tag, "[getRealTopMessage] top=", message.messageId()));
        }
        return message;
    }

    /**
     * Get the real bottom message of this list.
     * When combine, the bottom message of this list isn't the
     * real bottom message any more.
     *
     * @return The real bottom message.
     */
    public Message getRealBottomMessage() {
        // Only the last element is examined; a combine box there yields its last message.
        Message bottom = null;
        if (messages != null && messages.size() > 0) {
            bottom = messages.get(messages.size() - 1);
            CombineBox box = CombineMsgUtils.getCombineBox(bottom);
            if (box != null) {
                bottom = box.getLastItem();
            }
            TraceUtil.recordTrace("im", null, StringUtils3.join(tag, "[getRealBottomMessage] bottom=", bottom.messageId()));
        }
        return bottom;
    }

    /**
     * Add new messages to the list data of this model.
     *
     * @param messages      New messages.
     * @param forceScroll   Flag handed to the data sync helper.
     * @param targetMessage The anchor message, may be 'null'.
     */
    private void addMessages(List<Message> messages, boolean forceScroll, Message targetMessage) {
        addMessagesToListData(messages, forceScroll, targetMessage, false);
    }

    /**
     * Adds to the visible list, or with cache = true to the staged insertCache, and returns the
     * list that was written. The store is saved from that same list.
     */
    private List<Message> addMessagesToListData(List<Message> messages, boolean forceScroll, Message targetMessage, boolean cache) {
        MessageListPreprocessor.prepare(conversation, messages);
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        final List<Message> listData;
        if (cache) {
            // insertCache is seeded with the visible list only at the start of an auto-load cycle,
            // when it is null or empty. Later passes of the same cycle keep adding into that
            // staged copy. For example, 30 visible messages seed a cache of 30, and each pass adds
            // its page there until restoreFromInsertCache swaps it in.
            boolean isCacheMergeFinish = insertCache == null || insertCache.isEmpty();
            if (insertCache == null) {
                insertCache = new ArrayList<>(128);
            }
            if (isCacheMergeFinish) {
                insertCache.addAll(this.messages);
            }
            listData = insertCache;
        } else {
            listData = this.messages;
        }
        if (!CollectionUtils7.isNullOrEmpty(messages)) {
            SpaceBlockChecker.getInstance().checkBlock(conversation, messages);
        }
        //sync content
        dataSyncHelper.syncAdd(conversation, listData, messages, forceScroll, targetMessage);

        TraceUtil.recordTrace("im", null, StringUtils3.join("[onMsgListAdd] useInsertCache=", cache, " listData=", listData.size()));
        // this.messages may have been created just above without a key set; addMessageKeys creates
        // one when needed.
        addMessageKeys(messages);
        ConversationMessageStore.save(conversation, listData);
        return listData;
    }

    /**
     * Load next page.
     *
     * @param listener      The listener to deliver this 'load next' of this one shot invoke. May be 'null'.
     * @param senderUid     The senderId of the message. 0 mean ignore this condition.
     * @param cancelPending If true, cancel the pending and running load task.
     * @param extra         Extra.
     */
    public void loadNext(final ListChangeListener listener, final long senderUid, boolean cancelPending, final Object extra) {
        if (loading && cancelPending) {
            cancelPendingCallbacks();
        }

        // Newer pages stop once reachedEnd is set. From then on new messages arrive through
        // onNewMessagesFromSender, which only appends when reachedEnd is set.
        if (!loading && !reachedEnd) {
            if (conversation != null) {
                // flag on loading.
                setLoadingAndFlush(true);
                // do the real operations.
                addListener(new RemovableListener(listener));
                notifyLoadStart(2, extra);

                final Message bottom = getRealBottomMessage();
                MainThreadCallback<List<Message>> callback = new MainThreadCallback<List<Message>>() {
                    @Override
                    protected void onCancelImpl() {
                        notifyItemsReplaced(2, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onSuccessImpl(List<Message> msgList) {
                        if (conversation != null && msgList != null && msgList.size() > 0) {
                            // 21 are requested for a page of 20; a 21st message only shows that
                            // more exist and is dropped from the result list. For example, 21 keep
                            // 20 with reachedEnd false, 20 give reachedEnd false, and 7 give
                            // reachedEnd true.
                            if (msgList.size() == 21) {
                                reachedEnd = false;
                                msgList.remove(msgList.size() - 1);
                            } else if (msgList.size() == 20) {
                                reachedEnd = false;
                            } else {
                                reachedEnd = true;
                            }

                            if (messages == null) {
                                messages = new ArrayList<>();
                                messageKeys = new HashSet<>();
                            }

                            // new messages to add.
                            ArrayList<Message> messages = new ArrayList<>();
                            for (Message message : msgList) {
                                if (!messageKeys.contains(buildMessageKey(message))) {
                                    messages.add(message);
                                }
                            }

                            if (messages.size() > 0) {
                                notifyItemsRemoving(2, extra);
                                filterByConversation(messages);
                                addMessages(messages, false, null);
                                notifyItemsInserted(2, -1, extra);
                            }
                        } else {
                            reachedEnd = true;
                        }

                        notifyLoadFinish(2, extra, false);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onExceptionImpl(String code, String message) {
                        notifyLoadError(2, code, message, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onProgressImpl(List<Message> messages, int progress) {

                    }
                };
                // anchorMode switches to the around-anchor request. loadToAnchor2 sets it and
                // refresh clears it.
                if (senderUid == 0) {
                    if (anchorMode) {
                        conversation.listNextMessagesAroundAnchor(bottom, true, 21,
                                UserTracker.wrapCallback(callback, Callback.class, activity));
                    } else {
                        conversation.listNextMessages(bottom, 21, UserTracker.wrapCallback(callback, Callback.class, activity));
                    }
                } else {
                    conversation.listNextLocalMessages(bottom, 21, 0, senderUid, UserTracker.wrapCallback(callback, Callback.class, activity));
                }
            }
        }
    }

    /**
     * Load the messages around an anchor message.
     *
     * @param anchor        anchor.
     * @param listener      listener.
     * @param cancelPending cancelPending.
     * @param extra         Extra.
     * @return The index of the anchor if it is already in the list, -1 otherwise.
     */
    public int loadToAnchor2(final Message anchor, final ListChangeListener listener, boolean cancelPending, final Object extra) {
        // Returns the anchor's index only when it is already listed; otherwise the load finishes
        // asynchronously and -1 is returned. In check_anchor mode loading is not set here, and
        // handleLoadResult only reports where the anchor would be, without changing the list.
        if (loading && cancelPending) {
            Logger.info(new Object[]{"loadToAnchor() cancel."});
            cancelPendingCallbacks();
        }
        if (loading || conversation == null || anchor == null) {
            return -1;
        }
        if (!isCheckAnchor(extra)) {
            anchorMode = true;
        }
        int index = -1;

        if (messages != null && messages.size() > 0) {
            final Message top = getRealTopMessage();
            final Message bottom = getRealBottomMessage();
            int mIndex = indexOfMessage(messages, anchor);
            if (mIndex >= 0) {
                Logger.info(new Object[]{"loadToAnchor() innerIndex=", String.valueOf(mIndex)});
                index = mIndex;
                // The listener is called directly here, so it must not be null when the anchor is
                // already listed.
                listener.onItemsInserted(1, index, extra);
            } else {
                if (!isCheckAnchor(extra)) {
                    setLoadingAndFlush(true);
                }
                // A positive offset from the top leads to loading older messages. A small gap is
                // loaded next to the current list, and a large one replaces the list around the
                // anchor. For example, offset 5 asks for 7 messages, while offset 19 gives 21 > 20
                // and jumps.
                top.compareOffset(anchor, null, UserTracker.wrapCallback(new MainThreadCallback<Integer>() {
                    @Override
                    protected void onCancelImpl() {
                        Logger.info(new Object[]{"loadToAnchor() onCancel."});
                        setLoadingAndFlush(false);
                    }

                    @Override
                    protected void onSuccessImpl(Integer integer) {
                        if (integer == null) {
                            Logger.info(new Object[]{"loadToAnchor() onRealSuccessImpl data is null."});
                            setLoadingAndFlush(false);
                            return;
                        }
                        if (integer > 0) {
                            Logger.info(new Object[]{"loadToAnchor() onRealSuccessImpl, pageSize=", String.valueOf(integer + 2)});
                            if ((integer + 2) <= 20) {
                                loadPreviousNearAnchor(anchor, integer + 2, listener, extra);
                            } else {
                                loadPreviousAroundAnchor(anchor, listener, extra);
                            }
                        } else {
                            // Otherwise the offset from the anchor to the bottom is used the same
                            // way for newer messages. A non-positive value loads nothing and ends
                            // the load.
                            anchor.compareOffset(bottom, null, UserTracker.wrapCallback(new MainThreadCallback<Integer>() {
                                @Override
                                protected void onCancelImpl() {
                                    Logger.info(new Object[]{"loadToAnchor() inner onCancel."});
                                    setLoadingAndFlush(false);
                                }

                                @Override
                                protected void onSuccessImpl(Integer integer) {
                                    if (integer == null) {
                                        Logger.info(new Object[]{"loadToAnchor() inner onRealSuccessImpl, data isnull"});
                                        setLoadingAndFlush(false);
                                        return;
                                    }
                                    if (integer > 0) {
                                        Logger.info(new Object[]{"loadToAnchor() inner onRealSuccessImpl, pageSize=", String.valueOf(integer + 2)});
                                        if ((integer + 2) <= 20) {
                                            loadNextNearAnchor(anchor, integer + 2, listener, extra);
                                        } else {
                                            loadPreviousAroundAnchor(anchor, listener, extra);
                                        }
                                    } else {
                                        Logger.info(new Object[]{"loadToAnchor() inner onRealSuccessImpl, load false."});

                                        setLoadingAndFlush(false);
                                    }
                                }

                                @Override
                                protected void onExceptionImpl(String code, String message) {
                                    Logger.info(new Object[]{"loadToAnchor() inner onRealSuccessImpl, onRealException, code=", code, ", reason=", message});
                                    // When the switch is on, a failed comparison falls back to a
                                    // full jump around the anchor, provided the anchor belongs to
                                    // this conversation.
                                    boolean enableJumpAnchor = ImSwitchUtils.isSwitchEnabledOrDefault("jump_anchor_msg_when_load_failed_enable", false, true);

                                    if (enableJumpAnchor) {
                                        if (ConversationUtils2.isMessageInConversation(anchor, conversation)) {
                                            loadPreviousAroundAnchor(anchor, listener, extra);
                                        } else {
                                            setLoadingAndFlush(false);
                                        }
                                    } else {
                                        setLoadingAndFlush(false);
                                    }
                                }

                                @Override
                                protected void onProgressImpl(Integer integer, int progress) {

                                }
                            }, Callback.class, activity));
                        }
                    }

                    @Override
                    protected void onExceptionImpl(String code, String message) {
                        Logger.info(new Object[]{"loadToAnchor() onRealException, code=", code, ", reason=", message});
                        boolean enableJumpAnchor = ImSwitchUtils.isSwitchEnabledOrDefault("jump_anchor_msg_when_load_failed_enable", false, true);
                        if (enableJumpAnchor) {
                            if (ConversationUtils2.isMessageInConversation(anchor, conversation)) {
                                loadPreviousAroundAnchor(anchor, listener, extra);
                            } else {
                                setLoadingAndFlush(false);
                            }
                        } else {
                            setLoadingAndFlush(false);
                        }
                    }

                    @Override
                    protected void onProgressImpl(Integer integer, int progress) {

                    }
                }, Callback.class, activity));
            }
        } else {
            if (!isCheckAnchor(extra)) {
                setLoadingAndFlush(true);
            }
            Logger.info(new Object[]{"loadToAnchor() , loadPageWitchAnchorIn"});
            loadPreviousAroundAnchor(anchor, listener, extra);
        }
        return index;
    }

    /**
     * Notify all listeners on data loading start.
     *
     * @param type  Data change type.
     * @param extra The extra data.
     */
    private void notifyLoadStart(int type, Object extra) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onLoadStart(type, extra);
                }
            }
        }
    }

    /**
     * Notify all listeners on data loading finish.
     *
     * @param type  Data change type.
     * @param extra The extra data.
     */
    private void notifyLoadFinish(int type, Object extra, boolean hasRecentOtherMessage) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onLoadFinish(type, extra, hasRecentOtherMessage);
                }
            }
        }
    }

    /**
     * Notify all listeners on data loading error(exception).
     *
     * @param type    Data change type.
     * @param code    Error code.
     * @param message Error message.
     * @param extra   Extra data.
     */
    private void notifyLoadError(int type, String code, String message, Object extra) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onLoadError(type, code, message, extra);
                }
            }
        }
    }

    /**
     * Notify all listeners on list data remove start.
     *
     * @param type  Data change type.
     * @param extra The extra data.
     */
    final void notifyItemsRemoving(int type, Object extra) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onItemsRemoving(type, extra);
                }
            }
        }
    }

    /**
     * Notify all listeners on list data remove finish.
     *
     * @param type  Data change type.
     * @param pos   The anchor index.
     * @param extra The extra data.
     */
    private void notifyItemsInserted(int type, int pos, Object extra) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onItemsInserted(type, pos, extra);
                }
            }
        }
    }

    /**
     * Notify all listeners on list data reset, also used when a load is cancelled.
     *
     * @param type  Data change type.
     * @param extra The extra data.
     */
    final void notifyItemsReplaced(int type, Object extra) {
        if (listeners != null && listeners.size() > 0) {
            for (ListChangeListener listener : listeners) {
                if (listener != null) {
                    listener.onItemsReplaced(type, extra);
                }
            }
        }
    }

    /**
     * Notify all listeners delivering {@link OnDataPeekListener} on data change.
     *
     * @param messages  The messages which changed.
     * @param direction The direction of the change, see also {@link OnDataPeekListener.Direction}.
     * @param action    The type of the change, see also {@link OnDataPeekListener.Action}.
     */
    private void notifyDataPeek(List<Message> messages, int direction, int action) {
        if (peekListeners != null && peekListeners.size() > 0 &&
                messages != null && messages.size() > 0) {
            // copy listeners to list.
            List<OnDataPeekListener> listeners = new ArrayList<>(peekListeners);

            // copy messages to list since the messages list may be the real data list.
            ArrayList<Message> list = new ArrayList<>(messages);

            for (OnDataPeekListener listener : listeners) {
                if (listener != null) {
                    listener.onDataPeek(list, direction, action);
                }
            }
        }
    }

    /**
     * Notify on message list refreshed
     */
    private void notifyRefreshed() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


    /**
     * Set the loading status and execute the pending actions if any.
     *
     * @param loading Loading status.
     */
    private void setLoadingAndFlush(boolean loading) {
        this.loading = loading;

        // Queued pushes are replayed in arrival order through the public entry points. Loading is
        // false by then, so they are applied instead of queued again.
        while (!this.loading && pendingQueue != null && pendingQueue.size() > 0) {
            QueuedAction action = pendingQueue.remove();
            if (action != null) {
                switch (action.type) {
                    // message insert.
                    case 0:
                        onNewMessages(action.messages, action.listener, action.extra);
                        break;

                    // message remove.
                    case 1:
                        onMessagesRemoved(action.messages, action.listener, action.extra);
                        break;

                    // message replace.
                    case 2:
                        onMessagesReplaced(action.messages, action.listener, action.extra);
                        break;
                }
            }
        }
    }

    /**
     * Cancel all the pending callbacks.
     */
    private void cancelPendingCallbacks() {
        // Each cancel() takes its callback out of pendingCallbacks before doing anything else, and
        // that is what empties this list. A callback whose cancel left it registered would make
        // this loop spin forever. Every shown onCancelImpl clears the loading flag, so the caller
        // can start a new load right after this returns.
        while (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            pendingCallbacks.get(0).cancel();
        }
    }

    /**
     * Replaces the list with a window around the anchor: 9 messages before it, the anchor itself,
     * then up to 10 after it.
     */
    private void loadPreviousAroundAnchor(final Message anchor, final ListChangeListener listener, final Object extra) {
        if (conversation == null || anchor == null) {
            Logger.info(new Object[]{"loadPageWitchAnchorIn(), load false."});
            setLoadingAndFlush(false);
            return;
        }
        addListener(new RemovableListener(listener));
        if (!isCheckAnchor(extra)) {
            notifyLoadStart(0, extra);
        }
        conversation.listPreviousMessagesAroundAnchor(anchor, false, 9, UserTracker.wrapCallback(new MainThreadCallback<List<Message>>() {
            @Override
            protected void onCancelImpl() {
                Logger.info(new Object[]{"loadPageWitchAnchorIn(), onCancel."});
                notifyItemsReplaced(0, extra);
                setLoadingAndFlush(false);
            }

            @Override
            protected void onSuccessImpl(List<Message> msgList) {
                // In check_anchor mode the load ends here without touching the list.
                if (handleLoadResult(msgList, extra, anchor, "jump")) {
                    return;
                }
                if (msgList == null) {
                    msgList = new ArrayList<>();
                }
                notifyItemsRemoving(0, extra);
                if (messages == null) {
                    messages = new ArrayList<>();
                    messageKeys = new HashSet<>();
                } else if (messages.size() > 0) {
                    messages.clear();
                    messageKeys.clear();
                }
                filterByConversation(msgList);
                // The anchor is added only when it belongs to this conversation. Otherwise the
                // case is logged and reported, and the window is built without it.
                if (ConversationUtils2.isMessageInConversation(anchor, conversation)) {
                    msgList.add(anchor);
                } else if (conversation != null) {
                    Logger.info(new Object[]{"loadPageWitchAnchorIn(), invalid message, curCid:" + conversation.conversationId() +
                            "anchor:" + anchor.messageId()});
                    ImBizStatistics.commitFailure(BizType.LIST_MESSAGE, "-1", "loadPageWitchAnchorIn(), invalid message, curCid:" + conversation.conversationId() +
                            "anchor:" + anchor.messageId());
                }
                addMessages(msgList, true, anchor);
                addMessageKeys(msgList);
                Logger.info(new Object[]{"loadPageWitchAnchorIn(), onRealSuccessImpl pre success."});
                notifyItemsInserted(0, indexOfMessage(messages, anchor), extra);
                if (conversation != null && msgList != null) {
                    // Newer messages are requested only after the older half and the anchor are in
                    // the list.
                    conversation.listNextMessagesAroundAnchor(anchor, true, 11, UserTracker.wrapCallback(new MainThreadCallback<List<Message>>() {
                        @Override
                        protected void onCancelImpl() {
                            Logger.info(new Object[]{"loadPageWitchAnchorIn(), next onCancel ."});
                            notifyItemsReplaced(0, extra);
                            setLoadingAndFlush(false);
                        }

                        @Override
                        protected void onSuccessImpl(List<Message> result) {
                            if (conversation != null && result != null && result.size() > 0) {
                                // 11 requested for 10; an 11th only shows that more exist and is
                                // dropped. For example, 11 keep 10 with reachedEnd false, and 4
                                // give reachedEnd true.
                                if (result.size() == 11) {
                                    reachedEnd = false;
                                    result.remove(result.size() - 1);
                                } else if (result.size() == 10) {
                                    reachedEnd = false;
                                } else {
                                    reachedEnd = true;
                                }
                                notifyItemsRemoving(0, extra);
                                Logger.info(new Object[]{"loadPageWitchAnchorIn(), onRealSuccessImpl next success."});
                                filterByConversation(result);
                                addMessages(result, false, null);
                                addMessageKeys(result);
                                notifyItemsInserted(0, indexOfMessage(messages, anchor), extra);
                            } else {
                                notifyItemsRemoving(0, extra);
                                notifyItemsInserted(0, indexOfMessage(messages, anchor), extra);
                                reachedEnd = true;
                            }
                            notifyLoadFinish(0, extra, false);
                            setLoadingAndFlush(false);
                        }

                        @Override
                        protected void onExceptionImpl(String code, String message) {
                            Logger.info(new Object[]{"loadPageWitchAnchorIn(), next onRealException, code=", code, ", reason=", message});
                            notifyLoadError(0, code, message, extra);
                            setLoadingAndFlush(false);
                        }

                        @Override
                        protected void onProgressImpl(List<Message> messages, int progress) {

                        }
                    }, Callback.class, activity));
                } else {
                    Logger.info(new Object[]{"loadPageWitchAnchorIn(), onRealSuccessImpl false"});
                    notifyLoadFinish(0, extra, false);
                    setLoadingAndFlush(false);
                }
            }

            @Override
            protected void onExceptionImpl(String code, String message) {
                notifyLoadError(0, code, message, extra);
                setLoadingAndFlush(false);
            }

            @Override
            protected void onProgressImpl(List<Message> messages, int progress) {

            }
        }, Callback.class, activity));
    }

    /**
     * Loads size messages older than the current list so that it reaches the anchor. The list is
     * extended, not replaced.
     */
    private void loadPreviousNearAnchor(final Message anchor, int size, final ListChangeListener listener, final Object extra) {
        if (conversation == null || anchor == null) {
            setLoadingAndFlush(false);
            return;
        }

        addListener(new RemovableListener(listener));
        if (!isCheckAnchor(extra)) {
            notifyLoadStart(0, extra);
        }

        final Message top = getRealTopMessage();
        // The request starts from the current real top, not from the anchor, so the loaded
        // messages join onto the existing list.
        conversation.listPreviousMessagesAroundAnchor(top, false, size, UserTracker.wrapCallback(new MainThreadCallback<List<Message>>() {
            @Override
            protected void onCancelImpl() {
                Logger.info(new Object[]{"loadPreNearPageWitchAnchorIn() onCancel."});
                notifyItemsReplaced(1, extra);
                setLoadingAndFlush(false);
            }

            @Override
            public void onSuccessImpl(List<Message> result) {
                int resultSize = result == null ? -1 : result.size();
                Logger.info(new Object[]{"loadPreNearPageWitchAnchorIn() onRealSuccessImpl, message size:", String.valueOf(resultSize)});
                if (handleLoadResult(result, extra, anchor, "load_pre")) {
                    return;
                }
                if (conversation != null && result != null && result.size() > 0) {
                    if (messages == null) {
                        messages = new ArrayList<>();
                        messageKeys = new HashSet<>();
                    }

                    // new messages to add.
                    ArrayList<Message> messages = new ArrayList<>();
                    for (Message message : result) {
                        if (!messageKeys.contains(buildMessageKey(message))) {
                            messages.add(message);
                        }
                    }
                    Logger.info(new Object[]{"loadPreNearPageWitchAnchorIn() onRealSuccessImpl, tmp size=", String.valueOf(messages.size())});
                    if (messages.size() > 0) {
                        notifyItemsRemoving(1, extra);
                        filterByConversation(messages);
                        addMessages(messages, true, anchor);
                        notifyItemsInserted(1, indexOfMessage(
                                ChatMsgListModel.this.messages, anchor), extra);
                        notifyDataPeek(messages, 1, 0);
                    }
                }

                notifyLoadFinish(1, extra, false);
                setLoadingAndFlush(false);
            }

            @Override
            public void onExceptionImpl(String code, String message) {
                Logger.info(new Object[]{"loadPreNearPageWitchAnchorIn() onRealException, code=", code, ", reason=", message});
                notifyLoadError(1, code, message, extra);
                setLoadingAndFlush(false);
            }

            @Override
            public void onProgressImpl(List<Message> messages, int progress) {

            }
        }, Callback.class, activity));
    }

    /**
     * Same as loadPreviousNearAnchor, but from the real bottom towards newer messages.
     */
    private void loadNextNearAnchor(final Message anchor, final int size, final ListChangeListener listener, final Object extra) {
        if (conversation == null || anchor == null) {
            setLoadingAndFlush(false);
            return;
        }
        addListener(new RemovableListener(listener));
        if (!isCheckAnchor(extra)) {
            notifyLoadStart(0, extra);
        }

        final Message bottom = getRealBottomMessage();
        // One more than needed is requested. For example, size 7 asks for 8; if 8 come back, the
        // last is dropped and reachedEnd stays false.
        conversation.listNextMessagesAroundAnchor(bottom, true, size + 1,
                UserTracker.wrapCallback(new MainThreadCallback<List<Message>>() {
                    @Override
                    protected void onCancelImpl() {
                        notifyItemsReplaced(2, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    public void onSuccessImpl(List<Message> result) {
                        if (handleLoadResult(result, extra, anchor, "load_next")) {
                            return;
                        }
                        if (conversation != null && result != null && result.size() > 0) {
                            if (result.size() == size + 1) {
                                reachedEnd = false;
                                result.remove(result.size() - 1);
                            } else if (result.size() == size) {
                                reachedEnd = false;
                            } else {
                                reachedEnd = true;
                            }

                            if (messages == null) {
                                messages = new ArrayList<>();
                                messageKeys = new HashSet<>();
                            }

                            // new messages to add.
                            ArrayList<Message> messages = new ArrayList<>();
                            for (Message message : result) {
                                if (!messageKeys.contains(buildMessageKey(message))) {
                                    messages.add(message);
                                }
                            }

                            if (messages.size() > 0) {
                                notifyItemsRemoving(2, extra);
                                filterByConversation(messages);
                                addMessages(messages, false, anchor);
                                notifyItemsInserted(2, indexOfMessage(
                                        ChatMsgListModel.this.messages, anchor), extra);
                                notifyDataPeek(messages, 2, 0);
                            }
                        } else {
                            reachedEnd = true;
                        }

                        notifyLoadFinish(2, extra, false);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    public void onExceptionImpl(String code, String message) {
                        notifyLoadError(2, code, message, extra);
                        setLoadingAndFlush(false);
                    }

                    @Override
                    public void onProgressImpl(List<Message> messages, int progress) {

                    }
                }, Callback.class, activity));
    }

    /**
     * Sort a message list according to the createdAt of the message.
     *
     * @param list The target message list to be sorted.
     */
    private void sortByCreatedAt(List<Message> list) {
        // Stable sort by createdAt, ascending, so equal times keep their order. Comparing instead
        // of subtracting avoids long overflow. Elements must not be null.
        if (list != null && list.size() > 1) {
            Collections.sort(list, new Comparator<Message>() {
                @Override
                public int compare(Message message1, Message message2) {
                    return message1.createdAt() > message2.createdAt() ? 1
                            : message1.createdAt() < message2.createdAt() ? -1 : 0;
                }
            });
        }
    }

    /**
     * Get the index of a message in an list.
     *
     * @param list    The list to search.
     * @param message The message which to be find.
     * @return The index of the message, if not found, return -1.
     */
    public static int indexOfMessage(List<Message> list, Message message) {
        // Returns the first slot that holds the message directly or inside a combine box. For a
        // box, the match is decided by box.replaceMessage, which is called even for a plain
        // lookup.
        if (list == null || list.size() == 0 || message == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            Message mt = list.get(i);
            CombineBox box = CombineMsgUtils.getCombineBox(mt);
            if (box != null && box.replaceMessage(message)) {
                return i;
            } else if (message.equals(mt)) {
                return i;
            }
        }

        return list.indexOf(message);
    }

    /**
     * Listener for data peek listening.
     */
    public interface OnDataPeekListener {

        @interface Direction {
        }

        @interface Action {
        }

        /**
         * Method invoked when data reached.
         *
         * @param messages   Reached messages.
         * @param direction  The direction of this data change.
         * @param actionType The action type of this data change.
         */
        void onDataPeek(List<Message> messages, int direction, int actionType);
    }

    /**
     * A push received while loading. Type 0 is insert, 1 remove and 2 replace, as dispatched by
     * setLoadingAndFlush. The list is held by reference.
     */
    static class QueuedAction {
        public final ListChangeListener listener;
        public final List<Message> messages;
        public final int type;
        public final Object extra;

        public QueuedAction(int type, List<Message> messages, ListChangeListener listener, Object extra) {
            this.type = type;
            this.messages = messages;
            this.listener = listener;
            this.extra = extra;
        }
    }

    /**
     * Changes arrive as a pair: onItemsRemoving before the list is modified and onItemsInserted
     * after it, with pos -1 when no anchor position applies.
     */
    public interface ListChangeListener {
        void onItemsInserted(int changeType, int pos, Object extra);

        void onLoadStart(int changeType, Object extra);

        void onLoadFinish(int changeType, Object extra, boolean hasRecentOtherMessage);

        void onLoadError(int changeType, String code, String message, Object extra);

        void onItemsRemoving(int changeType, Object extra);

        void onItemsReplaced(int changeType, Object extra);
    }

    /**
     * Listener on message list refreshed
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Interface for result dispatch.
     * <p>
     * Receives the success results instead of the callback, which then delivers them itself.
     *
     * @param <T> The generic type of the callback data.
     */
    public interface ResultDispatcher<T> {
        /**
         * Method to invoke when result ready.
         *
         * @param result   The result object for this callback.
         * @param callback The real data callback, use this callback to deliver the result data.
         */
        void onResult(T result, MainThreadCallback callback);
    }

    /**
     * Every instance registers in pendingCallbacks when constructed. It leaves on success, error
     * or cancel, but not on progress. After cancel, later results and errors from the request are
     * ignored.
     */
    abstract class CancelableCallback<T> implements Callback<T> {
        private boolean cancelled;

        /**
         * Construct a {@link CancelableCallback}.
         * <p>
         * Callback will be added to {@link #pendingCallbacks} automatically after constructed.
         */
        public CancelableCallback() {
            if (pendingCallbacks == null) {
                pendingCallbacks = new ArrayList<>();
            }
            pendingCallbacks.add(this);
        }

        /**
         * Remove the cancellable callback from {@link #pendingCallbacks}.
         */
        private void removeFromPending() {
            if (pendingCallbacks != null) {
                pendingCallbacks.remove(CancelableCallback.this);
            }
        }

        public void cancel() {
            // Unregister first, because cancelPendingCallbacks loops until the list is empty.
            removeFromPending();
            cancelled = true;
            onCancelImpl();
        }

        @Override
        public void onSuccess(final T result) {
            if (!cancelled) {
                removeFromPending();
                dispatchSuccess(result);
            }
        }

        @Override
        public void onException(String code, String reason) {
            if (!cancelled) {
                removeFromPending();
                onExceptionImpl(code, reason);
            }
        }

        @Override
        public void onProgress(T data, int progress) {
            if (!cancelled) {
                onProgressImpl(data, progress);
            }
        }

        protected boolean isCancelled() {
            return cancelled;
        }

        /**
         * Method invoked when the task canceled.
         */
        protected abstract void onCancelImpl();

        /**
         * Method invoked on progress.
         *
         * @param data     Progress data.
         * @param progress Progress.
         */
        protected abstract void onProgressImpl(T data, int progress);

        /**
         * Method invoked on exception(error).
         *
         * @param code   Code.
         * @param reason Reason.
         */
        protected abstract void onExceptionImpl(String code, String reason);

        /**
         * Deliver success data for dispatching.
         *
         * @param result Result data.
         */
        protected abstract void dispatchSuccess(T result);
    }

    public abstract class MainThreadCallback<T> extends CancelableCallback<T> {
        public MainThreadCallback() {
            super();
        }

        @Override
        protected final void dispatchSuccess(T result) {
            // With a dispatcher set, onSuccessImpl runs only if the dispatcher calls deliver.
            // Without one, it runs on the thread that delivered onSuccess.
            if (resultDispatcher != null) {
                // deliver the result to the dispatcher.
                resultDispatcher.onResult(result, this);

            } else {
                // no dispatcher, dispatch the result here.
                onSuccessImpl(result);
            }
        }

        public void deliver(final T result) {
            if (isCancelled()) {
                return;
            }
            // Runs inline on the main thread and posts otherwise. The posted run checks
            // cancellation again, since cancel may happen before it runs.
            if (MainThreadHandler.getInstance().getLooper().getThread() == Thread.currentThread()) {
                onSuccessImpl(result);
            } else {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            return;
                        }
                        onSuccessImpl(result);
                    }
                });
            }

        }

        /**
         * Real method for dispatching result data.
         *
         * @param result Result data.
         */
        protected abstract void onSuccessImpl(T result);
    }

    /**
     * A {@link ListChangeListener} implementation which have a removable attribute.
     * <p>
     * It removes itself from the listeners of the data model once the loading finished, failed or was cancelled.
     */
    class RemovableListener implements ListChangeListener {
        private final ListChangeListener delegate;

        public RemovableListener(ListChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadStart(int changeType, Object extra) {
            if (delegate != null) {
                delegate.onLoadStart(changeType, extra);
            }
        }

        @Override
        public void onLoadFinish(int changeType, Object extra, boolean hasRecentOtherMessage) {
            // The wrapper is removed before the delegate runs, so it detaches at finish, error or
            // cancel even if the delegate throws.
            removeListener(this);

            if (delegate != null) {
                delegate.onLoadFinish(changeType, extra, hasRecentOtherMessage);
            }
        }

        @Override
        public void onLoadError(int changeType, String code, String message, Object extra) {
            removeListener(this);

            if (delegate != null) {
                delegate.onLoadError(changeType, code, message, extra);
            }
        }

        @Override
        public void onItemsRemoving(int changeType, Object extra) {
            if (delegate != null) {
                delegate.onItemsRemoving(changeType, extra);
            }
        }

        @Override
        public void onItemsInserted(int changeType, int pos, Object extra) {
            if (delegate != null) {
                delegate.onItemsInserted(changeType, pos, extra);
            }
        }

        @Override
        public void onItemsReplaced(int changeType, Object extra) {
            removeListener(this);

            if (delegate != null) {
                delegate.onItemsReplaced(changeType, extra);
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this array exists when the
     * constructor fills it even though it is declared last. Its slots stay null unless the
     * conversation id splits into exactly two parts.
     */
    private final Long[] conversationUserIds = new Long[2];
    private boolean singleChat;

    /**
     * Changes the given list in place, and only in single chats with the switch on. Messages from
     * anyone but the two ids are removed; null elements are kept.
     */
    final void filterByConversation(List<Message> messages) {
        if (singleChat && conversationUserIds.length == 2) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            if (!FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_fix_im_in_wrong_conversation")) {
                return;
            }
            ListIterator<Message> states = messages.listIterator();
            while (states != null && states.hasNext()) {
                Message msg = states.next();
                if (msg != null) {
                    if (msg.senderId() != conversationUserIds[0] && msg.senderId() != conversationUserIds[1]) {
                        states.remove();
                    }
                }
            }
        }
    }

    /**
     * Blanks the stored translation result of each message before older pages are added.
     */
    final void clearTranslateResults(List<Message> messages) {
        if (CollectionUtils.isEmpty(messages)) return;
        for (Message message : messages) {
            if (message != null) {
                Map<String, String> extras = new HashMap<>(1);
                extras.put("MsgTranslateResult", "");
                message.updateLocalExtrasByKeys(extras, false);
            }
        }
    }

    /**
     * Only in check_anchor mode. Works out where the anchor would sit in a merged copy and reports
     * that through notifyItemsInserted; messages and keys stay unchanged. Always finishes the load
     * and returns true so the caller stops. An empty result reports no position but still
     * finishes.
     */
    private boolean handleLoadResult(List<Message> result, Object extra, Message anchor, String prepend) {
        if (!isCheckAnchor(extra)) {
            return false;
        }
        if (!CollectionUtils2.isEmpty(result)) {
            filterByConversation(result);
            List<Message> allList = new ArrayList<>();
            if (messages != null) {
                allList.addAll(messages);
            }
            if (TextUtils.equals(prepend, "load_pre")) {
                allList.addAll(0, result);
            } else if (TextUtils.equals(prepend, "load_next")) {
                allList.addAll(result);
            } else if (TextUtils.equals(prepend, "jump")) {
                if (ConversationUtils2.isMessageInConversation(anchor, conversation)) {
                    // For a jump, the anchor is appended to the result list itself, as on the
                    // normal path.
                    result.add(anchor);
                } else {
                    if (conversation != null) {
                        Logger.info(new Object[]{"loadPageWitchAnchorIn(), invalid message, curCid:" + conversation.conversationId() +
                                "anchor:" + anchor.messageId()});
                        ImBizStatistics.commitFailure(BizType.LIST_MESSAGE, "-1", "loadPageWitchAnchorIn(), invalid message, curCid:" + conversation.conversationId() +
                                "anchor:" + anchor.messageId());
                    }
                }
                allList.addAll(0, result);
            }
            int index = indexOfMessage(allList, anchor);
            notifyItemsInserted(0, index, extra);
        }
        notifyLoadFinish(0, extra, false);
        setLoadingAndFlush(false);
        return true;
    }

    /**
     * Compares the toString() of extra with "check_anchor"; null counts as not set.
     */
    private boolean isCheckAnchor(Object object) {
        if (object != null) {
            return TextUtils.equals(object.toString(), "check_anchor");
        }
        return false;
    }

    /**
     * For logging; a null list gives an empty list.
     */
    final List<Long> getMessageIds(List<Message> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        List<Long> idList = new ArrayList<>(list.size());
        for (Message m : list) {
            idList.add(m.messageId());
        }
        return idList;
    }
}
