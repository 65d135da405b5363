/*
 * Shows the meeting error screen, where the user can retry or close. Retry fetches the current
 * config for the meeting code while a loading dialog holds the request. Success and failure both
 * dismiss the dialog and rejoin, and success first copies the fetched flags into the shared join
 * config. Rejoining unbinds and leaves the current session, resets the member-list, host and
 * pre-join state, relaunches the meeting with the same join config and finishes the activity.
 * Close leaves the meeting and finishes the activity. The session view model must be set in
 * onCreate before any click handler runs.
 */
package com.alibaba.alimeeting.uisdk

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.alibaba.alimeeting.avmeeting.ui.activity.AvMeetingNewSessionActivity
import com.alibaba.alimeeting.uisdk.common.BaseFragment
import com.alibaba.alimeeting.uisdk.model.MeetingConfigInfo
import taurus.SignCallback as APICallback
import taurus.ApiError
import taurus.Cancelable
import taurus.CastServiceController
import taurus.MeetingApiManager
import taurus.MeetingLauncher
import taurus.MeetingLogger
import taurus.MeetingSessionManager
import taurus.R
import taurus.TaurusManager
import taurus.logI

class MeetingErrorFragment : BaseFragment() {

    /**
     * Shown with the pending request's Cancelable in loadMeetingConfig and dismissed by either
     * callback.
     */
    val loadingDialog: CastServiceController? = CastServiceController()
    lateinit var btnRetry: Button
    lateinit var txtClose: TextView
    lateinit var meetingSessionViewModel: MeetingSessionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        try {
            // Taken from the activity scope, so this fragment works on the same session state as
            // its host and the other meeting screens.
            meetingSessionViewModel = ViewModelProviders.of(requireActivity()).get(MeetingSessionViewModel::class.java)
        } catch (e: java.lang.Exception) {
            MeetingLogger.logVerbose("MeetingOperateListFragment", "onCreate", e)
            // Fall back to the view model held by the hosting session activity
            if (activity is AvMeetingNewSessionActivity) {
                meetingSessionViewModel = activity.meetingSessionViewModel
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_meeting_error, container, false)
        btnRetry = view.findViewById(R.id.btnRetry)
        txtClose = view.findViewById(R.id.txtClose)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnRetry.setOnClickListener { loadMeetingConfig() }
        txtClose.setOnClickListener {
            activity.logI("MeetingErrorFragment", "close onClick")
            meetingSessionViewModel.leaveMeeting()
            activity?.finish()
        }
    }

    /**
     * Reports every back press as handled and does nothing else, so retry and close remain the
     * only actions this screen offers.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    private fun loadMeetingConfig() {
        val request = requestMeetingConfig(meetingSessionViewModel.joinConfig.meetingCode, object : APICallback<MeetingConfigInfo> {
            override fun onSuccess(data: MeetingConfigInfo?) {
                loadingDialog?.dismiss()
                // Copy the latest meeting config into the join config before rejoining
                data?.let {
                    meetingSessionViewModel.joinConfig.meetingConfigMap.allMemberSpeech = it.configMap.allMemberSpeech
                    meetingSessionViewModel.joinConfig.meetingConfigMap.allNoTalk = it.configMap.allNoTalk
                    meetingSessionViewModel.joinConfig.meetingConfigMap.needApplyTalk = it.configMap.needApplyTalk
                    meetingSessionViewModel.joinConfig.meetingConfigMap.allowCallOthers = it.configMap.allowCallOthers
                    meetingSessionViewModel.joinConfig.meetingConfigMap.allowInviteOthers = it.configMap.allowInviteOthers
                    meetingSessionViewModel.joinConfig.meetingConfigMap.newMemberNoVoice = it.configMap.newMemberNoVoice
                    meetingSessionViewModel.joinConfig.meetingConfigMap.meetingToLive = it.configMap.meetingToLive
                    meetingSessionViewModel.joinConfig.meetingConfigMap.enableMeetingToLive = it.configMap.enableMeetingToLive
                    meetingSessionViewModel.joinConfig.meetingConfigMap.meetingRecord = it.configMap.meetingRecord
                    meetingSessionViewModel.joinConfig.meetingConfigMap.enableMeetingRecord = it.configMap.enableMeetingRecord
                }
                rejoinMeeting()
            }

            // A failed fetch still rejoins, using whatever flags the join config already holds.
            override fun onError(error: ApiError?) {
                loadingDialog?.dismiss()
                rejoinMeeting()
            }
        })
        // The request has already been started at this point; its Cancelable, which may be null,
        // is handed to the dialog.
        loadingDialog?.show(requireContext(), request)
    }

    fun rejoinMeeting() {
        logI("MeetingErrorFragment", "click retry")
        // The current binding and session are torn down first, then the member-list flag is set to
        // 0 and host and pre-join are set to false on the same join config that is relaunched
        // below.
        MeetingSessionManager.unbindViewModel(meetingSessionViewModel)
        meetingSessionViewModel.meetingSessionHolder.leaveMeeting()
        meetingSessionViewModel.joinConfig.setOpenMemberList(0)
        meetingSessionViewModel.setHost(false)
        meetingSessionViewModel.joinConfig.setPreJoin(false)
        // rejoin
        MeetingLauncher.start(meetingSessionViewModel.joinConfig, context ?: TaurusManager.getApplication())
        activity?.finish()
    }

    private fun requestMeetingConfig(meetingCode: String?, callback: APICallback<MeetingConfigInfo>): Cancelable? {
        // A null meeting code is sent as an empty string.
        return MeetingApiManager.getMeetingConfigList(meetingCode.orEmpty(), callback)
    }
}
