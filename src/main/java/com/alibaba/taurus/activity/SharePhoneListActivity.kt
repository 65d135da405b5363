/*
 * Lists contacts related to phone sharing with paged loading, and lets the user open a contact's
 * profile or remove one after confirming. SharePhoneViewModel owns the data: the activity
 * subscribes to its three LiveData streams, asks for the first page on create and asks for more
 * when the user pulls up. Page results replace the adapter items and update the pull-to-refresh
 * footer, and the loading flag toggles the progress bar. Emissions on the per-contact stream go to
 * addContactToAdapter. Changes to the list end in updateEmptyView, which shows the placeholder
 * while the adapter is empty.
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

import com.alibaba.dinggov.bundle.contact.model.ContactModel
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.activity.viewmodel.SharePhoneViewModel
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshBase
import com.alibaba.taurus.uikit.widget.pullrefresh.PullToRefreshRecycleView
import com.alibaba.taurus.user.kit.adapter.SharePhoneListAdapter

import taurus.Refresher
import taurus.ResourceIds9
import taurus.Router

class SharePhoneListActivity : BaseActionBarActivity<Refresher>() {

    lateinit var adapter: SharePhoneListAdapter
    lateinit var viewModel: SharePhoneViewModel

    lateinit private var pullToRefreshRecycleView: PullToRefreshRecycleView
    lateinit private var loadingView: ProgressBar
    lateinit private var emptyLayout: ViewGroup

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_share_phone_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitle()
        // Observers are registered before the adapter and views are assigned. This works because
        // LiveData delivers values only once the activity is at least started, which is after
        // onCreate has finished assigning them.
        initViewModel()

        adapter = SharePhoneListAdapter(this)
        // A tap opens the contact's profile, and a long press asks for confirmation before
        // removal.
        adapter.setListener(object : SharePhoneListAdapter.SharePhoneItemListener {
            override fun onItemClick(model: ContactModel, position: Int) {
                navigateToProfile(model)
            }

            override fun onItemLongClick(model: ContactModel, position: Int) {
                showRemoveConfirm(model)
            }
        })

        val leftView = LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left_privacy, null)
        setLeftCustomView(leftView)

        // Each double-bang throws if the layout lacks the view, so all three ids must exist in the
        // layout.
        pullToRefreshRecycleView = findViewById(ResourceIds9.id.blocked_list)!!
        loadingView = findViewById(ResourceIds9.id.progress_loading_view)!!
        val recycleView = pullToRefreshRecycleView.refreshableView
        emptyLayout = findViewById(ResourceIds9.id.empty_bg_layout)!!
        recycleView.layoutManager = LinearLayoutManager(this)
        recycleView.adapter = adapter
        // The initial load passes false, and the pull-up listener below passes true.
        viewModel.loadContacts(false)

        // Scroll loading is enabled, and only the pull-up callback is overridden, so pull-down
        // keeps the SimpleOnRefreshListener behaviour.
        pullToRefreshRecycleView.setScrollLoadEnabled(true)
        pullToRefreshRecycleView.setOnRefreshListener(object : PullToRefreshBase.SimpleOnRefreshListener<RecyclerView>() {

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                super.onPullUpToRefresh(refreshView)

                viewModel.loadContacts(true)
            }
        })
    }

    private fun initTitle() {
        setTitle(getString(ResourceIds9.string.page_title_share_phone))
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this)[SharePhoneViewModel::class.java]
        // All three observers ignore null emissions.
        viewModel.contactLiveData.observe(this, object : Observer<ContactModel?> {
            override fun onChanged(t: ContactModel?) {
                t?.let {
                    addContactToAdapter(t)
                }
            }
        })
        viewModel.loadingLiveData.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    if (it) {
                        loadingView.visibility = View.VISIBLE
                    } else {
                        loadingView.visibility = View.GONE
                    }
                }
            }
        })

        viewModel.pageLiveData.observe(this, object : Observer<SharePhoneViewModel.ContactPage?> {
            override fun onChanged(t: SharePhoneViewModel.ContactPage?) {
                t?.let {
                    // After the items are replaced, the pull-up loading state is closed and the
                    // page's hasMore flag decides whether the list still offers another page.
                    adapter.setItems(it.contacts)
                    pullToRefreshRecycleView.onPullUpLoadMoreComplete()
                    pullToRefreshRecycleView.setHasMoreData(it.getHasMore(), false)

                    updateEmptyView()
                }
            }
        })
    }

    private fun showRemoveConfirm(model: ContactModel) {
        // Confirming only delegates to the view model, so the activity does not touch the adapter
        // here. Any visible change arrives later through the LiveData observers.
        val dialog = TaurusAppcompatDialog.Builder(this)
                .setMessage(getString(ResourceIds9.string.page_remove_show_phone))
                .setPositiveButton(ResourceIds9.string.user_sure,
                        DialogInterface.OnClickListener { dialog, which ->
                            viewModel.removeContact(model)
                        })
                .setNegativeButton(ResourceIds9.string.user_cancel,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })
                .create()

        dialog.show()
    }

    private fun navigateToProfile(model: ContactModel) {
        // The userId is turned into text for the staffId parameter, and this activity is passed as
        // the navigation context.
        Router.getInstance()
                .build("/user/profile.html")
                .withString("staffId", model.userId.toString())
                .navigation(this)
    }

    private fun addContactToAdapter(contactModel: ContactModel) {
        adapter.removeContact(contactModel)
        // The placeholder is refreshed because the adapter contents may have changed.
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // Placeholder visibility follows the adapter alone. Because the loading spinner is handled
        // by a separate observer, both can be visible at once during a load.
        if (adapter.isEmpty2()) {
            emptyLayout.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.GONE
        }
    }

}
