/*
 * Shows the end-of-call screen. start packs the call action, finish reason, recall flag and
 * telephone number into intent extras. onCreate reads them back and places an AVCallEndFragment
 * built from them in the end layout. A missing action stops the flow at either end: start launches
 * nothing, and onCreate logs an error and finishes.
 */
package com.alibaba.taurus.avmeeting.impl.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.fragment.AVCallEndFragment

import taurus.AppResources4
import taurus.MeetingLogger

class AVCallEndActivity : BaseActivity() {

    companion object {
        fun start(
                context: Context?, action: AVCallAction?,
                finishReason: String?, needRecall: Boolean = false, telephoneNumber: String? = ""
        ) {
            // A null action launches nothing, and a null context makes the call a no-op through
            // the safe call.
            if (action == null) {
                return
            }
            context?.startActivity(createIntent(context, action, finishReason, needRecall, telephoneNumber))
        }

        private fun createIntent(
                context: Context?,
                action: AVCallAction?, finishReason: String?,
                needRecall: Boolean, telephoneNumber: String?
        ): Intent {
            val intent = Intent(context, AVCallEndActivity::class.java)
            action?.let {
                intent.putExtra("av_call_action", action)
            }
            // A non-Activity context needs the new-task flag; unlike AVCallActivity, no CLEAR_TOP
            // is added here.
            if(context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("KEY_EXTRA_FINISH_REASON", finishReason)
            intent.putExtra("KEY_EXTRA_NEED_RECALL", needRecall)
            intent.putExtra("KEY_TELEPHONE_NUMBER", telephoneNumber)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources4.LayoutRes.avmeeting_activity_avcall_end)
        // Rebuilds what createIntent wrote; the boolean extra falls back to false when it is
        // absent, and the string extras may be null.
        val action = intent.getSerializableExtra("av_call_action") as AVCallAction?
        if (action == null) {
            MeetingLogger.logError("AVCallEndActivity", "action is invalid")
            finish()
            return
        }

        supportFragmentManager
                .beginTransaction()
                .replace(
                        AppResources4.IdRes.av_call_end_layout,
                        AVCallEndFragment.newInstance(
                                action,
                                intent.getStringExtra("KEY_EXTRA_FINISH_REASON"),
                                intent.getBooleanExtra("KEY_EXTRA_NEED_RECALL", false),
                                intent.getStringExtra("KEY_TELEPHONE_NUMBER")
                        )
                )
                .commitAllowingStateLoss()
    }
}
