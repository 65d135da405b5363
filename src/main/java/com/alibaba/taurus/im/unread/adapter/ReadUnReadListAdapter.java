/*
 * Lists the users of one read/unread tab. It has two modes. In normal mode, tapping a row opens
 * that user's profile. In select mode, a Header placeholder is inserted at position 0 and drawn as
 * a "select all" row. Users picked so far are tracked in selectedIds, and users whose model is not
 * selectable are tracked in disabledIds. Every change is mirrored into the view model's live data,
 * and the adapter also observes that live data to rebuild its selection. View type 0 is the header
 * and 1 is a user row.
 */
package com.alibaba.taurus.im.unread.adapter;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.im.unread.ReadUnReadListModel;
import com.alibaba.taurus.im.unread.ReadUnreadListViewModel;
import com.alibaba.taurus.im.unread.widget.ReadUnReadItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taurus.DingMessageUtils;
import taurus.R;
import taurus.Router;

public class ReadUnReadListAdapter extends RecyclerView.Adapter<ReadUnReadListAdapter.ReadUnReadViewHolder> {
    private Activity activity;
    private List<ReadUnReadListModel> models;
    private String type;
    private String cid;
    private boolean selectMode;
    private ReadUnreadListViewModel viewModel;
    /**
     * User ids currently selected. Rows are matched by user id, not by position.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * User ids that cannot be selected. Ids are added by setData and appendData and are not
     * removed anywhere in this class.
     */
    private Set<String> disabledIds = new HashSet<>();

    @Override
    public void onBindViewHolder(ReadUnReadViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ReadUnReadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ReadUnReadListAdapter(Activity activity, String type, String cid) {
        this.activity = activity;
        this.type = type;
        this.models = new ArrayList<>();
        this.cid = cid;
    }

    /**
     * Keeps the caller's list object itself, so a later appendData adds into that same list. A
     * null list leaves everything unchanged.
     */
    public void setData(List<ReadUnReadListModel> models) {
        if (models != null) {
            this.models = models;
            for (ReadUnReadListModel model : models) {
                if (!model.isCanSelected()) {
                    disabledIds.add(model.getUserId());
                }
            }
            notifyDataSetChanged();
        }
    }

    public void appendData(List<ReadUnReadListModel> models) {
        if (models != null) {
            this.models.addAll(models);
            for (ReadUnReadListModel model : models) {
                if (!model.isCanSelected()) {
                    disabledIds.add(model.getUserId());
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(boolean selectMode, ReadUnreadListViewModel viewModel) {
        this.selectMode = selectMode;
        this.viewModel = viewModel;
        // The header is added or removed only when the list has rows, and never twice, because the
        // first row is checked first.
        if (models.size() > 0) {
            ReadUnReadListModel model = models.get(0);
            // A "select all" header row is shown only in select mode
            if (selectMode) {
                if (!(model instanceof Header)) {
                    models.add(0, new Header());
                }
            } else {
                if (model instanceof Header) {
                    models.remove(0);
                }
            }
        }
        // Entering select mode preselects every selectable user and pushes them to the view model.
        syncSelectedItems();
        notifyDataSetChanged();
        if (this.viewModel != null) {
            // Ties the observer to the activity's lifecycle, so the activity must be a
            // LifecycleOwner.
            this.viewModel.getReadUnreadListLiveData().observe((LifecycleOwner) activity, new Observer<Object>() {
                @Override
                public void onChanged(Object value) {
                    // Rebuilds selectedIds from the live data's set, keeping only selectable
                    // users, then redraws every row.
                    Set<ReadUnReadListModel> data = (Set<ReadUnReadListModel>) value;
                    if (data != null) {
                        selectedIds.clear();
                        for (ReadUnReadListModel model : data) {
                            if (model.isCanSelected()) {
                                selectedIds.add(model.getUserId());
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private void syncSelectedItems() {
        if (selectMode) {
            for (ReadUnReadListModel model : models) {
                // Rows without a user id, or that are not selectable, are never preselected.
                if (model.getUserId() != null && model.isCanSelected()) {
                    selectedIds.add(model.getUserId());
                }
            }
            if (viewModel != null && models.size() > 0) {
                List<ReadUnReadListModel> items = new ArrayList<>(models);
                // Drop the header row
                items.remove(0);
                viewModel.getReadUnreadListLiveData().addItems(items);
            }
        }
    }

    /**
     * The header row inflates the select-all layout. Each user row is a bare LinearLayout, which
     * ItemViewHolder fills with a ReadUnReadItemView.
     */
    public ReadUnReadViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_unread_select_all, parent, false);
            return new SelectAllViewHolder(itemView);
        } else {
            LinearLayout itemView = new LinearLayout(parent.getContext());
            return new ItemViewHolder(itemView);
        }
    }

    public void bindItem(ReadUnReadViewHolder holder, int position) {
        if (holder instanceof SelectAllViewHolder) {
            // The select-all row looks selected when selected plus disabled users cover every row
            // but the header. For example, 5 rows with 1 disabled and 3 selected gives 3 + 1 == 4.
            holder.itemView.setSelected(selectedIds.size() + disabledIds.size() == models.size() - 1);
            holder.itemView.setOnClickListener(this::onSelectAllClick);
        } else {
            ReadUnReadListModel model = models.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.readItemView.setData(selectMode, model.getRealName(), model.getName(),
                    model.getAvatar(), model.getDomainTag(),
                    model.getClickStatus(), model.isCanSelected());
            itemViewHolder.readItemView.setSelected(selectedIds.contains(model.getUserId()));
            itemViewHolder.readItemView.setOnItemClickListener((v) -> onItemClick(model, itemViewHolder, v));
        }
    }

    private void onSelectAllClick(View v) {
        // Everything selectable is already selected: clear the selection
        if (selectedIds.size() == models.size() - 1 - disabledIds.size()) {
            selectedIds.clear();
            if (viewModel != null) {
                viewModel.getReadUnreadListLiveData().clear();
            }
        } else {
            for (ReadUnReadListModel model : models) {
                if (model.getUserId() == null || !model.isCanSelected()) {
                    continue;
                }
                selectedIds.add(model.getUserId());
                if (viewModel != null) {
                    viewModel.getReadUnreadListLiveData().addItem(model);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void onItemClick(ReadUnReadListModel model, ItemViewHolder itemViewHolder, View v) {
        if (selectMode) {
            // Unselectable rows cannot be toggled. They only show a toast.
            if (!model.isCanSelected()) {
                ToastUtil.showToast(activity, DingMessageUtils.formatWithDingAlias(
                        activity.getString(R.string.ding_send_check_fail)));
                return;
            }
            // The view is flipped from the current membership before the set changes. A user not
            // yet in the set is shown as selected and then added.
            itemViewHolder.readItemView.setSelected(!selectedIds.contains(model.getUserId()));
            if (selectedIds.contains(model.getUserId())) {
                selectedIds.remove(model.getUserId());
                if (viewModel != null) {
                    viewModel.getReadUnreadListLiveData().removeItem(model);
                }
            } else {
                selectedIds.add(model.getUserId());
                if (viewModel != null) {
                    viewModel.getReadUnreadListLiveData().addItem(model);
                }
            }
        } else {
            // Outside select mode, a tap routes to the user profile page with the user id as
            // staffId and the adapter's cid.
            Router.getInstance().build("/user/profile.html")
                    .withString("staffId", model.getUserId())
                    .withString("cid", cid)
                    .navigation(itemViewHolder.readItemView.getContext());
        }
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the Header placeholder gets type 0, which createItemViewHolder turns into the
        // select-all row.
        return models.get(position) instanceof ReadUnReadListAdapter.Header ? 0 : 1;
    }

    /**
     * Placeholder model that marks the select-all row. All its constructor arguments are null.
     */
    public static class Header extends ReadUnReadListModel {
        public Header() {
            super(null, null, null, null, null);
        }
    }

    static class ReadUnReadViewHolder extends RecyclerView.ViewHolder {

        public ReadUnReadViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class SelectAllViewHolder extends ReadUnReadViewHolder {

        SelectAllViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends ReadUnReadViewHolder {
        private ReadUnReadItemView readItemView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The item view is created in code and added to the row's LinearLayout, so bindItem
            // reaches it through readItemView.
            readItemView = new ReadUnReadItemView(itemView.getContext());
            ((LinearLayout) itemView).addView(readItemView);
        }
    }
}
