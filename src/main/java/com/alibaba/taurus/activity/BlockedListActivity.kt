/*
 * Shows a paged list of blocked users fed by three LiveData streams from BlockedViewModel.
 * onCreate registers the observers, builds the adapter and views, then requests the first page,
 * and pulling up requests further pages. Each page update replaces the adapter items and resets
 * the load-more footer, while each model emitted on blockedLiveData is dropped from the adapter.
 * Tapping a row opens that user's profile, and long-pressing asks for confirmation before the view
 * model removes the entry.
 */
package com.alibaba.taurus.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.alibaba.dinggov.bundle.contact.model.PageBlockedModel
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.activity.viewmodel.BlockedViewModel
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView
import com.alibaba.taurus.user.kit.adapter.BlockedListAdapter

import taurus.BlockedListState
import taurus.Refresher
import taurus.ResourceIds9
import taurus.Router

/**
 * 黑名单列表Activity
 */

class BlockedListActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var pullToRefreshRecycleView: PullToRefreshRecycleView
    /**
     * Assigned in initViewModel, which onCreate runs before anything else uses it.
     */
    lateinit var viewModel: BlockedViewModel
    private lateinit var loadingView: ProgressBar
    private lateinit var emptyLayout: ViewGroup

    /**
     * Created in onCreate after the observers are registered. LiveData delivers values only once
     * the activity is started, so no observer reaches it before it exists.
     */
    lateinit var adapter: BlockedListAdapter

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_blocked_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle()
        initViewModel()

        adapter = BlockedListAdapter(this)
        adapter.setListener(object : BlockedListAdapter.BlockedItemListener{
            override fun onItemClick(model: PageBlockedModel.BlockedModel, position: Int) {
                openProfile(model)
            }

            override fun onItemLongClick(model: PageBlockedModel.BlockedModel, position: Int) {
                showRemoveDialog(model)
            }
        })

        setLeftCustomView(LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left_privacy, null))
        // Each !! asserts that the id exists in the current layout, and a missing view throws
        // here.
        pullToRefreshRecycleView = findViewById(ResourceIds9.id.blocked_list)!!
        loadingView = findViewById(ResourceIds9.id.progress_loading_view)!!
        val recyclerView = pullToRefreshRecycleView.refreshableView
        emptyLayout = findViewById(ResourceIds9.id.empty_bg_layout)!!

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The first load passes false, while the pull-up listener below passes true for later
        // pages.
        viewModel.loadBlockedList(false)

        // Lets scrolling to the end of the list trigger onPullUpToRefresh, which loads the next
        // page.
        pullToRefreshRecycleView.setScrollLoadEnabled(true)
        pullToRefreshRecycleView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListenerAdapter<RecyclerView>() {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                super.onPullUpToRefresh(refreshView)

                viewModel.loadBlockedList(true)
            }

        })
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(BlockedViewModel::class.java)
        viewModel.blockedLiveData.observe(this, Observer { model: PageBlockedModel.BlockedModel? ->
            model?.let {
                addModel(model)
            }
        })

        viewModel.loadingLiveData.observe(this, Observer { loading:Boolean? ->
            loading?.let {
                if(loading) {
                    loadingView.visibility = View.VISIBLE
                } else {
                    loadingView.visibility = View.GONE
                }
            }
        })

        // Each page update replaces the whole item list, ends the pending load-more and sets from
        // hasUpdate whether more pages remain.
        viewModel.pageLiveData.observe(this, Observer { pageUpdateModel: BlockedListState? ->
            pageUpdateModel?.let {
                adapter.setItems(pageUpdateModel.blockedList)
                pullToRefreshRecycleView.onPullUpLoadMoreComplete()
                pullToRefreshRecycleView.setHasMoreData(pageUpdateModel.hasUpdate, false)
                refreshEmptyState()
            }
        })
    }

    private fun setupTitle() {
        setTitle(getString(ResourceIds9.string.page_title_blocked))
    }

    /**
     * Only the positive button calls removeBlocked, and this method leaves the adapter untouched.
     */
    private fun showRemoveDialog(model: PageBlockedModel.BlockedModel) {
        TaurusAppcompatDialog.Builder(this)
                .setMessage(getString(ResourceIds9.string.page_remove_blocked))
                .setPositiveButton(ResourceIds9.string.user_sure, DialogInterface.OnClickListener { _,
                                                                                              _ ->
                    viewModel.removeBlocked(model)
                })
                .setNegativeButton(ResourceIds9.string.user_cancel, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                .create()
                .show()
    }

    private fun openProfile(model: PageBlockedModel.BlockedModel) {
        // The user id is passed as a string under the staffId key.
        Router.getInstance().build("/user/profile.html").withString("staffId", model.userId.toString()).navigation(this)
    }

    /**
     * Removes the emitted model from the adapter, then updates the empty state.
     */
    private fun addModel(model: PageBlockedModel.BlockedModel) {
        adapter.removeBlockedModel(model)
        refreshEmptyState()
    }

    /**
     * Called after both page replacement and single removals, so the empty layout always matches
     * the adapter's current contents.
     */
    private fun refreshEmptyState() {
        if(adapter.isEmpty2) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }
}
