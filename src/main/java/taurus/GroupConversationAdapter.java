package taurus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.view.MessageRecipientsView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of the group picker: each group's title (search matches marked) and member count, with
 * a check box while picking. What is picked lives in the recipients bar when there is one, else
 * in the choose control. Groups named in the fixed ids show checked and cannot be changed, unless
 * inverse choosing makes those the ones to toggle.
 */
public class GroupConversationAdapter extends BaseAdapter {

    private final Activity activity;
    private List<DingtalkConversation> conversations = new ArrayList<>();
    private Set<String> conversationIds;
    private boolean inverseChoose;
    private IChooseControl chooseControl;
    private MessageRecipientsView recipientsView;
    private boolean checkable;
    private final Set<String> pickedIds = new HashSet<>();

    /** The views of one row; the fragment reaches the check box through the row's tag. */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView title;
        public TextView memberCount;
    }

    public GroupConversationAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setConversationIds(Set<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    /** The adapter shows this very list; its owner changes it in place and refreshes. */
    public void setConversations(List<DingtalkConversation> conversations) {
        this.conversations = conversations != null ? conversations : new ArrayList<DingtalkConversation>();
    }

    public void setInverseChoose(boolean inverseChoose) {
        this.inverseChoose = inverseChoose;
    }

    public void setChooseControl(IChooseControl chooseControl) {
        this.chooseControl = chooseControl;
    }

    public void setRecipientsView(MessageRecipientsView recipientsView) {
        this.recipientsView = recipientsView;
        this.checkable = recipientsView != null || checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** Groups picked before the list opened; they show checked and count as chosen. */
    public void setPickedConversations(List<DingtalkConversation> picked) {
        pickedIds.clear();
        if (picked == null) {
            return;
        }
        for (DingtalkConversation conversation : picked) {
            String cid = ConversationUtils2.getConversationId(conversation);
            if (cid != null) {
                pickedIds.add(cid);
            }
            if (chooseControl != null && !isSelected(conversation)) {
                chooseControl.addChooseObject(conversation);
            }
        }
        notifyDataSetChanged();
    }

    /** In inverse choosing the fixed groups start chosen, and the user may take them out. */
    public void setInverseConversations(List<DingtalkConversation> selected) {
        if (selected == null) {
            return;
        }
        for (DingtalkConversation conversation : selected) {
            if (recipientsView != null) {
                String cid = ConversationUtils2.getConversationId(conversation);
                if (!recipientsView.hasMessageRecipient(ConversationUtils2.toRecipientId(cid))) {
                    recipientsView.addMessageRecipient(MessageRecipientDataObject.fromConversation(conversation));
                }
            } else {
                selectConversation(conversation);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_group_conversation, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.group_conversation_check);
            holder.title = convertView.findViewById(R.id.group_conversation_title);
            holder.memberCount = convertView.findViewById(R.id.group_conversation_member_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DingtalkConversation conversation = conversations.get(position);
        holder.title.setText(HighlightTextUtil.highlight(titleOf(conversation)));
        int members = memberCountOf(conversation);
        holder.memberCount.setText(members > 0 ? "(" + members + ")" : "");
        holder.memberCount.setVisibility(members > 0 ? View.VISIBLE : View.GONE);
        // The row handles the tap, so the box only shows the state.
        holder.checkBox.setClickable(false);
        holder.checkBox.setFocusable(false);
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(isChecked(conversation));
        holder.checkBox.setEnabled(!isFixed(conversation));
        return convertView;
    }

    private static String titleOf(DingtalkConversation conversation) {
        if (conversation.title != null) {
            return conversation.title;
        }
        return conversation.mConversation != null ? conversation.mConversation.title() : null;
    }

    private static int memberCountOf(DingtalkConversation conversation) {
        if (conversation.mConversation != null) {
            return conversation.mConversation.totalMembers();
        }
        String count = conversation.mConversationMap == null ? null : conversation.mConversationMap.get("memberCount");
        return (int) NumberUtils.parseLong(count);
    }

    /** A group of the fixed ids, which the user cannot change (outside inverse choosing). */
    private boolean isFixed(DingtalkConversation conversation) {
        return !inverseChoose && conversationIds != null && conversationIds.contains(ConversationUtils2.getConversationId(conversation));
    }

    public boolean containsConversation(DingtalkConversation conversation) {
        return findConversation(ConversationUtils2.getConversationId(conversation)) != null;
    }

    /** Whether the row shows checked: fixed, picked before, in the recipients bar or chosen. */
    public boolean isChecked(DingtalkConversation conversation) {
        if (conversation == null) {
            return false;
        }
        String cid = ConversationUtils2.getConversationId(conversation);
        if (isFixed(conversation) || pickedIds.contains(cid)) {
            return true;
        }
        if (recipientsView != null) {
            return recipientsView.hasMessageRecipient(ConversationUtils2.toRecipientId(cid));
        }
        return isSelected(conversation);
    }

    @SuppressWarnings("unchecked")
    public boolean isSelected(DingtalkConversation conversation) {
        return chooseControl != null && conversation != null && chooseControl.isHasSelected(conversation);
    }

    @SuppressWarnings("unchecked")
    public void addSelection(DingtalkConversation conversation) {
        if (chooseControl != null && conversation != null) {
            chooseControl.addChooseObject(conversation);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void removeSelection(DingtalkConversation conversation) {
        if (chooseControl != null && conversation != null) {
            chooseControl.removeChooseObject(conversation);
            pickedIds.remove(ConversationUtils2.getConversationId(conversation));
            notifyDataSetChanged();
        }
    }

    /** Hands the one tapped group to the choose control (its single choice). */
    @SuppressWarnings("unchecked")
    public void chooseSingle(DingtalkConversation conversation) {
        if (chooseControl != null && conversation != null) {
            chooseControl.onSingleChoose(conversation);
            notifyDataSetChanged();
        }
    }

    public void selectConversation(DingtalkConversation conversation) {
        if (!isSelected(conversation)) {
            addSelection(conversation);
        }
    }

    public void toggleConversation(DingtalkConversation conversation) {
        if (isSelected(conversation)) {
            removeSelection(conversation);
        } else {
            addSelection(conversation);
        }
    }

    /** The listed entry of the conversation id; null when it is not listed. */
    public Object findConversation(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        for (DingtalkConversation conversation : conversations) {
            if (conversationId.equals(ConversationUtils2.getConversationId(conversation))) {
                return conversation;
            }
        }
        return null;
    }
}
