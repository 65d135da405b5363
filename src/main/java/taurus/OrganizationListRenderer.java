/*
 * Fills a vertical LinearLayout with one inflated card per GroupJobListModel. Each card shows the
 * unit name, adds an icon when mainJob is set, and lists its jobs in a nested RecyclerView through
 * its own DepartmentAdapter2. The constructor and setGroups both build cards. setGroups first
 * removes all views, so the layout is rebuilt from the latest list. Tapping a card header reports
 * the group's first job through onJobSelected, and tapping a job row reports that job through
 * onJobAction, both to an optional OrganizationCallback.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel;
import com.alibaba.dinggov.bundle.contact.model.Job;

import java.util.List;

public class OrganizationListRenderer {
    private List<GroupJobListModel> groups;
    private OrganizationCallback listener;
    private LinearLayout organizationsView;

    public OrganizationListRenderer(List<GroupJobListModel> orgs, LinearLayout organizationsView2) {
        this.groups = orgs;
        this.organizationsView = organizationsView2;
        // A null list builds no cards.
        for (int i = 0; i < (orgs == null ? 0 : orgs.size()); i++) {
            addOrganizationView(i);
        }
    }

    public void addOrganizationView(int index) {
        final View orgItem = LayoutInflater.from(this.organizationsView.getContext()).inflate(AppResources3.LayoutResource.contact_organization_item_view, null);
        final OrganizationViewHolder organizationViewHolder = new OrganizationViewHolder(orgItem);
        GroupJobListModel groupJobListModel = this.groups.get(index);
        // A null group returns before its inflated view is added, so it leaves no card.
        if (groupJobListModel == null) {
            return;
        }
        organizationViewHolder.title.setText(groupJobListModel.unitName);
        final DepartmentAdapter2 departmentAdapter2 = new DepartmentAdapter2();
        organizationViewHolder.jobList.setAdapter(departmentAdapter2);
        List<Job> jobs = groupJobListModel.jobs;
        departmentAdapter2.setJobs(jobs);
        // Drawables are cleared first so that only main-job cards carry the icon.
        organizationViewHolder.title.setCompoundDrawables(null, null, null, null);
        if (groupJobListModel.mainJob) {
            // The inflater uses the container's context, so this cast requires the layout to live
            // in an Activity.
            Activity activity = (Activity) organizationViewHolder.itemView.getContext();
            if (activity != null) {
                Drawable drawable = activity.getResources().getDrawable(AppResources3.DrawableResource.icon_main_org);
                // setCompoundDrawables uses the drawable's bounds as given, so they are set to its
                // minimum size to make it visible.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                organizationViewHolder.title.setCompoundDrawables(null, null, drawable, null);
            }
        }
        // Listeners are attached only when the group has jobs, which keeps the jobs.get(0) in the
        // header handler in range. Both handlers read the callback at click time, so setListener
        // still works after the cards are built.
        if (jobs != null && jobs.size() > 0) {
            organizationViewHolder.root.setOnClickListener((view) -> OrganizationListRenderer.this.onOrganizationClick(jobs, view));
            departmentAdapter2.setListener((view, job) -> OrganizationListRenderer.this.onJobClick(view, job));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cards are stacked full width with an 8dp gap below each one.
        params.bottomMargin = DensityUtil.dpToPx(this.organizationsView.getContext(), 8.0f);
        this.organizationsView.addView(orgItem, params);
    }

    private void onOrganizationClick(List jobs, View view) {
        OrganizationCallback organizationCallback = this.listener;
        if (organizationCallback != null) {
            organizationCallback.onJobSelected(view, (Job) jobs.get(0));
        }
    }

    private void onJobClick(View view, Job job) {
        OrganizationCallback organizationCallback = this.listener;
        if (organizationCallback != null) {
            organizationCallback.onJobAction(view, job);
        }
    }

    public void setGroups(List<GroupJobListModel> groups2) {
        this.groups = groups2;
        this.organizationsView.removeAllViews();
        for (int i = 0; i < (groups2 == null ? 0 : groups2.size()); i++) {
            addOrganizationView(i);
        }
    }

    public void setListener(OrganizationCallback listener2) {
        this.listener = listener2;
    }

    public interface OrganizationCallback {
        void onJobAction(View view, Job job);

        void onJobSelected(View view, Job job);
    }

    static class OrganizationViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        RecyclerView jobList;
        TextView title;

        OrganizationViewHolder(View itemView) {
            super(itemView);
            this.root = (RelativeLayout) itemView.findViewById(AppResources3.IdResource.rel_root_organization);
            this.title = (TextView) itemView.findViewById(AppResources3.IdResource.tv_root_organization_name);
            this.jobList = (RecyclerView) itemView.findViewById(AppResources3.IdResource.department_recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.jobList.setLayoutManager(linearLayoutManager);
            // The 1 is the vertical orientation, so dividers are drawn between stacked job rows.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(itemView.getContext(), 1);
            itemDecoration.setDrawable(itemView.getContext().getResources().getDrawable(AppResources3.DrawableResource.divider_setting_item_padding_left_64dp));
            this.jobList.addItemDecoration(itemDecoration);
        }
    }
}
