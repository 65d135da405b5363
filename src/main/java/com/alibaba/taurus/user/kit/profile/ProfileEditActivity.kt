/*
 * Shows a staff member's profile as swipeable tabs, one EditTabFragment per ItemInfoBean in the
 * "TabsList" group. onCreate reads staffId, asks ProfileEditViewModel for the cached and then the
 * fresh profile, and observes loading to toggle the progress view and profileData to rebuild the
 * tabs. A ProfileRefreshMessage listener, registered in onCreate and removed in onDestroy, sets
 * needsRefresh. onResume reloads while that flag is set, and loadTabs clears it once tabs are
 * rebuilt.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.viewmodel.ProfileEditViewModel

import kotlinx.android.synthetic.main.activity_profile_edit.*

import taurus.ActivityHost
import taurus.EventListener2
import taurus.Event2
import taurus.Refresher
import taurus.ResourceIds9
import taurus.TabPagerAdapter2
import taurus.TaurusLog4
import taurus.TaurusSdk

class ProfileEditActivity : BaseActionBarActivity<Refresher>() , ActivityHost{

    override fun getLayoutId() = ResourceIds9.layout.activity_profile_edit
    lateinit var viewModel: ProfileEditViewModel
    private lateinit var fragments: Array<Fragment?>
    private lateinit var titles: Array<String>
    private var staffId: String? = null
    private var needsRefresh = false

    private val TAG = "ProfileEditActivity"
    private var tabItems = ArrayList<ProfileUserData.ItemInfoBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceIds9.string.my_profile)
        viewModel = ViewModelProviders.of(this).get(ProfileEditViewModel::class.java)

        // Without a staffId extra nothing is loaded, and onResume never reloads either.
        intent?.let {
            staffId = it.getStringExtra("staffId")
            staffId?.run {
                viewModel.loadCachedProfile(this)
                viewModel.loadProfile(this)
            }
        }
        TaurusSdk.addEventListener(ProfileRefreshMessage::class.java, refreshListener)

        viewModel.loading.observe(this, Observer {
            // Comparing with true treats a null value as "not loading" and hides the progress
            // view.
            if (it == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })

        viewModel.profileData.observe(this, Observer {
            it?.let { profile -> loadTabs(profile) }
        })
    }



    override fun onResume() {
        super.onResume()
        // The flag stays set until loadTabs runs, so every resume before new data arrives triggers
        // another load.
        if (needsRefresh) {
            staffId?.let {
                viewModel.loadProfile(it)
            }
        }
    }

    private fun setupViewPager() {
        viewPager?.removeAllViews()
        for (index in fragments.indices) {
            // fragments was sized to tabItems in loadTabs, so the indices line up with tabItems
            // and titles.
            fragments[index] = EditTabFragment().newInstance(tabItems[index])
        }

        try {
            // Setting the limit to the page count keeps every tab's fragment alive instead of
            // recreating it on swipe.
            viewPager?.offscreenPageLimit = fragments.size
            viewPager?.adapter = TabPagerAdapter2(supportFragmentManager, fragments, titles)
            tab_layout?.setupWithViewPager(viewPager)
        } catch (e: Exception){
            // Adapter or tab setup failures are logged under TAG instead of crashing the screen.
            TaurusLog4.logThrowable(TAG,"setAdapter error",e)
        }
    }

    private fun loadTabs(data: ProfileUserData) {
        data.groups?.let {
            for (group in it) {
                // Each matching group clears tabItems first, so if two groups are "TabsList" only
                // the last one's items remain. If none match, the previous tabs are rebuilt
                // unchanged.
                if (TextUtils.equals(group.location, "TabsList")) {
                    tabItems.clear()
                    val groupModels: List<ProfileUserData.ItemInfoBean> = group.itemModels
                    tabItems.addAll(groupModels)
                }
            }
        }

        val newTitles = ArrayList<String>()

        for (tab in tabItems) {
            newTitles.add(tab.itemTitle)
        }

        // Fresh null slots are created for each rebuild; setupViewPager fills them.
        fragments = arrayOfNulls(tabItems.size)
        titles = newTitles.toTypedArray()

        setupViewPager()
        needsRefresh = false
    }

    private val refreshListener =  object : EventListener2<ProfileRefreshMessage> {
        override fun onMessage(event: ProfileRefreshMessage?) {
            val eventRefresh:ProfileRefreshMessage = event as ProfileRefreshMessage
            // Only a true value sets the flag; false or null never clears it here.
            if (eventRefresh.isRefresh==true) {
               needsRefresh = eventRefresh.isRefresh
            }
        }
    }
    override fun getContext(): Context? {
        return this

    }

    override fun getActivity(): Activity? {
        return this
    }

    override fun showLoading() {
        progress_loading_view?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress_loading_view?.visibility = View.GONE
    }

    override fun getExtras(): Bundle? {
        // Always the same empty Bundle, created once per activity.
        return extraArguments
    }
    private val extraArguments = Bundle()

    override fun onDestroy() {
        super.onDestroy()
        TaurusSdk.removeEventListener(ProfileRefreshMessage::class.java,refreshListener)
    }

    override fun release() {
    }

    /** This page shows no form rows of its own, so there is nothing to redraw. */
    override fun refresh() {
    }

}
