/*
 * Shows one JobItem row per GroupJobListModel, taken from a list that setData fills. Each bind
 * gives the row its model and a new OrgClickListener. That listener passes the tapped organization
 * and job to the outside listener, with the row's adapter position at tap time. The outside
 * listener is read only when a tap happens, so setting it after binding still works, and with none
 * set taps are dropped.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.user.kit.widget.setting.JobItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A staff member's jobs, one JobItem a unit (its title row above its jobs); a tap on a job or a
 * unit title is reported with the row's position.
 */
public class JobListAdapter extends RecyclerView.Adapter<JobListAdapter.JobGroupHolder> {

    public interface OnJobClickListener {
        void onJobClick(Organization organization, Job job, int position);
    }

    private final Context context;
    private final List<GroupJobListModel> groups = new ArrayList<>();
    private OnJobClickListener onJobClickListener;

    public JobListAdapter(Context context) {
        this.context = context;
    }

    public void setOnJobClickListener(OnJobClickListener listener) {
        this.onJobClickListener = listener;
    }

    /** Replaces the shown groups; null shows none. */
    public void setData(List<GroupJobListModel> data) {
        // The adapter's own list is cleared and refilled rather than replaced, so later adds or
        // removes on the caller's list do not reach it. Every row is redrawn because no finer
        // change is known.
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public JobGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        JobItem item = new JobItem(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new JobGroupHolder(item);
    }

    @Override
    public void onBindViewHolder(final JobGroupHolder holder, int position) {
        holder.item.setJobModel(groups.get(position));
        // A fresh listener is set on each bind because rows are recycled. It reads
        // getAdapterPosition() at tap time instead of capturing position, so the position stays
        // right after rows move, and it is NO_POSITION (-1) if the row was removed.
        holder.item.setOnOrgClickListener(new JobItem.OrgClickListener() {
            @Override
            public void onOrgClick(Organization organization, Job job) {
                if (onJobClickListener != null) {
                    onJobClickListener.onJobClick(organization, job, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class JobGroupHolder extends RecyclerView.ViewHolder {
        final JobItem item;

        JobGroupHolder(JobItem item) {
            super(item);
            this.item = item;
        }
    }
}
