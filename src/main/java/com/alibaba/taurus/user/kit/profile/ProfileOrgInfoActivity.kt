/*
 * Shows one profile sub-page as a form list and keeps it up to date after a field is edited on
 * another page. onCreate registers a ProfileRefreshMessage listener, reads the SubPageData from
 * the intent and fills a FormAdapter from its item groups. The listener only records the latest
 * edited item. onResume swaps that item into the page data and rebuilds the list, and onDestroy
 * removes the listener.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import taurus.ActivityHost
import taurus.FormAdapter
import taurus.FormItem
import taurus.EventListener2
import taurus.R
import taurus.Refresher
import taurus.TaurusLog
import taurus.TaurusSdk

public class ProfileOrgInfoActivity : BaseActionBarActivity<Refresher>(), ActivityHost {

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_org_info
    }

    private lateinit var mAdapter: FormAdapter

    private lateinit var subPageData: SubPageData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is registered before the page data check, and onDestroy removes it whether
        // or not the page loaded.
        TaurusSdk.addEventListener(ProfileRefreshMessage::class.java, refreshListener)
        val backView: View = LayoutInflater.from(this).inflate(R.layout.view_action_bar_left, null)
        (backView.findViewById<View>(R.id.tv_back) as TextView).setText(R.string.my_profile)
        setLeftCustomView(backView)
        // A missing PROFILE_SUB_PAGE extra closes the page before the adapter is built.
        val pageData: SubPageData? =
            intent.getSerializableExtra("PROFILE_SUB_PAGE") as SubPageData?
        if (pageData == null) {
            finish()
            TaurusLog.logError("ProfileOrgInfoActivity", "userBean is null")
            return
        }
        subPageData = pageData
        // The title is set only when the sub-page provides one.
        subPageData.subPageTitle?.let { setTitle(it, View.GONE) }
        mAdapter = FormAdapter(this)
        val recyclerView: FormContainer = findViewById(R.id.form_recycler)
        recyclerView.setAdapter(mAdapter)
        populateAdapter()
    }

    /**
     * Latest edited item from a refresh message; a later message overwrites an earlier one, so
     * only the last edit before resume is applied.
     */
    private var updatedItem: ProfileUserData.ItemInfoBean? = null
    private var needsRefresh = false
    private val refreshListener: EventListener2<ProfileRefreshMessage> =
        object : EventListener2<ProfileRefreshMessage> {
            // Messages with isRefresh false are ignored and never clear a pending refresh.
            override fun onMessage(profileRefreshMessage: ProfileRefreshMessage) {
                if (profileRefreshMessage.isRefresh) {
                    needsRefresh = profileRefreshMessage.isRefresh
                    updatedItem = profileRefreshMessage.itemInfoBean
                }
            }
        }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // swap the edited item for its updated copy
            subPageData.itemGroupExt.forEach { info ->
                val items = info.itemModels.map { item ->
                    if (TextUtils.equals(item.itemCode, updatedItem?.itemCode) &&
                        TextUtils.equals(item.itemTitle, updatedItem?.itemTitle)
                    ) {
                        // An item is replaced only when both its itemCode and its itemTitle equal
                        // those of the edited copy.
                        updatedItem
                    } else item

                }
                // Each group's list is cleared and refilled in place, so the new value stays in
                // subPageData for later rebuilds.
                info.itemModels.clear()
                info.itemModels.addAll(items)
            }

            // Reset before the rebuild, so a resume with no new message leaves the list as it is.
            needsRefresh = false
            populateAdapter()
        }
    }


    /**
     * Builds the rows fresh from subPageData; groups A with two items and B with one give A1, A2,
     * title B, B1. A title row is added only once the list has rows, so an empty first group also
     * hides the second group's title.
     */
    private fun populateAdapter() {
        val list: MutableList<FormItem> = ArrayList<FormItem>()
        subPageData.itemGroupExt.forEach { info ->
            // the first group has no title row
            if (list.isNotEmpty()) {
                val titleItem: FormItem = FormItem.newTitleItem(info.groupTitle)
                list.add(titleItem)
            }
            var formItems: List<FormItem> = info.itemModels.map { item ->
                FormItem(item)
            }
            list.addAll(formItems)
        }
        mAdapter.setItems(list)
    }

    override fun onDestroy() {
        TaurusSdk.removeEventListener(ProfileRefreshMessage::class.java, refreshListener)
        super.onDestroy()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun release() {
    }

    /**
     * Redraws the current rows without rebuilding them from subPageData.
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
