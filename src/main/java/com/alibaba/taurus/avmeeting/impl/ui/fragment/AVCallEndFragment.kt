/*
 * Shows the screen that appears after an audio/video call ends, filled from the arguments that the
 * companion factory packs. newInstance stores the call action, a finish reason, a redial flag and
 * a phone number in the fragment arguments. onCreate reads the action back, and initViews, run
 * from onViewCreated, fills in the callee details and shows the optional buttons. Every tap on
 * close, redial or phone first stops the ring tone through AvCallManager. Close and redial also
 * finish the hosting activity.
 */
package com.alibaba.taurus.avmeeting.impl.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseFragment
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.ui.widget.avatar.TaurusAvatarImageView
import com.alibaba.taurus.avmeeting.api.action.AVCallAction
import com.alibaba.taurus.avmeeting.impl.ui.AVCallActivity
import taurus.AppResources4
import taurus.AvCallManager
import taurus.MeetingLogger
import taurus.ToastHelper
import taurus.TraceFacade

/**
 * 话终显示界面
 */
class AVCallEndFragment : BaseFragment(), View.OnClickListener {
    
    /**
     * These keys link newInstance to the reads in onCreate and initViews, so a key must match on
     * both sides.
     */
    companion object Factory {
        private val KEY_ACTION = "av_call_action"
        private val KEY_REASON = "finish_reason"
        private val KEY_RECALL = "need_recall"
        private val KEY_TELEPHONE = "telephone_number"

        /**
         * reason and telephoneNumber may be null; a null or empty value only hides its related UI
         * and does not fail.
         */
        fun newInstance(callAction: AVCallAction, reason: String?, needRecall: Boolean, telephoneNumber: String?): AVCallEndFragment {
            return AVCallEndFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(KEY_ACTION, callAction)
                bundle.putString(KEY_REASON, reason)
                bundle.putBoolean(KEY_RECALL, needRecall)
                bundle.putString(KEY_TELEPHONE, telephoneNumber)
                arguments = bundle
            }
        }
    }
    
    /**
     * Stays null when the arguments hold no AVCallAction; then the callee fields get null text and
     * redial only finishes the activity.
     */
    private var callAction: AVCallAction? = null
    private var telephoneNumber: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPageName("AVCallEndFragment")
        val action = arguments?.getSerializable(Factory.KEY_ACTION)
        // The is check keeps a missing or differently typed serializable from causing a cast
        // exception.
        if (action is AVCallAction) {
            this.callAction = action
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AppResources4.layout.avmeeting_fragment_call_end, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        // Each !! here means the layout must contain that id, or view creation throws.
        val avatarPortrait = view.findViewById<TaurusAvatarImageView>(AppResources4.id.caller_avatar)!!
        val callee = callAction?.callee
        avatarPortrait.setCircleAvatar(callee?.calleeName, callee?.avatar)

        val calleeName = view.findViewById<TextView>(AppResources4.id.caller_name)!!
        calleeName.text = callee?.calleeName
        // Writes the callee name into AvCallManager's shared state, which other code can read, so
        // this is more than display.
        AvCallManager.joinTag = callee?.calleeName

        val calleeOrg = view.findViewById<TextView>(AppResources4.id.caller_org)!!
        calleeOrg.text = callee?.calleeOrg

        val calleePosition = view.findViewById<TextView>(AppResources4.id.caller_position)!!
        calleePosition.text = callee?.calleePosition

        val closeLayout = view.findViewById<LinearLayout>(AppResources4.id.av_call_close_layout)!!
        closeLayout.setOnClickListener {
            MeetingLogger.logVerbose("AVCallEndFragment", "caller close click")
            AvCallManager.stopRingTone()
            activity?.finish()
        }

        view.findViewById<IconFontImageView>(AppResources4.id.av_recall_btn)!!.setOnClickListener(this)
        view.findViewById<TextView>(AppResources4.id.av_recall_text)!!.setOnClickListener(this)

        view.findViewById<IconFontImageView>(AppResources4.id.av_call_phone_btn)!!.setOnClickListener(this)
        view.findViewById<TextView>(AppResources4.id.av_call_phone_text)!!.setOnClickListener(this)

        // When the reason is null or empty, the state text keeps whatever the layout sets.
        val reason = arguments?.getString(Factory.KEY_REASON)
        if (!TextUtils.isEmpty(reason)) {
            val stateText = view.findViewById<TextView>(AppResources4.id.av_call_state)!!
            stateText.text = reason
        }

        // This is Boolean? because arguments may be null; == true treats null as false, so both
        // the group and the phone row stay as the layout sets them.
        val needRecall = arguments?.getBoolean(Factory.KEY_RECALL, false)
        telephoneNumber = arguments?.getString(Factory.KEY_TELEPHONE)
        // The phone row needs both conditions: needRecall true with telephoneNumber "" shows the
        // redial group but not the phone row.
        if (needRecall == true) {
            val groupLayout = view.findViewById<LinearLayout>(AppResources4.id.av_call_group_layout)!!
            groupLayout.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(telephoneNumber)) {
                val phoneLayout = view.findViewById<LinearLayout>(AppResources4.id.av_call_phone_layout)!!
                phoneLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each button and its label share one handler, so a tap on either one does the same thing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources4.id.av_recall_btn, AppResources4.id.av_recall_text -> recall()
            AppResources4.id.av_call_phone_btn, AppResources4.id.av_call_phone_text -> callTelephone()
        }
    }

    private fun recall() {
        MeetingLogger.logInfo("AVCallEndFragment", "caller recall click")
        TraceFacade.trackClick("avmeeting", "av_click_voip_recall")
        AvCallManager.stopRingTone()
        // 重新拨打
        callAction?.let {
            activity?.let { act ->
                AVCallActivity.start(act, it)
            }
        }
        // The activity finishes even when callAction is null and no new call was started.
        activity?.finish()
    }

    /**
     * Unlike recall, this leaves the activity open; with an empty number it only logs, traces and
     * stops the ring tone.
     */
    private fun callTelephone() {
        MeetingLogger.logInfo("AVCallEndFragment", "caller call telephone click")
        TraceFacade.trackClick("avmeeting", "av_click_call_telephone_end")
        AvCallManager.stopRingTone()
        if (!TextUtils.isEmpty(telephoneNumber)) {
            ToastHelper.callPhone(activity, telephoneNumber)
        }
    }
}
