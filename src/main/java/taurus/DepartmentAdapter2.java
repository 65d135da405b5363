/*
 * Lists the jobs of one organization group as setting-item rows. Each row is titled with the name
 * of the first organization in that job's organization line. Jobs are appended through setJobs,
 * and only rows with at least one organization forward clicks to the JobClickListener.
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

public class DepartmentAdapter2 extends RecyclerView.Adapter {
    private JobClickListener listener;
    private List<Job> jobs = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((DepartmentViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public void setJobs(List<Job> jobs2) {
        if (jobs2 != null) {
            // Jobs are appended to those already held, not replacing them. A null list adds
            // nothing but still triggers a full rebind.
            this.jobs.addAll(jobs2);
        }
        notifyDataSetChanged();
    }

    public DepartmentViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(AppResources3.LayoutResource.view_contact_home_department_item, parent, false);
        return new DepartmentViewHolder(itemView);
    }

    public void bindHolder(DepartmentViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Row count equals the number of held jobs, so positions index straight into jobs.
        return this.jobs.size();
    }

    class DepartmentViewHolder extends RecyclerView.ViewHolder {
        CommonSettingItem settingItem;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            this.settingItem = (CommonSettingItem) itemView.findViewById(AppResources3.IdResource.item_department);
        }

        public void bind(int index) {
            String orgName;
            Job job = DepartmentAdapter2.this.jobs.get(index);
            if (job == null) {
                return;
            }
            // organizationLine must not be null. Without organizations the title is empty and the
            // row has no click listener.
            if (job.organizationLine.organizations == null || job.organizationLine.organizations.size() <= 0) {
                orgName = "";
                this.settingItem.setOnClickListener(null);
            } else {
                orgName = job.organizationLine.organizations.get(0).getName();
                Organization organization = job.organizationLine.organizations.get(0);
                // The listener is set again on every bind because holders are recycled. Rows
                // without organizations had it cleared in the branch above.
                this.settingItem.setOnClickListener((view) -> DepartmentViewHolder.this.onJobClick(job, view));
            }
            this.settingItem.setTitle(orgName);
        }

        private void onJobClick(Job job, View view) {
            // setListener must have been called before a row with organizations is clicked,
            // because the listener is used without a null check.
            DepartmentAdapter2.this.listener.onJobDeptItemClick(view, job);
        }
    }

    public void setListener(JobClickListener listener2) {
        this.listener = listener2;
    }

    public interface JobClickListener {
        void onJobDeptItemClick(View view, Job job);
    }
}
