/*
 * A vertical layout that shows one group of jobs: a JobTtitleItem title row above a RecyclerView
 * listing the group's jobs through JobAdapter. setJobModel stores the model and calls update,
 * which either hides the whole view when the model is null or fills the title, the main-job marker
 * and a fresh adapter. Taps on job rows and on the title both reach the one OrgClickListener. A
 * title tap reports the first GOV_UNIT or GOV_TEMPORARY organization in the first job's
 * organization line.
 */
package com.alibaba.taurus.user.kit.widget.setting

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel
import com.alibaba.dinggov.bundle.contact.model.Job
import com.alibaba.dinggov.bundle.contact.model.Organization

import taurus.JobAdapter
import taurus.ResourceIds9

class JobItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle), View.OnClickListener {

    private lateinit var titleItem: JobTtitleItem
    private lateinit var recyclerView: RecyclerView
    /**
     * A null model means the whole item is GONE.
     */
    private var jobModel: GroupJobListModel? = null
    /**
     * Copied from the model in update and read by onClick, so a title tap does nothing until a
     * non-null model has been set.
     */
    private var jobs: List<Job>? = null
    private lateinit var adapter: JobAdapter
    private var onOrgClickListener: JobItem.OrgClickListener? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        this.orientation = VERTICAL
        // attachToRoot is true, so the inflated children become direct children of this layout and
        // the findViewById calls below can see them.
        LayoutInflater.from(context).inflate(ResourceIds9.layout.job_item, this, true)
        // The cast throws ClassCastException if the layout's item_title view is of another type.
        titleItem = findViewById<View>(ResourceIds9.id.item_title) as JobTtitleItem
        titleItem.setOnClickListener(this)

        recyclerView = findViewById<View>(ResourceIds9.id.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // This divider separates rows inside the list, while the SHOW_DIVIDER_MIDDLE setting below
        // draws the same drawable between the title and the list.
        itemDecoration.setDrawable(context.resources.getDrawable(ResourceIds9.drawable.divider_setting_item_padding_left_64dp))
        recyclerView.addItemDecoration(itemDecoration)

        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, ResourceIds9.drawable.divider_setting_item_padding_left_64dp)
    }

    fun update() {
        if (jobModel == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        jobs = jobModel!!.jobs
        titleItem.setTitle(jobModel!!.unitName)
        titleItem.isMainJob = jobModel!!.mainJob
        // A new adapter is built on every update, so the previous model's adapter and its rows are
        // dropped rather than appended to.
        adapter = JobAdapter()
        recyclerView.adapter = adapter
        adapter.addJobs(jobs)
        // The wrapper reads onOrgClickListener when a row is tapped, so a listener set after
        // update still receives row clicks.
        adapter.setClickListener(object : JobAdapter.OnOrganizationClickListener {
            override fun onItemClick(organization: Organization?, job: Job?) {
                onOrgClickListener?.onOrgClick(organization, job)
            }

        })
    }

    override fun onClick(v: View?) {
        if (v == titleItem) {
            // A null or empty job list produces no callback.
            if (jobs != null && !jobs!!.isEmpty()) {
                val job = jobs!![0]
                // Both !! throw NullPointerException if the first job has no organization line or
                // that line has no organization list.
                val organizations = job.organizationLine!!.organizations
                val size = organizations!!.size
                // Report the first unit-level organization in the job's organization line
                for (i in 0 until size) {
                    val type = organizations[i]?.type
                    // Only the first matching entry is reported. If no entry matches, the listener
                    // is not called.
                    if (type == "GOV_UNIT" || type == "GOV_TEMPORARY") {
                        onOrgClickListener?.onOrgClick(organizations[i], job)
                        return
                    }
                }
            }
        }
    }

    fun getJobModel(): GroupJobListModel? {
        return jobModel
    }

    fun getOnOrgClickListener(): JobItem.OrgClickListener? {
        return onOrgClickListener
    }

    /**
     * Every set refreshes the view at once, including setting null, which hides it.
     */
    fun setJobModel(jobModel: GroupJobListModel?) {
        this.jobModel = jobModel
        update()
    }

    fun setOnOrgClickListener(onOrgClickListener: OrgClickListener?) {
        this.onOrgClickListener = onOrgClickListener
    }

    interface OrgClickListener {
        fun onOrgClick(organization: Organization?, job: Job?)
    }

}
