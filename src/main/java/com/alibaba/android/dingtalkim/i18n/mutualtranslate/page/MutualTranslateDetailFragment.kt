/*
 * Shows the list of corrections for one chat message in a landing dialog fragment. createView
 * finds the list and installs a touch listener. onActivityCreated binds the adapter, loads
 * corrections for the inherited message and registers with MessageObserver; onDestroy unregisters
 * it. Each load clears and refills the corrections list in place, then notifies the adapter.
 * Selecting another message reloads the list for that message.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.page

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionModel
import com.alibaba.wukong.im.Message
import taurus.CorrectionAdapter
import taurus.CorrectionService
import taurus.DataCallback2
import taurus.ErrorReporter
import taurus.MessageObserver
import taurus.ResourceIds

class MutualTranslateDetailFragment : AbstractMutualTranslateLandingFragment(),
    MessageObserver.Listener {

    private val bizType = "i18n_Correction"
    /**
     * Passed as the page size with offset 0L, so only the first page, up to this many entries, is
     * ever requested.
     */
    private val pageSize = 100L

    /**
     * Cleared and refilled in place by updateCorrections, which then notifies the adapter built
     * over it.
     */
    private val corrections = mutableListOf<CorrectionModel>()
    private val adapter = CorrectionAdapter(corrections)

    private lateinit var mMutualTranslationListView: ListView

    override fun createView(context: Context, dialog: Dialog): View {
        val rootView = super.createView(context, dialog)

        mMutualTranslationListView = rootView.findViewById(ResourceIds.IdRes.lv_mutual_translation_list)
        // Let the parent intercept touches only while the list is scrolled to the top
        mMutualTranslationListView.setOnTouchListener { _, _ ->
            if (!mMutualTranslationListView.canScrollVertically(-1)) {
                mMutualTranslationListView.requestDisallowInterceptTouchEvent(false)
            } else {
                mMutualTranslationListView.requestDisallowInterceptTouchEvent(true)
            }
            // Returning false leaves the event unconsumed, so the list still scrolls; when
            // canScrollVertically(-1) is false the list is at its top.
            false
        }

        return rootView
    }

    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.fragment_group_mutual_translate_detail
    }

    override fun getTitle(): String {
        return getString(ResourceIds.AltStringIds.dt_i18n_group_mutual_translate_correction_detail_title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The lateinit list is set in createView, so that must run first; the adapter is bound
        // before the first load so its notifyDataSetChanged reaches the list.
        mMutualTranslationListView.adapter = adapter
        loadCorrections(message)
        // Registered after the first load; onDestroy removes it before calling super.
        MessageObserver.addListener(this)
    }

    override fun showContent() {
        super.showContent()
        mMutualTranslationListView.visibility = View.VISIBLE
    }

    override fun hideContent() {
        super.hideContent()
        mMutualTranslationListView.visibility = View.GONE
    }

    override fun onDestroy() {
        MessageObserver.removeListener(this)
        super.onDestroy()
    }

    private fun loadCorrections(msg: Message) {

        CorrectionService.fetchCorrectionDetails(msg.conversation().conversationId(), msg.messageId(), 0L, pageSize, object: DataCallback2<List<CorrectionModel>> {
            override fun onDataReceived(data: List<CorrectionModel>?) {
                updateCorrections(data)
            }

            private fun updateCorrections(result: List<CorrectionModel>?) {

                // A null result leaves the list empty rather than keeping the previous message's
                // corrections.
                corrections.clear()
                if (result != null) {
                    corrections.addAll(result)
                }

                adapter.notifyDataSetChanged()
            }

            override fun onException(code: String, reason: String) {
                // Failures are only reported, and the list keeps whatever it showed before.
                ErrorReporter.report("getCorrectionDetails.onException", 101, "$code, $reason]")
            }

            override fun onProgress(data: List<CorrectionModel>?, progress: Int) {}

        })

    }

    override fun onMessageSelected(message: Message) {
        // Replaces the current entries with the corrections of the newly selected message.
        loadCorrections(message)
    }

    override fun onMessageUpdated(message: Message) {}
}
