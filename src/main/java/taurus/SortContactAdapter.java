/*
 * Backs a list where the user picks contacts one by one to fix their order. Each pick is appended
 * to selectedObjects and stamps its SortBean with its 1-based place in that order, which the row
 * then shows as a number. After each tap the row is redrawn and the SelectionChangeListener, if
 * set, is called. getMergedSelection later yields the picked contacts first, followed by the rest.
 */
package taurus;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.contactselect.alphabeticindexlist.AlphabeticIndexViewAdapter;
import com.alibaba.taurus.contactselect.components.sortlist.SortBean;
import com.alibaba.taurus.contactselect.models.ContactSelectModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

    public class SortContactAdapter extends AlphabeticIndexViewAdapter {
    /**
     * This is the same list given to the superclass, kept here for getMergedSelection.
     */
    private List<SortBeanIndexItem> sortBeans;
    /**
     * Holds contacts in the order they were picked; only the last entry can be removed by a tap.
     */
    private List<ContactSelectModel.ContactSelectObject> selectedObjects;
    private SelectionChangeListener changeListener;

    @Override
    public AlphabeticIndexHolder createItemViewHolder(ViewGroup parent, int holderType) {
        return this.createSortHolder(parent, holderType);
    }

    @Override
    public void bindItemViewHolder(AlphabeticIndexHolder holder, int position) {
        this.bindSortHolder((SortContactAdapter.SortContactHolder)holder, position);
    }

    public SortContactAdapter(List<SortBeanIndexItem> sortBeans) {
        super(sortBeans);
        this.sortBeans = sortBeans;
        this.selectedObjects = new ArrayList();
    }

    protected SortContactAdapter.SortContactHolder createSortHolder(ViewGroup parent, int holderType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sort_item, (ViewGroup)null);
        return new SortContactAdapter.SortContactHolder(itemView);
    }

    private String getOrgNameFor(SortBean sortBean) {
        // Prefers the org of the last entry in the extra user's main position line, then the
        // contact's own org name, then an empty string. For a line [root, dept], the result is
        // dept's org name.
        return sortBean.extraInfoUser != null && sortBean.extraInfoUser.mainPositionLine != null && sortBean.extraInfoUser.mainPositionLine.size() > 0 ? sortBean.extraInfoUser.mainPositionLine.get(sortBean.extraInfoUser.mainPositionLine.size() - 1).orgName : (!TextUtils.isEmpty(sortBean.selectObject.getOrgName()) ? sortBean.selectObject.getOrgName() : "");
    }

    protected void bindSortHolder(final SortContactAdapter.SortContactHolder holder, final int position) {
        final SortBean sortBean = (SortBean)this.getItem(position);
        final ContactSelectModel.ContactSelectObject contactObj = sortBean.selectObject;
        holder.avatarView.setAvatar(TextUtils.isEmpty(contactObj.getName()) ? "" : contactObj.getName(), contactObj.getAvatar());
        holder.jobView.setText(this.getOrgNameFor(sortBean));
        holder.nameView.setText(contactObj.getName());
        // Membership uses equals on the contact object, while the undo check in the click handler
        // compares by reference.
        holder.indexInfo.setVisibility(this.selectedObjects.contains(contactObj) ? View.VISIBLE : View.GONE);
        if (this.selectedObjects.contains(contactObj)) {
            holder.indexView.setVisibility(View.VISIBLE);
            // The number is the index stored on the bean when it was picked, not recomputed from
            // the current list.
            holder.indexView.setText(String.valueOf(sortBean.index));
        } else {
            holder.indexView.setVisibility(View.GONE);
        }

        // Only the most recently selected item can be deselected.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With picks [A, B], tapping B removes it, tapping C appends it with index 3, and
                // tapping A only shows a toast.
                if (SortContactAdapter.this.selectedObjects.contains(contactObj) && SortContactAdapter.this.selectedObjects.get(SortContactAdapter.this.selectedObjects.size() - 1) == contactObj) {
                    SortContactAdapter.this.selectedObjects.remove(contactObj);
                    SortContactAdapter.this.updateSelection(holder, sortBean, position);
                } else if (!SortContactAdapter.this.selectedObjects.contains(contactObj)) {
                    // The index is computed before adding, so the first pick gets 1.
                    sortBean.index = SortContactAdapter.this.selectedObjects.size() + 1;
                    SortContactAdapter.this.selectedObjects.add(contactObj);
                    SortContactAdapter.this.updateSelection(holder, sortBean, position);
                } else {
                    ToastUtil.showToast(v.getContext(), v.getContext().getString(R.string.sort_attends_sel));
                }

                // Called in every case, including when only the toast was shown.
                if (SortContactAdapter.this.changeListener != null) {
                    SortContactAdapter.this.changeListener.onSelectionChanged();
                }

            }
        });
    }

    private void updateSelection(SortContactAdapter.SortContactHolder holder, SortBean sortBean, int position) {
        holder.indexInfo.setVisibility(this.sortBeans.contains(sortBean) ? View.VISIBLE : View.GONE);
        // These direct view updates are followed by notifyItemChanged, whose rebind sets the row
        // from selectedObjects and the stored index.
        holder.indexView.setText((new StringBuilder()).append("").append(this.selectedObjects.size()).toString());
        this.notifyItemChanged(position);
    }

    public List<ContactSelectModel.ContactSelectObject> getSelectedObjects() {
        // Returns the live list, so changes made by the caller alter the adapter's selection.
        return this.selectedObjects;
    }

    public void setChangeListener(SelectionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    // Selected objects first, followed by every remaining object in list order.
    public List<ContactSelectModel.ContactSelectObject> getMergedSelection() {
        // For rows A, B, C with picks [C, A], the result is [C, A, B]. Duplicates are skipped
        // using equals.
        List<ContactSelectModel.ContactSelectObject> results = new ArrayList();
        results.addAll(this.selectedObjects);
        Iterator iterator = this.sortBeans.iterator();

        while(iterator.hasNext()) {
            SortBeanIndexItem sortBeanIndexItem = (SortBeanIndexItem)iterator.next();
            if (!results.contains(sortBeanIndexItem.getSortBean().selectObject)) {
                results.add(sortBeanIndexItem.getSortBean().selectObject);
            }
        }

        return results;
    }

    public static class SortContactHolder extends AlphabeticIndexHolder {
        private AvatarImageView avatarView;
        private TextView nameView;
        private TextView jobView;
        private RelativeLayout indexInfo;
        private TextView indexView;

        public SortContactHolder(View view) {
            super(view);
            this.avatarView = (AvatarImageView)view.findViewById(R.id.staff_avatar);
            this.nameView = (TextView)view.findViewById(R.id.staff_name);
            this.jobView = (TextView)view.findViewById(R.id.staff_main_job);
            this.indexInfo = (RelativeLayout)view.findViewById(R.id.rl_index_info);
            this.indexView = (TextView)view.findViewById(R.id.tv_index);
        }
    }
}
