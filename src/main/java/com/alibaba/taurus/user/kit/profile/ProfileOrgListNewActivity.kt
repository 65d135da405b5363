/*
 * Shows organization groups as form rows built once from the SubPageData passed in the intent.
 * Every group, the first included, gets a title row. An empty sub-page title falls back to the
 * other_organization string. On each resume the form container is handed to ViewPoster under the
 * key contactDetail, and the loading state goes through a CastServiceController.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import taurus.ActivityHost
import taurus.CastServiceController
import taurus.FormAdapter
import taurus.FormItem
import taurus.R
import taurus.Refresher
import taurus.TaurusLog
import taurus.ViewPoster

public class ProfileOrgListNewActivity : BaseActionBarActivity<Refresher>(), ActivityHost {

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_org_list_new
    }

    /**
     * Backs showLoading and hideLoading through its show and dismiss calls.
     */
    private val progressHelper = CastServiceController()
    private lateinit var mAdapter: FormAdapter


    private lateinit var subPageData: SubPageData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the PROFILE_SUB_PAGE extra the page closes before any view setup.
        val pageData: SubPageData? =
            intent.getSerializableExtra("PROFILE_SUB_PAGE") as SubPageData?
        if (pageData == null) {
            finish()
            TaurusLog.logError("ProfileConcernActivity", "userBean is null")
            return
        }
        subPageData = pageData
        // A null or empty subPageTitle falls back to the other_organization string.
        if (TextUtils.isEmpty(subPageData.subPageTitle)) {
            setTitle(R.string.other_organization)
        } else {
            setTitle(subPageData.subPageTitle)
        }
        mAdapter = FormAdapter(this)
        val recyclerView: FormContainer = findViewById(R.id.form_recycler)
        recyclerView.setAdapter(mAdapter)
        val list: MutableList<FormItem> = ArrayList<FormItem>()
        // Groups A with two items and B with one give the rows title A, A1, A2, title B, B1.
        subPageData.itemGroupExt.forEach { info ->
            val titleItem: FormItem = FormItem.newTitleItem(info.groupTitle)
            list.add(titleItem)
            var formItems: List<FormItem> = info.itemModels.map { item ->
                FormItem(item)
            }
            list.addAll(formItems)
        }
        mAdapter.setItems(list)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, passing the form container with the key
        // contactDetail.
        ViewPoster.postWhenReady(
            this, findViewById<FormContainer>(R.id.form_recycler),
            "contactDetail"
        )
    }

    override fun showLoading() {
        progressHelper.show(this, null)
    }

    override fun hideLoading() {
        progressHelper.dismiss()
    }

    override fun release() {
    }

    /**
     * Only redraws the existing rows; the list itself is built once in onCreate.
     */
    override fun refresh() {
        mAdapter.notifyDataSetChanged()
    }

    override fun getExtras(): Bundle? {
        return null
    }

    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }
}
