/*
 * Shows group-chat hits as a plain list, without section labels, more rows or the public-group
 * entry. It filters models the same way as ComplexSearchGroupAdapter and reuses that adapter's row
 * layout and GroupViewHolder. Binding only fills the group view and forwards its taps to the base
 * class's onItemClick.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.models.SearchComplexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:搜索，群聊列表
 *
 * @see ComplexSearchGroupAdapter
 */
public class ComplexSearchGroupListAdapter extends SearchComplexSearchResultBaseAdapter {
    public ComplexSearchGroupListAdapter(List list) {
        super(list);
    }

    @Override
    public void setSearchResults(List list) {
        // A null list does nothing; otherwise items are cleared and only models with a group list
        // are kept, in input order.
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getGroupList() != null) {
                    items.add(model);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createGroupViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createGroupViewHolder is the only factory used here.
        bindGroupViewHolder((ComplexSearchGroupAdapter.GroupViewHolder) holder, position);
    }

    public ComplexSearchGroupAdapter.GroupViewHolder createGroupViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_group_item, null);
        return new ComplexSearchGroupAdapter.GroupViewHolder(view);
    }

    /**
     * None of the holder's stubs are inflated and the divider is left as the layout defines it, so
     * the row shows just the group view.
     */
    public void bindGroupViewHolder(ComplexSearchGroupAdapter.GroupViewHolder viewHolder, final int position) {
        final SearchComplexModel m = (SearchComplexModel) this.items.get(position);
        viewHolder.groupItemView.setData(m.getGroupList());
        // The listener captures this bind's position and model; rebinding the holder replaces it.
        viewHolder.groupItemView.setOnClickListener(view -> this.onGroupItemClick(position, m, view));
    }

    private void onGroupItemClick(int position, SearchComplexModel model, View view) {
        this.onItemClick(view, position, model);
    }
}
