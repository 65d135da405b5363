/*
 * Shows a four-column grid of meeting apps in a full-screen bottom sheet. The app list arrives as
 * a JSON string in the fragment arguments. onCreateView parses that string into MeetingAppItem
 * objects and hands them to an AppListAdapter built with the activity's MeetingSessionViewModel.
 * onCreateDialog styles the window: transparent, edge to edge, anchored to the bottom, dimmed
 * behind and animated like an input method.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.arch.lifecycle.ViewModelProviders
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.uikit.widget.fragment.BaseFullBottomSheetFragment
import taurus.AppListAdapter
import taurus.AppResources4.IdRes
import taurus.AppResources4.LayoutRes
import taurus.MeetingLogger

class MeetingAppListFragment : BaseFullBottomSheetFragment() {

    private var appListAdapter: AppListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        val view = inflater.inflate(LayoutRes.avmeeting_fragment_app_list, container, false)

        val recyclerView = view.findViewById<RecyclerView>(IdRes.app_list)
        recyclerView.layoutManager = GridLayoutManager(context, 4)

        val sessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        // If no arguments were set, appList is null and is still passed to the parser inside the
        // try block.
        val appList = arguments?.getString(ARG_APP_LIST)
        // Any exception from building the adapter or parsing the JSON is only logged. If parsing
        // fails, appListAdapter is already assigned but never attached, so the grid stays empty.
        try {
            appListAdapter = AppListAdapter(sessionViewModel)
            appListAdapter?.setItems(JSON.parseArray(appList, CreateMeetingResp.MeetingAppItem::class.java))
            recyclerView.adapter = appListAdapter
        } catch (e: Exception) {
            MeetingLogger.logVerbose(LOG_TAG, "onCreateView", e)
        }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wlp = window.attributes
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            wlp.gravity = Gravity.BOTTOM
            // 0.7 darkens the content behind the sheet to 70% of the full dim.
            wlp.dimAmount = 0.7f
            wlp.windowAnimations = android.R.style.Animation_InputMethod
            window.attributes = wlp
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Returns the same string used as the argument key, so the tag and the bundle key are one
         * value.
         */
        fun getTag() : String {
            return ARG_APP_LIST
        }
        private const val LOG_TAG = "MeetingAppListFragment"
        private const val ARG_APP_LIST = "MeetingAppList";
    }
}
