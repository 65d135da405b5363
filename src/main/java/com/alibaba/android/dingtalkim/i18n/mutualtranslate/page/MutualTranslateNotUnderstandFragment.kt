/*
 * A landing dialog fragment with one button that asks for a correction of the current message.
 * createView stores the button in a lateinit field, and initListeners attaches its click handler,
 * so createView must run first. On success a toast is shown and the dialog is dismissed. On
 * failure the error is only reported and the dialog stays open. showContent and hideContent show
 * or hide the button along with the parent's content.
 */
package com.alibaba.android.dingtalkim.i18n.mutualtranslate.page

import android.app.Dialog
import android.content.Context
import android.view.View
import com.alibaba.android.dingtalkui.widget.toast.DtToastTool
import taurus.CorrectionRequestService
import taurus.DataCallback2
import taurus.ErrorReporter
import taurus.ResourceIds
import taurus.ResourceUtils

open class MutualTranslateNotUnderstandFragment : AbstractMutualTranslateLandingFragment()  {

    private val bizType = "i18n_Correction"

    private lateinit var mNotUnderstandButton: View

    override fun createView(context: Context, dialog: Dialog): View {
        val rootView = super.createView(context, dialog)

        mNotUnderstandButton = rootView.findViewById(ResourceIds.IdRes.bt_request_mutual_translation)

        return rootView
    }

    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.fragment_group_mutual_translate_not_understand_landing
    }

    override fun getTitle(): String {
        return getString(ResourceIds.AltStringIds.dt_i18n_group_mutual_translate_correction_not_understand_title)
    }

    override fun initListeners() {
        super.initListeners()

        // Every click sends its own request for the inherited message.
        mNotUnderstandButton.setOnClickListener {
            CorrectionRequestService.makeCorrectionRequest(message, object: DataCallback2<Void> {
                override fun onDataReceived(data: Void?) {
                    onRequestSent(data)
                }

                private fun onRequestSent(result: Void?) {
                    DtToastTool.showSuccessText(
                        ResourceUtils.getString(ResourceIds.AltStringIds.dt_i18n_translation_request_sent),
                        100
                    )
                    // Dismissed only after the success toast, so the dialog closes once the
                    // request is confirmed.
                    dismiss()
                }

                override fun onException(code: String, reason: String) {
                    // The dialog is not dismissed here, so the button stays available for another
                    // tap.
                    ErrorReporter.report("makeCorrectionRequest.onException", 101, "$code, $reason]")
                }

                override fun onProgress(data: Void?, progress: Int) {}

            })
        }
    }

    override fun showContent() {
        super.showContent()
        mNotUnderstandButton.visibility = View.VISIBLE
    }

    override fun hideContent() {
        super.hideContent()
        mNotUnderstandButton.visibility = View.GONE
    }

}
