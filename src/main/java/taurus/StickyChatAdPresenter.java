/*
 * Decides which sticky group chat ad the bound view shows and remembers what the user closed.
 * loadSticky scans recent local messages of a conversation and shows the first one that parses as
 * a sticky ad and is not ignored. onNewMessage checks each incoming message on a background
 * thread, showing a new sticky ad or hiding the current one when its message arrives again as no
 * longer sticky. The creation time of the last shown ad is kept in stickyCreatedAt and in
 * preferences so that older messages are ignored, and closing marks the message's local extras so
 * it is ignored as well. View calls are posted to the UI thread.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StickyChatAdPresenter implements View.OnClickListener, StickyAdListener {

    private final StickyAdView stickyView;

    /**
     * The message behind the ad last shown or replaced; written from worker threads and read by
     * closeStickyAd.
     */
    private volatile Message currentMessage;

    private volatile GroupChatAd currentAd;

    /**
     * Lower bound on message creation time: messages created strictly earlier are ignored. It is
     * loaded from preferences in loadSticky and advanced in showStickyAd.
     */
    private volatile long stickyCreatedAt;

    /**
     * Registers itself as the close listener, so a close click lands in onClick.
     */
    public StickyChatAdPresenter(StickyAdView stickyAdView) {
        this.stickyView = stickyAdView;
        if (this.stickyView != null) {
            this.stickyView.setOnCloseClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (this.stickyView != null) {
            closeStickyAd();
        }
    }

    @Override
    public void onNewMessage(final Message message) {
        if (message != null && this.stickyView != null) {
            ActivityUtils.newThread("GrpChatAd").start(new Runnable() {
                @Override
                public void run() {
                    synchronized (StickyChatAdPresenter.this) {
                        // Example: the current ad came from message 42; if 42 arrives again and is
                        // no longer sticky, the else branch hides it. Any other message, or 42
                        // still sticky, takes the normal route: if it is sticky, not ignored and
                        // parseable, it is shown.
                        if (StickyChatAdPresenter.this.currentMessage == null || message.messageId() != StickyChatAdPresenter.this.currentMessage.messageId() || !GroupChatAdModel.isNotSticky(message)) {
                            if (!GroupChatAdModel.isNotSticky(message) && !StickyChatAdPresenter.this.isIgnored(message)) {
                                GroupChatAd model = GroupChatAdModel.parseGroupChatAd(message);
                                if (model != null) {
                                    StickyChatAdPresenter.this.showStickyAd(model, message);
                                }
                            }
                        } else {
                            StickyChatAdPresenter.this.replaceSticky(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * parseGroupChatAd returns null for a non-sticky message, so currentAd is cleared while
     * currentMessage still points at the message for closeStickyAd. The view is hidden without
     * checking isActive.
     */
    private void replaceSticky(Message message) {
        this.currentMessage = message;
        this.currentAd = GroupChatAdModel.parseGroupChatAd(message);
        if (this.stickyView != null) {
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StickyChatAdPresenter.this.stickyView.hide();
                }
            });
        }
    }

    @Override
    public void loadSticky(Conversation conversation) {
        // Restored first so that isIgnored compares against the last shown ad's time when the
        // query results arrive.
        this.stickyCreatedAt = PreferenceStore.getLong("key_grp_chat_ad_sticky_create_at");
        // The window in days comes from a remote string, with 3 as default and parse fallback: 3
        // days is 3 * 86,400,000 = 259,200,000 ms before the corrected time. The long cast matters
        // because 25 days, 2,160,000,000 ms, would overflow int.
        int days = NumberUtils.parseInt(MainModuleInterface.getInterfaceImpl().getLemonStringValue("im", "lemon_grp_chat_ad_scan_days", "3"), 3);
        long baseCorrectTime = ActivityUtils.getCorrectedTime();
        IMEngine.getIMService(MessageService.class).getLocalMessages(conversation.conversationId(), baseCorrectTime - ((long) days) * 24 * 60 * 60 * 1000, new int[]{300, 301}, Integer.MAX_VALUE, new Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> list) {
                Message message;
                // With no recent messages, an active view is hidden.
                if (CollectionUtils2.isEmpty(list)) {
                    if (StickyChatAdPresenter.this.stickyView != null) {
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StickyChatAdPresenter.this.stickyView.isActive()) {
                                    StickyChatAdPresenter.this.stickyView.hide();
                                }
                            }
                        });
                        return;
                    }
                    return;
                }
                if (StickyChatAdPresenter.this.stickyView != null) {
                    // Messages are tried in list order and the first non-ignored, parseable sticky
                    // ad is shown.
                    Iterator<Message> it = list.iterator();
                    while (it.hasNext()) {
                        message = it.next();
                        if (!StickyChatAdPresenter.this.isIgnored(message)) {
                            GroupChatAd model = GroupChatAdModel.parseGroupChatAd(message);
                            if (model != null) {
                                StickyChatAdPresenter.this.showStickyAd(model, message);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onProgress(List<Message> list, int i) {
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[querySticky] error = ", code, ", reason = ", reason}));
            }
        });
    }

    /**
     * The key text, spelling included, must match the one written in closeStickyAd, or closed ads
     * are shown again.
     */
    private boolean isClosedByUser(Message message) {
        Map localExtras = message.localExtras();
        if (localExtras == null) {
            return false;
        }
        return "true".equals(localExtras.get(StringUtils3.concat(new String[]{"key_grp_caht_ad_msg_is_close_", String.valueOf(message.messageId())})));
    }

    private boolean isForwarded(Message message) {
        Map extension = message.extension();
        if (extension == null) {
            return false;
        }
        return TextUtils.equals((CharSequence) extension.get("isForwardMsg"), "1");
    }

    private boolean isIgnored(Message message) {
        // Strictly older than stickyCreatedAt: the ad shown last has an equal time, so it is not
        // ignored and can be shown again after a reload.
        return message.createdAt() < this.stickyCreatedAt || isClosedByUser(message) || isForwarded(message);
    }

    private void showStickyAd(final GroupChatAd groupChatAd, final Message message) {
        if (this.stickyView != null) {
            // State is updated even when the view is inactive, so close still applies to this ad.
            this.currentMessage = message;
            this.currentAd = groupChatAd;
            CallbackUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StickyChatAdPresenter.this.stickyView.isActive()) {
                        StickyChatAdPresenter.this.stickyView.show(groupChatAd);
                    }
                    // The stored time is updated even when the view is inactive, so filtering
                    // still applies to this ad.
                    StickyChatAdPresenter.this.stickyCreatedAt = groupChatAd.getCreatedAt();
                    PreferenceStore.putLong("key_grp_chat_ad_sticky_create_at", StickyChatAdPresenter.this.stickyCreatedAt);
                }
            });
        }
    }

    /**
     * The view is hidden only when active, but the message is marked closed either way;
     * stickyCreatedAt is not changed here.
     */
    public void closeStickyAd() {
        if (this.stickyView != null && this.stickyView.isActive()) {
            this.stickyView.hide();
        }
        if (this.currentMessage != null) {
            Map localExtras = this.currentMessage.localExtras();
            if (localExtras == null) {
                // A new map when none exists; updateLocalExtras then receives it carrying the
                // close flag.
                localExtras = new HashMap();
            }
            localExtras.put(StringUtils3.concat(new String[]{"key_grp_caht_ad_msg_is_close_", String.valueOf(this.currentMessage.messageId())}), String.valueOf(true));
            this.currentMessage.updateLocalExtras(localExtras);
        }
    }
}
