/*
 * Shows the screen-share live page, with a horizontal grid of quality (pull stream) options taken
 * from the activity-scoped MeetingLiveViewModel. pullInfoList fills QualityAdapter once, when the
 * view is created, and a default item is highlighted from LiveSessionManager's current pull.
 * Picking an item hides the selector, highlights the item and publishes it through
 * selectedPullInfo. The selector opens when showClaritySelect emits true. Leaving through the back
 * icon, the back key or a closeScreenShare signal pops the back stack and sets screenShareClosed
 * to true.
 */
package com.alibaba.taurus.avmeeting.live.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo
import com.alibaba.taurus.avmeeting.live.viewmodel.MeetingLiveViewModel
import taurus.LiveLogger
import taurus.LiveSessionManager
import taurus.LiveUtils
import taurus.MeetingResources
import taurus.QualityAdapter

/**
 * 直播画质选择页面
 */
class MeetingLiveScreenShareFragment : BaseFragment() {
    lateinit var meetingLiveViewModel: MeetingLiveViewModel
    private val logTag = "MeetingLiveScreenShareFragment"
    lateinit var adapter: QualityAdapter
    /**
     * onCreate回调函数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        meetingLiveViewModel = ViewModelProviders.of(
            requireActivity(),
            LiveUtils.getViewModelFactory(requireActivity())
        ).get(MeetingLiveViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            MeetingResources.layout.fragment_meeting_screen_share_live,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = QualityAdapter(context!!,true)
        requireView().findViewById<RecyclerView>(MeetingResources.id.claritySelectRecyclerview)!!.adapter = adapter
        val layoutManager = GridLayoutManager(context, 4)
        // In a horizontal GridLayoutManager the spans are rows, so items fill columns top to
        // bottom; the initial 4 is replaced below by the list size.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().findViewById<RecyclerView>(MeetingResources.id.claritySelectRecyclerview)!!.layoutManager =
            layoutManager
        // Only a user pick publishes to selectedPullInfo; a default chosen by selectDefaultPull
        // only changes the highlight.
        adapter.onSelected = { index, item ->
            requireView().findViewById<RelativeLayout>(MeetingResources.id.claritySelectRecyclerviewBg)!!.visibility =
                View.GONE
            refreshPullInfo(index, item)
            meetingLiveViewModel.selectedPullInfo().setValue(item)
        }
        // Only true opens the selector; false or null leave its visibility unchanged.
        meetingLiveViewModel.showClaritySelect().observe(this, Observer {
            if (it == true) {
                requireView().findViewById<RelativeLayout>(MeetingResources.id.claritySelectRecyclerviewBg)!!.visibility =
                    View.VISIBLE
            }
        })
        // Tapping the area outside the list closes the selector and keeps the current selection.
        requireView().findViewById<View>(MeetingResources.id.claritySelectRecyclerviewOut)!!
            .setOnClickListener {
                requireView().findViewById<RelativeLayout>(MeetingResources.id.claritySelectRecyclerviewBg)?.visibility =
                    View.GONE
            }
        requireView().findViewById<ImageView>(MeetingResources.id.imgBackScreenHandle)!!
            .setOnClickListener {
                fragmentManager?.popBackStack()
                meetingLiveViewModel.screenShareClosed().setValue(true)
            }
        meetingLiveViewModel.closeScreenShare().observe(this, Observer {
            if (it == true) {
                fragmentManager?.popBackStack()
                meetingLiveViewModel.screenShareClosed().setValue(true)
                // LiveData replays its latest value to new observers, so the value is reset to
                // null here; otherwise a recreated view would see true again and close right away.
                meetingLiveViewModel.closeScreenShare().setValue(null)
            }
        })
        // The list is read once and not observed: if it has no value yet, the adapter stays empty
        // and no default is selected.
        meetingLiveViewModel.pullInfoList.value?.let {
            adapter.setItemsSilently(it)
            // With 3 items, spanCount becomes 3, so the horizontal grid shows them as 3 rows in a
            // single column.
            layoutManager.spanCount = it.size
            selectDefaultPull(it)
        }
    }

    /**
     * If the session's current pull has a non-empty url, the first item whose code equals the
     * session's code is highlighted; otherwise, or when no code matches, the last item is used.
     * For example, with codes A, B, C and session code B the result is index 1, and with an empty
     * url it is index 2.
     */
    private fun selectDefaultPull(items: List<MeetingLiveInfo.PullInfo>) {
        if (!TextUtils.isEmpty(LiveSessionManager.pullInfo?.url)) {
            items.forEachIndexed { index, pullInfo ->
                if (TextUtils.equals(pullInfo.code, LiveSessionManager.pullInfo?.code)) {
                    refreshPullInfo(index, pullInfo)
                    return
                }
            }
            refreshPullInfo(items.size - 1, items.last())
        } else {
            refreshPullInfo(items.size - 1, items.last())
        }
    }

    private fun refreshPullInfo(
        index: Int,
        item: MeetingLiveInfo.PullInfo
    ) {
        // Only the adapter's highlight changes, and every row is redrawn; the index is not used
        // here.
        adapter.selectedPull = item
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed(): Boolean {
        // Back is handled like the back icon: it pops the back stack, signals screenShareClosed,
        // and returns true.
        LiveLogger.warn(logTag, "onBackPressed")
        fragmentManager?.popBackStack()
        meetingLiveViewModel.screenShareClosed().setValue(true)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
