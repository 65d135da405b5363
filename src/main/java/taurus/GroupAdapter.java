/*
 * Backs an expandable list with ConversationGroup sections copied in by setGroups. Group positions
 * index the sections, and child positions index each section's conversations. Header and
 * conversation rows are plain TextViews built in code and reused when the recycled view is a
 * TextView. Ids are simply positions, and hasStableIds reports them as unstable.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sections of the "my groups" page: a header row per ConversationGroup with its size,
 * and one row per group conversation under it; tapping a row opens that conversation.
 */
public class GroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * setGroups copies the caller's entries, so later changes to the caller's list are not seen
     * until setGroups runs again.
     */
    private final List<ConversationGroup> groups = new ArrayList<>();

    public GroupAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the sections shown; null shows none. */
    public void setGroups(List<ConversationGroup> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public ConversationGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Conversation getChild(int groupPosition, int childPosition) {
        // Positions are not range-checked; an index past the section's conversations throws from
        // List.get.
        return groups.get(groupPosition).getConversations().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** Empty when no section holds a conversation. */
    @Override
    public boolean isEmpty() {
        // Sections that are all empty count as empty even though their headers exist.
        for (ConversationGroup group : groups) {
            if (group.size() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused. Otherwise a new row with 14sp text is made, smaller
        // than the 16sp conversation rows.
        TextView header = convertView instanceof TextView ? (TextView) convertView : newRow(14f);
        ConversationGroup group = getGroup(groupPosition);
        String title = group.getTitle() == null ? "" : group.getTitle();
        // The header joins the title, " (", the size and ")". A section titled "Work" with 3
        // conversations reads "Work (3)", and a null title gives " (3)".
        header.setText(StringUtils.getAppendString(title, " (", group.size(), ")"));
        return header;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(16f);
        final Conversation conversation = getChild(groupPosition, childPosition);
        String title = conversation.title();
        // A conversation without a title shows its conversation id instead.
        row.setText(TextUtils.isEmpty(title) ? conversation.conversationId() : title);
        // The listener is set again on every bind, so a reused row opens the conversation it now
        // shows, and taps while the activity is finishing are dropped.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                IMInterface.getInterfaceImpl().navToConversationPage(context, conversation.conversationId(), false);
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newRow(float textSizeSp) {
        TextView view = new TextView(context);
        // The 12dp padding is converted to pixels for the device's density and applied to all four
        // sides.
        int padding = ActivityUtils.dp2px(context, 12.0f);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
