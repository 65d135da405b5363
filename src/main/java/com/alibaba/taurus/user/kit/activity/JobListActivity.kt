/*
 * Shows a vertical, divider-separated list of job entries passed in by the launching intent, and
 * opens the contact page for whichever job the user taps. onCreate reads the tenant id, staff id,
 * staff code, job list and title from the intent and validates them. It then hands the list to a
 * JobListAdapter and registers the activity as that adapter's click listener. Taps come back
 * through onJobClick, which depends on the tenant id and staff code stored during onCreate.
 */
package com.alibaba.taurus.user.kit.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.bundle.contact.model.GroupJobListModel
import com.alibaba.dinggov.bundle.contact.model.Job
import com.alibaba.dinggov.bundle.contact.model.Organization
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.kit.adapter.JobListAdapter
import taurus.ContactNavigator
import taurus.OrganizationUtil
import taurus.Refresher
import taurus.ResourceIds9

class JobListActivity : BaseActionBarActivity<Refresher>(), JobListAdapter.OnJobClickListener {
    private var tenantId: String? = null
    private var staffId: String? = null
    private var staffCode: String? = null
    private var jobList: ArrayList<GroupJobListModel>? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: JobListAdapter

    companion object {
    }

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_organization_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(ResourceIds9.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        //设置分隔线
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val drawable = getDrawable(ResourceIds9.drawable.divider_contact_home_fragment) as Drawable
        itemDecoration.setDrawable(drawable)
        recyclerView.addItemDecoration(itemDecoration)

        tenantId = intent.getStringExtra("tenlentId")
        staffId = intent.getStringExtra("staffId")
        // The safe cast yields null when the extra is absent or is not an ArrayList, and the check
        // below rejects that null.
        jobList = intent.getSerializableExtra("jobList") as? ArrayList<GroupJobListModel>
        staffCode = intent.getStringExtra("staffCode")
        title = intent.getStringExtra("title")
        // A missing tenant or staff id, a null or empty job list, or a null or empty staff code
        // shows a parameter-error toast and finishes the activity; jobList?.isEmpty()!! cannot
        // throw because the short-circuit catches the null list first.
        if (tenantId == null || staffId == null || jobList == null || jobList?.isEmpty()!! || TextUtils.isEmpty(staffCode)) {
            ToastUtil.showToast(this, resources.getString(ResourceIds9.string.profile_param_error))
            finish()
        }
        adapter = JobListAdapter(this);
        adapter.setOnJobClickListener(this)
        recyclerView.adapter = adapter;
        adapter.setData(jobList)
        // Replaces the action bar's left area with a back label that shows the contacts tab
        // string.
        val leftCustomView: View = LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left, null)
        val back = leftCustomView.findViewById<TextView>(ResourceIds9.id.tv_back)
        back.setText(ResourceIds9.string.tab_contact)
        setLeftCustomView(leftCustomView)
    }

    /**
     * Called by the adapter for a tapped row. It turns the job and its organization into a path
     * list through OrganizationUtil and opens the contact page scoped to that unit range. Both
     * arguments and the stored tenantId are non-null asserted here.
     */
    override fun onJobClick(organization: Organization?, job: Job?, position: Int) {
        var pathList = OrganizationUtil.getOrgPath(job!!, organization!!)
        ContactNavigator.openContactPageByUnitRange(this,
            tenantId!!,
            staffCode,
            pathList,
            false)
    }

}
