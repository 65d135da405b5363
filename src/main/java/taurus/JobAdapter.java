/*
 * Lists jobs in a RecyclerView, one row per job, each titled with the first organization in that
 * job's organization line. onCreateViewHolder and onBindViewHolder route to the typed
 * createItemViewHolder and bindItemViewHolder. The holder reads the adapter's jobs list by
 * position, and a row tap passes that first organization and its job to the listener set through
 * setClickListener.
 */
package taurus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.bundle.contact.model.Job;
import com.alibaba.dinggov.bundle.contact.model.Organization;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import java.util.ArrayList;
import java.util.List;

public class JobAdapter extends RecyclerView.Adapter {

    /**
     * Only addJobs changes this list, and it only appends, so earlier jobs stay at their
     * positions.
     */
    private List<Job> jobs = new ArrayList<>();
    private OnOrganizationClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast matches onCreateViewHolder, which only ever creates a JobViewHolder.
        bindItemViewHolder((JobViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public void addJobs(List<Job> jobs) {
        this.jobs.addAll(jobs);
        // A full refresh, since the appended range is not reported separately.
        notifyDataSetChanged();
    }

    public JobViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new JobViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_view, parent, false));
    }

    public void bindItemViewHolder(JobViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    public void setClickListener(OnOrganizationClickListener clickListener) {
        this.clickListener = clickListener;
    }


    class JobViewHolder extends RecyclerView.ViewHolder {

        CommonSettingItem settingItem;

        public JobViewHolder(View itemView) {
            super(itemView);
            settingItem = itemView.findViewById(R.id.item_unit);
        }

        public void bind(int position) {
            Job job = jobs.get(position);
            if (job == null) {
                return;
            }
            String orgName = "";
            // Cleared first so that a recycled row does not keep the previous job's handler. A job
            // with no organizations ends up with an empty title and no tap action.
            settingItem.setOnClickListener(null);
            if (job.organizationLine.organizations != null && job.organizationLine.organizations.size() > 0) {
                orgName = job.organizationLine.organizations.get(0).getName();
                Organization org = job.organizationLine.organizations.get(0);
                settingItem.setOnClickListener((v) -> {
                    onItemClick(org, job, v);
                });
            }
            settingItem.setTitle(orgName);
        }

        private void onItemClick(Organization org, Job job, View v) {
            // Forwards to the listener set through setClickListener, with the organization
            // captured when the row was bound.
            clickListener.onItemClick(org, job);
        }
    }

    public interface OnOrganizationClickListener {

        void onItemClick(Organization organization, Job job);
    }
}
