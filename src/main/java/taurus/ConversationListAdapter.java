/*
 * Draws the forward page's conversation rows and tracks which recipients are ticked. The setters
 * replace the adapter's state and redraw the list. getView then builds each row from that state:
 * the section header from sectionMap, the title and avatar, the entrance arrow, and the check box.
 * The check box comes from fixedIds and selectedKeys. A tick goes to the ChooseCallback first, and
 * only an accepted tick changes selectedKeys. The owner changes the same set through addSelected,
 * removeSelected and setSelectedRecipients.
 */
package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The forward page's list of recent conversations. A row may open a section (sectionMap: the
 * conversation id of its first row to the section's title). In multiple mode each row has a check
 * box: conversations given by setSelectedIds are always checked; the others are checked when
 * their key (ConversationUtils2.getRecipientKey) is selected, and ticking the box asks the
 * ChooseCallback first. Entrance conversations open their folded list instead of being chosen,
 * unless the page itself lists an entrance (entrance mode).
 */
public class ConversationListAdapter extends BaseAdapter {

    /** Told of a tick in a row's box; true when the (un)choice took effect. */
    public interface ChooseCallback {
        /**
         * A false answer leaves selectedKeys unchanged, and the redraw that follows puts the box
         * back to its held state.
         */
        boolean onConversationChoose(int position, DingtalkConversation conversation, boolean selected);
    }

    private final Activity activity;
    private final List<DingtalkConversation> conversations;
    private final Map<String, String> sectionMap;
    /**
     * getSelectedKeys hands out this very set, so the owner sees each tick as it happens.
     */
    private final Set<String> selectedKeys = new HashSet<>();
    private Set<String> fixedIds = Collections.emptySet();
    private boolean multiple;
    private boolean entranceMode;
    private ChooseCallback chooseCallback;

    public ConversationListAdapter(Activity activity, List<DingtalkConversation> conversations) {
        this(activity, conversations, null);
    }

    /** The adapter shows this very list; its owner changes it in place and refreshes. */
    public ConversationListAdapter(Activity activity, List<DingtalkConversation> conversations,
                                   Map<String, String> sectionMap) {
        this.activity = activity;
        this.conversations = conversations;
        this.sectionMap = sectionMap;
    }

    public void setSelectedIds(Set<String> ids) {
        // A null set becomes an empty one, so getView can call contains without a null check.
        fixedIds = ids != null ? ids : Collections.<String>emptySet();
        notifyDataSetChanged();
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        notifyDataSetChanged();
    }

    public void setEntranceMode(boolean entranceMode) {
        this.entranceMode = entranceMode;
        notifyDataSetChanged();
    }

    public void setChooseCallback(ChooseCallback chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    /** The keys of the page's recipients (ForwardUtils.toRecipientIds); null for none. */
    public void setSelectedRecipients(List<String> keys) {
        selectedKeys.clear();
        if (keys != null) {
            selectedKeys.addAll(keys);
        }
        notifyDataSetChanged();
    }

    public Set<String> getSelectedKeys() {
        return selectedKeys;
    }

    public void addSelected(String key) {
        // Set.add returns false for a key already held, so a duplicate causes no redraw;
        // removeSelected skips an absent key the same way.
        if (key != null && selectedKeys.add(key)) {
            notifyDataSetChanged();
        }
    }

    public void removeSelected(String key) {
        if (key != null && selectedKeys.remove(key)) {
            notifyDataSetChanged();
        }
    }

    public DingtalkConversation getConversation(int position) {
        // An out-of-range position gives null here, while getView indexes the list directly.
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old listeners and states, so each of them is reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_forward_conversation, parent, false);
        }
        final DingtalkConversation conversation = conversations.get(position);
        String cid = ConversationUtils2.getConversationId(conversation);

        TextView section = convertView.findViewById(R.id.forward_section_title);
        // A row without a conversation id, or an adapter without a map, shows no header.
        String sectionTitle = sectionMap == null || cid == null ? null : sectionMap.get(cid);
        section.setText(sectionTitle);
        section.setVisibility(sectionTitle != null ? View.VISIBLE : View.GONE);

        String title = ConversationUtils2.getTitle(conversation);
        ((TextView) convertView.findViewById(R.id.session_title)).setText(title);
        AvatarImageView avatar = convertView.findViewById(R.id.forward_conversation_avatar);
        avatar.setAvatar(title, conversation.mConversation == null ? null : conversation.mConversation.icon());

        // In entrance mode no row counts as an entrance, so every row may show its box.
        boolean entrance = !entranceMode && conversation.mConversation != null
                && ConversationUtils5.isFuncAccountEntrance(conversation.mConversation);
        convertView.findViewById(R.id.forward_conversation_entry).setVisibility(entrance ? View.VISIBLE : View.GONE);

        CheckBox checkBox = convertView.findViewById(R.id.forward_conversation_check);
        // Clearing both listeners first means setChecked on a recycled row can't fire the handlers
        // bound for its previous conversation.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setOnClickListener(null);
        checkBox.setVisibility(multiple && !entrance ? View.VISIBLE : View.GONE);
        // For example, a cid given by setSelectedIds is shown checked and disabled, whatever
        // selectedKeys holds.
        final boolean fixed = cid != null && fixedIds.contains(cid);
        // Without an inner conversation, the conversation id serves as the key.
        final String key = conversation.mConversation == null ? cid
                : ConversationUtils2.getRecipientKey(conversation.mConversation);
        checkBox.setChecked(fixed || (key != null && selectedKeys.contains(key)));
        checkBox.setEnabled(!fixed);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When onClick runs, the box has already toggled, so this is the state the user
                // asked for.
                boolean selected = ((CheckBox) v).isChecked();
                // With no callback, every tick is accepted.
                boolean accepted = chooseCallback == null
                        || chooseCallback.onConversationChoose(position, conversation, selected);
                // With a null key, the callback is still told, but nothing is recorded.
                if (accepted && key != null) {
                    if (selected) {
                        selectedKeys.add(key);
                    } else {
                        selectedKeys.remove(key);
                    }
                }
                // The list is redrawn even for a refused tick, so the box shows what the adapter
                // holds.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
