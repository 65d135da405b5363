package com.alibaba.taurus.components.complexsearch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.taurus.models.SearchComplexModel;
import com.alibaba.taurus.widget.SearchStaffItemNewView;

import java.util.ArrayList;
import java.util.List;

import taurus.R;
import taurus.StaffInfo;

/**
 * Desc:搜索结果列表，人员
 */
public class SearchComplexSearchStaffResultAdapter extends SearchComplexSearchResultBaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Lists only staff results, with a label on the section's first row and no "more" row.
     */
    public SearchComplexSearchStaffResultAdapter(List<SearchComplexModel> list) {
        super(list);
    }

    @Override
    public void setSearchResults(List<SearchComplexModel> list) {
        // A null list leaves the current items unchanged. Models without a staff are dropped.
        if (list != null) {
            if (this.items == null) this.items = new ArrayList<>(list.size());
            else items.clear();
            for (SearchComplexModel model : list) {
                if (model.getStaff() != null) {
                    items.add(model);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_complex_search_staff_item, null);
        return new StaffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StaffViewHolder viewHolder = (StaffViewHolder) holder;
        final SearchComplexModel m = this.items.get(position);
        if (viewHolder.labelView == null) {
            viewHolder.labelView = viewHolder.labelStub.inflate();
        }
        viewHolder.labelView.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
        bindStaffView(viewHolder.staffItemView, m);
        viewHolder.staffItemView.setOnItemClickListener((view, type) -> onStaffAction(m, view, type));
        viewHolder.staffItemView.setOnClickListener(view -> onItemClick(view, position, m));
    }

    /** The staff item's buttons, as codes: phoneCall 0, sendMsg 1, profile 2. */
    private void onStaffAction(SearchComplexModel model, View view, String actionType) {
        if (this.staffListener == null) {
            return;
        }
        if (SearchStaffItemNewView.ItemKey.PHONE_CALL.equals(actionType)) {
            this.staffListener.onStaffOperate(view, model.getStaff(), 0);
        } else if (SearchStaffItemNewView.ItemKey.SEND_MSG.equals(actionType)) {
            this.staffListener.onStaffOperate(view, model.getStaff(), 1);
        } else if (SearchStaffItemNewView.ItemKey.PROFILE.equals(actionType)) {
            this.staffListener.onStaffOperate(view, model.getStaff(), 2);
        }
    }

    /**
     * What a tap on a staff row's buttons asks for: type 0 phone call, 1 send a message,
     * 2 open the profile.
     */
    public interface OnStaffOperateListener {
        void onStaffOperate(View view, StaffInfo staffInfo, int type);
    }

    /**
     * Shared with the mixed adapter, which inflates moreStub lazily. labelView and moreView stay
     * null until their stubs are inflated.
     */
    public static class StaffViewHolder extends RecyclerView.ViewHolder {
        public ViewStub labelStub, moreStub;
        public SearchStaffItemNewView staffItemView;
        public View labelView, moreView;
        public TextView moreInfoView;

        public StaffViewHolder(View itemView) {
            super(itemView);
            this.labelStub = itemView.findViewById(R.id.contact_complex_search_staff_label_view_stub);
            this.moreStub = itemView.findViewById(R.id.contact_complex_search_staff_more_view_stub);
            this.staffItemView = itemView.findViewById(R.id.contact_complex_search_staff_view);
        }
    }
}
