/*
 * Lists organization hits from a search as one section. setSearchResults keeps only models with
 * organization data, and onCreateViewHolder always inflates the org row. bindOrgViewHolder fills
 * the department view, shows the section label on the row the base class reports as the section
 * start, and forwards taps to onItemClick. OrgViewHolder is also used by
 * ComplexSearchMixedAdapter, which also inflates its more stub and sets moreInfoView; this adapter
 * leaves both untouched.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.taurus.components.complexsearch.adapter.SearchComplexSearchResultBaseAdapter;
import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.widget.SearchDepartmentItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:搜索结果列表，组织
 */
public class ComplexSearchOrgAdapter extends SearchComplexSearchResultBaseAdapter {

    public ComplexSearchOrgAdapter(List list) {
        super(list);
    }

    @Override
    public void setSearchResults(List list) {
        // A null list does nothing; otherwise items are cleared and only models with organization
        // data are kept, in input order.
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            for (Object item : list) {
                SearchComplexModel model = (SearchComplexModel) item;
                if (model.getOrganization() != null) {
                    items.add(model);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createOrgViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createOrgViewHolder is the only factory used here.
        bindOrgViewHolder((OrgViewHolder) holder, position);
    }

    public OrgViewHolder createOrgViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_org_item, null);
        return new OrgViewHolder(view);
    }

    public void bindOrgViewHolder(OrgViewHolder viewHolder, final int position) {
        final SearchComplexModel m = (SearchComplexModel) this.items.get(position);
        // A ViewStub can be inflated only once, so the label view is cached on the holder and
        // reused after recycling.
        if (viewHolder.labelView == null) {
            viewHolder.labelView = viewHolder.labelStub.inflate();
        }
        viewHolder.labelView.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
        viewHolder.orgItemView.setData(m.getOrganization());
        // The lambda captures this bind's position and model; rebinding the holder replaces it.
        viewHolder.orgItemView.setOnClickListener(view -> this.onOrgItemClick(position, m, view));
    }

    private void onOrgItemClick(int position, SearchComplexModel model, View view) {
        this.onItemClick(view, position, model);
    }

    static class OrgViewHolder extends RecyclerView.ViewHolder {
        ViewStub labelStub, moreStub;
        SearchDepartmentItemView orgItemView;
        View labelView, moreView;
        TextView moreInfoView;

        OrgViewHolder(View itemView) {
            super(itemView);
            this.labelStub = itemView.findViewById(R.id.contact_complex_search_org_label_view_stub);
            this.moreStub = itemView.findViewById(R.id.contact_complex_search_org_more_view_stub);
            this.orgItemView = itemView.findViewById(R.id.contact_complex_search_org_view);
        }
    }
}
