/*
 * Feeds the conversation list from the list given to setData, which is kept by reference, so the
 * add, remove, replace and sort calls below change the caller's list too. getView reuses rows
 * through RowHolder, whose bind reads the latest message, unread count and busy flag. titleOf
 * names a single chat from peerNicks, the contacts cache or an asynchronous profile request that
 * redraws when it answers. The update and remove calls find rows by conversation id with indexOf
 * and redraw after each change.
 */
package taurus;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the conversation list: each conversation shows its title (a single chat's peer
 * name once the profile is known, asked for when it isn't cached), its latest message (a text, its processor's summary, or who
 * recalled it), its time and its unread count, and is greyed
 * while its busy state is on. The list is the page's own (setData), so the presenter's changes
 * show on the next redraw.
 */
public class SessionAdapterHolder extends BaseAdapter {
    private final Activity activity;
    private final SessionItemActionListener actionListener;
    private final PreloadManagerProvider preloadProvider;
    /**
     * Never null, because setData swaps null for an empty list, so getCount and indexOf can read
     * it without a check.
     */
    private List<DingtalkConversation> data = new ArrayList<>();
    /**
     * Maps a peer uid to a display name. A key mapped to null means a profile request was already
     * sent and has not produced a name, which stops titleOf from asking again.
     */
    private final Map<Long, String> peerNicks = new HashMap<>();
    /**
     * Maps a conversation id to the busy flag set by updateConversationState. A missing id counts
     * as not busy, and bind halves the row's opacity while the flag is true.
     */
    private final Map<String, Boolean> states = new HashMap<>();
    private boolean homeSession;
    private boolean categoryMode;
    private ListView listView;

    public SessionAdapterHolder(Activity activity, SessionItemActionListener actionListener,
                                PreloadManagerProvider preloadProvider) {
        this.activity = activity;
        this.actionListener = actionListener;
        this.preloadProvider = preloadProvider;
    }

    public void setHomeSession(boolean homeSession) {
        this.homeSession = homeSession;
    }

    public void setCategoryMode(boolean categoryMode) {
        this.categoryMode = categoryMode;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setData(List<DingtalkConversation> data) {
        this.data = data != null ? data : new ArrayList<DingtalkConversation>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DingtalkConversation getItem(int position) {
        // An out-of-range position gives null, which bind shows as an empty row instead of
        // throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow a row's place rather than its conversation
        // and change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view is reused only when its tag is a RowHolder; any other view is dropped
        // and a new row is built.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder(activity);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private final class RowHolder {
        final LinearLayout root;
        final TextView titleView;
        final TextView messageView;
        final TextView unreadView;
        final TextView timeView;

        RowHolder(Activity activity) {
            int padding = DisplayUtils.dp2px(activity, 12f);
            root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            titleView = new TextView(activity);
            titleView.setSingleLine(true);
            messageView = new TextView(activity);
            messageView.setSingleLine(true);
            texts.addView(titleView);
            texts.addView(messageView);
            // The text column has width 0 and weight 1, so it fills whatever the side column (time
            // above unread count) leaves.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            LinearLayout side = new LinearLayout(activity);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            timeView = new TextView(activity);
            unreadView = new TextView(activity);
            unreadView.setTextColor(Color.RED);
            side.addView(timeView);
            side.addView(unreadView);
            root.addView(side);
        }

        void bind(DingtalkConversation item) {
            Conversation conversation = item == null ? null : item.mConversation;
            titleView.setText(titleOf(item));
            Message latest = conversation == null ? null : conversation.latestMessage();
            // Clears any tag an earlier row left on the reused message view before either the
            // recall tip or the plain text is set.
            messageView.setTag(null);
            if (latest != null && latest.recallStatus() == 1) {
                SystemMessageViewHolder.showRecallTip(messageView, latest);
            } else {
                messageView.setText(latestText(conversation));
            }
            int unread = conversation == null ? 0 : conversation.unreadMessageCount();
            unreadView.setText(unread > 0 ? String.valueOf(unread) : "");
            timeView.setText(latest != null ? TimeFormatter.format(latest.createdAt()) : "");
            boolean busy = conversation != null && Boolean.TRUE.equals(states.get(conversation.conversationId()));
            root.setAlpha(busy ? 0.5f : 1f);
        }
    }

    /**
     * Picks the title in order: for a single chat (type 1), the peer's name from peerNicks or else
     * the alias of a cached profile; then the item's own title; then the engine conversation's
     * title; otherwise empty.
     */
    private String titleOf(DingtalkConversation item) {
        if (item == null) {
            return "";
        }
        Conversation conversation = item.mConversation;
        if (conversation != null && conversation.type() == 1) {
            long peer = ConversationUtils2.getPeerUid(conversation.conversationId());
            String nick = peerNicks.get(peer);
            if (TextUtils.isEmpty(nick)) {
                // A single chat has no title of its own: the peer's name as the contacts keep it
                // (the fragment's row menu names it the same way).
                UserProfileObject profile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(peer);
                // A cached profile's alias is read on every bind but not stored in peerNicks, so
                // later changes to the cache show up as well.
                nick = profile != null ? ContactInterface.getInterfaceImpl().getAlias(profile) : null;
                // Asks only when the cache has no profile and the peer has no key yet, so each
                // uncached peer is requested at most once per adapter.
                if (profile == null && !peerNicks.containsKey(peer)) {
                    askForProfile(peer);
                }
            }
            if (!TextUtils.isEmpty(nick)) {
                return nick;
            }
        }
        if (!TextUtils.isEmpty(item.title)) {
            return item.title;
        }
        return conversation != null && conversation.title() != null ? conversation.title() : "";
    }

    /**
     * A peer whose profile isn't cached yet (a chat another user started) is asked for once, as the
     * chat page's nameSingleChat asks; the row shows the name when it comes.
     */
    private void askForProfile(final long peer) {
        // The null entry is put before the request so that binds made while it is pending don't
        // send it again. If the request fails or returns a null profile, the entry stays null and
        // the peer is not asked again.
        peerNicks.put(peer, null);
        ContactInterface.getInterfaceImpl().getUserProfile(peer, new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                if (profile != null) {
                    // Stores the alias, as titleOf does for cached profiles, then redraws so the
                    // row shows the name.
                    peerNicks.put(peer, ContactInterface.getInterfaceImpl().getAlias(profile));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String code, String reason) {
            }

            @Override
            public void onProgress(UserProfileObject data, int progress) {
            }
        });
    }

    private static String latestText(Conversation conversation) {
        Message message = conversation == null ? null : conversation.latestMessage();
        // A text message shows its text with @-mentions formatted from atOpenIds; a null text
        // shows empty.
        if (message != null && message.messageContent() instanceof MessageContent.TextContent) {
            String text = ((MessageContent.TextContent) message.messageContent()).text();
            return text == null ? "" : StringUtils3.formatAtText(text, message.atOpenIds());
        }
        // Other messages show the one-line summary their message processor makes of them (a chat
        // record's is its label).
        MessageViewModel viewModel = message == null ? null : MessageViewModelProvider.getInstance().getViewModel(message);
        // No message, no view model or no summary gives an empty line.
        return viewModel == null || viewModel.summary == null ? "" : viewModel.summary.toString();
    }

    /**
     * Scans linearly and returns the first row whose engine conversation id equals the given id,
     * or -1. Because TextUtils.equals treats two nulls as equal, a null id matches a row whose
     * conversation id is null.
     */
    private int indexOf(String conversationId) {
        for (int i = 0; i < data.size(); i++) {
            DingtalkConversation item = data.get(i);
            if (item != null && item.mConversation != null
                    && TextUtils.equals(item.mConversation.conversationId(), conversationId)) {
                return i;
            }
        }
        return -1;
    }

    private static String idOf(DingtalkConversation conversation) {
        return conversation == null || conversation.mConversation == null ? null
                : conversation.mConversation.conversationId();
    }

    /** A single chat's row shows the peer's nick from now on. */
    public void updateUserProfile(UserProfileObject profile) {
        // Stores the profile's nick under its uid, not the alias that titleOf and askForProfile
        // use. From then on titleOf prefers it to the cache unless it is empty.
        if (profile == null) {
            return;
        }
        peerNicks.put(profile.uid, profile.nick);
        notifyDataSetChanged();
    }

    public void updateConversationState(String conversationId, boolean state) {
        states.put(conversationId, state);
        notifyDataSetChanged();
    }

    /** The row of the conversation takes the given data. */
    public void updateConversation(DingtalkConversation conversation) {
        // A conversation that is not in the list is ignored, not added. A null one has a null id,
        // so it matches only a row whose conversation id is null.
        int index = indexOf(idOf(conversation));
        if (index >= 0) {
            data.set(index, conversation);
            notifyDataSetChanged();
        }
    }

    public void refreshConversation(DingtalkConversation conversation) {
        updateConversation(conversation);
    }

    public void refreshById(String conversationId) {
        if (indexOf(conversationId) >= 0) {
            notifyDataSetChanged();
        }
    }

    public void addConversation(DingtalkConversation conversation) {
        // Null and already-listed conversations (same id) are skipped; a new one goes to the top
        // without sorting.
        if (conversation == null || indexOf(idOf(conversation)) >= 0) {
            return;
        }
        data.add(0, conversation);
        notifyDataSetChanged();
    }

    public void removeConversation(DingtalkConversation conversation) {
        removeConversationById(idOf(conversation));
    }

    public void removeConversationById(String conversationId) {
        int index = indexOf(conversationId);
        if (index >= 0) {
            data.remove(index);
            notifyDataSetChanged();
        }
    }

    public void updateTitle(DingtalkConversation conversation) {
        if (conversation != null && conversation.mConversation != null) {
            // Copies the engine's current title into the item first, because titleOf prefers
            // item.title to the engine's title.
            conversation.title = conversation.mConversation.title();
        }
        updateConversation(conversation);
    }

    public void updateIcon(DingtalkConversation conversation) {
        updateConversation(conversation);
    }

    /** A new latest message moves the row to its place in the list's order (ConversationSorter's). */
    public void updateLatestMessage(DingtalkConversation conversation) {
        updateConversation(conversation);
        // Sorts the shared list in place after the replacement, so the page's own list is
        // reordered too; a conversation that was not found is still left out.
        ConversationSorter.sortConversations(data);
        notifyDataSetChanged();
    }

    public void updateStatus(DingtalkConversation conversation) {
        updateConversation(conversation);
    }

    public void updateUnreadCount(DingtalkConversation conversation) {
        updateConversation(conversation);
    }
}
