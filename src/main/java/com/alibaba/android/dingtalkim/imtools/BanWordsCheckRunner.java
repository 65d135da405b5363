/*
 * Derives a ban mode for one conversation and tells listeners when that mode changes. The mode
 * comes from the conversation's advise-ban, user-ban and ban-words flags, its ban expiry time, and
 * whether the current user is owner or admin. refreshState recomputes it, notifies on a mode
 * change and re-arms a handler message that fires just after a timed ban ends. The constructor,
 * that message, and conversation events about tags, extensions, local extras, ban words, owner or
 * member roles all lead to refreshState. release unregisters the conversation listener and cancels
 * the pending message.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.os.Handler;
import android.os.Message;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.laiwang.protocol.android.LWP;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.ConversationUtils2;
import taurus.ConversationPermissions;
import taurus.ConversationListenerRegistry;

public class BanWordsCheckRunner {


    /**
     * Not final: listener callbacks swap in the incoming instance of the same conversation before
     * recomputing.
     */
    private Conversation conversation;
    private final List<BanStateListener> listeners;
    /**
     * Created in the constructor on the calling thread's Looper; message 1000 on it runs
     * refreshState.
     */
    private final Handler handler;
    /**
     * Last computed state, starting at NOT_BANNED; computeBanState overwrites it, and refreshState
     * compares the new value against the one held before.
     */
    private BanStatusInfo banState;
    /**
     * Reloaded from the owner and admin checks at the start of every refreshState, before
     * computeBanState reads it.
     */
    private boolean isManager;

    /**
     * BANNED_ADVISE applies to every user; BANNED_ALL and BANNED_SPECIFIC arise only for users who
     * are neither owner nor admin.
     */
    public enum BanMode {
        BANNED_ALL, BANNED_SPECIFIC, BANNED_ADVISE, NOT_BANNED
    }

    /**
     * Immutable snapshot of one computed state; expireTime is zero for every mode except
     * BANNED_SPECIFIC.
     */
    public static class BanStatusInfo {
        private final BanMode mode;
        private final long expireTime;


        public BanStatusInfo(BanMode mode, long expireTime) {
            this.mode = mode;
            this.expireTime = expireTime;
        }

        public BanMode getMode() {
            return mode;
        }

        /**
         * For BANNED_SPECIFIC this is the time left, banWordsTime minus now, not an absolute time.
         * It is always positive.
         */
        public long getExpireTime() {
            return expireTime;
        }

        /**
         * Compares modes only, so two BANNED_SPECIFIC states with different time left count as the
         * same; null is never the same.
         */
        public boolean isSameModeAs(BanStatusInfo other) {
            if (other == null) {
                return false;
            }
            return this.mode == other.mode;
        }

        public boolean isBanned() {
            return this.mode != BanMode.NOT_BANNED;
        }
    }

    public BanWordsCheckRunner(Conversation conversation) {
        this.conversation = conversation;
        listeners = new ArrayList<>();

        // Returning true marks each message as handled; messages other than 1000 do nothing.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1000) {
                    refreshState();
                }
                return true;
            }
        });

        banState = new BanStatusInfo(BanMode.NOT_BANNED, 0);
        // listeners is still empty here, so this first computation notifies no one.
        // registerListener then calls scheduleBanExpiry again, which removes the message this
        // refresh queued before queueing, so at most one stays pending.
        refreshState();
        registerListener();
    }

    private boolean isCurrentUserManager() {
        if (conversation == null) {
            return false;
        }
        // The owner counts as a manager without the admin check; a null conversation counts as not
        // a manager.
        if (conversation.getOwnerId() == AppContext2.getInstance().getAppDelegate().getCurrentUid()) {
            return true;
        }
        return ConversationPermissions.isAdmin(conversation);
    }

    /**
     * Public, yet it replaces banState, so a direct call changes the stored state without
     * notifying anyone, and the next refreshState compares against that value. Advise-ban is
     * checked first and ignores the manager exemption. Example: a user ban for a non-manager
     * without ban-words, banWordsTime 10000 and current time 4000, gives BANNED_SPECIFIC with 6000
     * left; at 10000 or later it gives NOT_BANNED.
     */
    public BanStatusInfo computeBanState() {
        if (ConversationUtils2.isAdviseBanned(conversation)) {
            banState = new BanStatusInfo(BanMode.BANNED_ADVISE, 0);
        } else if (conversation.isUserBanWords() && !isManager) {
            // A user ban with isBanWords set counts as banned-for-all. Otherwise it is a specific
            // ban carrying the time left, or not banned once that time has run out.
            if (conversation.isBanWords()) {
                //全员禁言
                banState = new BanStatusInfo(BanMode.BANNED_ALL, 0);
            } else {
                //特定禁言
                long remainingTime = getBanWordsRemainingTime();
                if (remainingTime > 0) {
                    banState = new BanStatusInfo(BanMode.BANNED_SPECIFIC, remainingTime);
                } else {
                    banState = new BanStatusInfo(BanMode.NOT_BANNED, 0);
                }
            }
        } else {
            //非禁言
            banState = new BanStatusInfo(BanMode.NOT_BANNED, 0);
        }
        return banState;
    }

    private void registerListener() {
        ConversationListenerRegistry.register(conversationListener);
        scheduleBanExpiry();
    }

    private void scheduleBanExpiry() {
        // Any earlier expiry message is dropped before deciding whether to queue a new one, so
        // only one is kept.
        handler.removeMessages(1000);
        if (this.conversation.isUserBanWords()) {
            long remainingTime = getBanWordsRemainingTime();
            if (remainingTime > 0) {
                // The extra 200 ms makes the refresh run after banWordsTime, so the time left is
                // then below zero and the specific ban counts as ended. Example: 6000 ms left
                // queues the message 6200 ms ahead.
                handler.sendEmptyMessageDelayed(1000, remainingTime + 200);
            }
        }
    }

    private long getBanWordsRemainingTime() {
        // Server time is preferred; zero is taken as unavailable and the device clock is used
        // instead. The result is negative once the ban time has passed.
        long currentTime = LWP.currentServerTime();
        if (currentTime == 0) {
            currentTime = System.currentTimeMillis();
        }
        return this.conversation.banWordsTime() - currentTime;
    }

    private void unregisterListener() {
        ConversationListenerRegistry.unregister(conversationListener);
        // Passing null removes every pending message and callback, including the expiry refresh.
        handler.removeCallbacksAndMessages(null);
    }


    public void addListener(BanStateListener listener) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BanStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * After this, conversation events and the expiry timer no longer reach the runner, and no
     * listener is left to call.
     */
    public void release() {
        unregisterListener();
        listeners.clear();
    }

    private void refreshState() {
        isManager = isCurrentUserManager();
        // The receiver is read before computeBanState replaces banState, so the old state is
        // compared with the new one. Listeners are notified only on a mode change; the expiry
        // check is rescheduled every time.
        if (!banState.isSameModeAs(computeBanState())) {
            notifyListeners();
        }
        scheduleBanExpiry();
    }

    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            // Iterates over a copy so a listener may add or remove listeners from inside its
            // callback.
            List<BanStateListener> listenerCopy = new ArrayList<>(listeners);
            for (BanStateListener listener : listenerCopy) {
                // Every listener gets the same new BanStatusInfo instance.
                listener.onBanStateChanged(banState);
            }
        }
    }

    /**
     * Only the tag, extension, local-extras, ban-words, owner and member-role events recompute the
     * state; the other overrides just call the default implementation.
     */
    private final ConversationChangeListener conversationListener = new ConversationChangeListener() {
        @Override
        public void onTitleChanged(List<Conversation> conversations) {
            super.onTitleChanged(conversations);
        }

        @Override
        public void onIconChanged(List<Conversation> conversations) {
            super.onIconChanged(conversations);
        }

        @Override
        public void onStatusChanged(List<Conversation> conversations) {
            super.onStatusChanged(conversations);
        }

        @Override
        public void onLatestMessageChanged(List<Conversation> conversations) {
            super.onLatestMessageChanged(conversations);
        }

        @Override
        public void onUnreadCountChanged(List<Conversation> conversations) {
            super.onUnreadCountChanged(conversations);
        }

        @Override
        public void onDraftChanged(List<Conversation> conversations) {
            super.onDraftChanged(conversations);
        }

        @Override
        public void onTagChanged(List<Conversation> conversations) {
            super.onTagChanged(conversations);
            updateBanConversation(conversations);
        }

        @Override
        public void onExtensionChanged(List<Conversation> conversations) {
            super.onExtensionChanged(conversations);
            updateBanConversation(conversations);
        }

        @Override
        public void onAtMeStatusChanged(List<Conversation> conversations) {
            super.onAtMeStatusChanged(conversations);
        }

        @Override
        public void onLocalExtrasChanged(List<Conversation> conversations) {
            super.onLocalExtrasChanged(conversations);
            updateBanConversation(conversations);
        }

        @Override
        public void onNotificationChanged(List<Conversation> conversations) {
            super.onNotificationChanged(conversations);
        }

        @Override
        public void onTopChanged(List<Conversation> conversations) {
            super.onTopChanged(conversations);
        }

        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            super.onMemberCountChanged(conversations);
        }

        @Override
        public void onNotificationSoundChanged(List<Conversation> conversations) {
            super.onNotificationSoundChanged(conversations);
        }

        @Override
        public void onAuthorityChanged(List<Conversation> conversations) {
            super.onAuthorityChanged(conversations);
        }

        @Override
        public void onTypingEvent(Conversation conversation, Conversation.TypingCommand command, Conversation.TypingType type) {
            super.onTypingEvent(conversation, command, type);
        }

        @Override
        public void onMemberLimitChanged(List<Conversation> conversations) {
            super.onMemberLimitChanged(conversations);
        }

        @Override
        public void onGroupLevelChanged(List<Conversation> conversations) {
            super.onGroupLevelChanged(conversations);
        }

        @Override
        public void onJoinValidationTypeChanged(List<Conversation> conversations) {
            super.onJoinValidationTypeChanged(conversations);
        }

        @Override
        public void onBanWordsChanged(List<Conversation> conversations) {
            super.onBanWordsChanged(conversations);
            updateBanConversation(conversations);
        }

        @Override
        public void onClearMessage(List<Conversation> conversations) {
            super.onClearMessage(conversations);
        }

        @Override
        public void onPrivateExtensionChanged(List<Conversation> conversations) {
            super.onPrivateExtensionChanged(conversations);
        }

        @Override
        public void onGroupIconChanged(List<Conversation> conversations) {
            super.onGroupIconChanged(conversations);
        }

        @Override
        public void onShowHistoryTypeChanged(List<Conversation> conversations) {
            super.onShowHistoryTypeChanged(conversations);
        }

        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            super.onGroupOwnerChange(conversation);
            // Matched with equals; the incoming instance then replaces the held one so the
            // recomputation reads its fields.
            if (conversation != null && conversation.equals(BanWordsCheckRunner.this.conversation)) {
                BanWordsCheckRunner.this.conversation = conversation;
                refreshState();
            }
        }

        @Override
        public void onMemberRoleChange(Conversation conversation, int role, List<Long> members) {
            super.onMemberRoleChange(conversation, role, members);
            // Role changes that do not list the current user are ignored, since only those can
            // change isManager.
            if (conversation != null && conversation.equals(BanWordsCheckRunner.this.conversation) && members != null) {
                long currentId = AppContext2.getInstance().getAppDelegate().getCurrentUid();
                // The long uid is boxed to Long, so contains can match the List<Long> elements.
                if (members.contains(currentId)) {
                    BanWordsCheckRunner.this.conversation = conversation;
                    refreshState();
                }
            }
        }

        // Only the first matching conversation in the list is used; with no match, state and
        // schedule stay as they were.
        private void updateBanConversation(List<Conversation> conversations) {
            boolean hasTarget = false;
            if (conversations != null) {
                for (Conversation conv : conversations) {
                    if (conv != null && conv.equals(BanWordsCheckRunner.this.conversation)) {
                        hasTarget = true;
                        BanWordsCheckRunner.this.conversation = conv;
                        break;
                    }
                }
            }
            if (hasTarget) {
                refreshState();
            }
        }


    };


    /**
     * Called synchronously from refreshState with the new state, and only when its mode differs
     * from the previous one.
     */
    public interface BanStateListener {
        void onBanStateChanged(BanStatusInfo banStatusInfo);
    }

}
