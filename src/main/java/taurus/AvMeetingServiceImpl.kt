/*
 * Implements the meeting API by turning each call into a request to the meeting backend, then
 * passing the result to the caller's SignCallback and recording an analytics click. The
 * constructor enables the API and caches the base URL once, and every request built later uses
 * that same value. Create and join first run local checks for an existing meeting, audio focus and
 * the microphone. The first check that fails reports an ApiError and returns a fixed no-op
 * Cancelable without sending anything. Otherwise an inner callback logs, forwards and tracks the
 * result, and it reaches NetworkRequester through CallbackAdapter.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting
import com.alibaba.taurus.avmeeting.api.model.MemberListResp
import com.alibaba.taurus.config.ConfigService

class AvMeetingServiceImpl : AVMeetingApi {
    private var tag = "AVMeetingServiceImpl"
    /**
     * Set once in init from environment config index 2 and never reassigned, so a config change
     * after construction is not picked up by any request.
     */
    private var baseUrl = ""
    init {
        // Runs unconditionally and before the config lookup, so it happens even when ConfigService
        // is not registered.
        AVMeetingApi.setEnabled(true)
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // a missing config yields the text "null"
        baseUrl = configService?.envConfig?.getBaseUrl(2) + ""
    }

    /**
     * The checks run in a fixed order and stop at the first failure. An active meeting gives -3
     * and then navigates to that meeting, a false requestAudioFocus gives -4, and an unusable mic
     * gives -1. Only when all three pass is the request sent.
     */
    override fun createMeeting(
        createMeetingSetting: CreateMeetingSetting,
        b: SignCallback<CreateMeetingResp>,
    ): Cancelable? {
        if (MeetingSessionManager.isInMeeting()) {
            b.onError(
                ApiError("-3",
                    MeetingSessionManager.getAlreadyInMeetingMessage())
            )
            // Runs after onError, so the caller's error handler fires before
            // navigateToCurrentMeeting is called.
            MeetingSessionManager.navigateToCurrentMeeting()
            // Each failed check returns its own no-op object, so a caller can compare the handle
            // by identity to see which check stopped the call; cancelling it does nothing.
            return NoopCallInMeeting
        }
        if (!MeetingConfigManager.requestAudioFocus(TaurusManager.getApplication())) {
            b.onError(
                ApiError("-4",
                    TaurusManager.getApplication().getString(R.string.avmeeting_is_calling))
            )
            return NoopCallCalling
        }
        if (!MeetingConfigManager.canMicUse()) {
            b.onError(
                ApiError("-1",
                    TaurusManager.getApplication().getString(R.string.avmeeting_mic_can_not_use))
            )
            return NoopMicUnavailable
        }
        // TextUtils.isEmpty also treats null as empty, so a missing name is replaced too. The
        // default is written into the caller's own setting object.
        if (TextUtils.isEmpty(createMeetingSetting.meetingName)) {
            createMeetingSetting.meetingName =
                TaurusManager.getApplication().getString(R.string.video_meeting)
        }

        // Wraps b so that analytics always follow the caller's callback. Success tracks
        // av_create_meeting with no code, and failure logs first and then tracks the error code
        // and message.
        val callback = object : SignCallback<CreateMeetingResp?> {
            override fun onSuccess(resp: CreateMeetingResp?) {
                b.onSuccess(resp)
                Analytics.trackClick("avmeeting", "av_create_meeting", null)
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "createMeeting error = " + emo?.errorCode  +","+emo?.errorMsg)
                b.onError(emo)
                Analytics.trackClick(
                    "avmeeting",
                    "av_create_meeting",
                    emo?.errorCode,
                    emo?.errorMsg
                )
            }
        }

        // Sends the setting's name, members, type and bizScene along with the device utdid. If no
        // NetworkRequester is registered, the safe call yields null and neither callback is ever
        // invoked.
        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/govCreateMeeting")
                .addParam("meetingName", createMeetingSetting.meetingName)
                .addParam("members", createMeetingSetting.members)
                .addParam("meetingType", createMeetingSetting.meetingType)
                .addParam("deviceId", DeviceInfo.getInstance().utdid)
                .addParam("bizScene", createMeetingSetting.bizScene)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Uses the same check order as createMeeting, but an unusable mic reports -2 with a different
     * string, and no default name is filled in.
     */
    override fun joinMeeting(
        c: CreateMeetingSetting,
        b: SignCallback<CreateMeetingResp>,
    ): Cancelable? {
        if (MeetingSessionManager.isInMeeting()) {
            b.onError(
                ApiError("-3",
                    MeetingSessionManager.getAlreadyInMeetingMessage())
            )
            MeetingSessionManager.navigateToCurrentMeeting()
            return NoopJoinInMeeting
        }
        if (!MeetingConfigManager.requestAudioFocus(TaurusManager.getApplication())) {
            b.onError(
                ApiError("-4",
                    TaurusManager.getApplication().getString(R.string.avmeeting_is_calling))
            )
            return NoopJoinCalling
        }
        if (!MeetingConfigManager.canMicUse()) {
            b.onError(
                ApiError("-2",
                    TaurusManager.getApplication()
                        .getString(R.string.avmeeting_mic_can_not_use_2))
            )
            return NoopJoinMicUnavailable
        }

        val callback = object : SignCallback<CreateMeetingResp?> {
            override fun onSuccess(resp: CreateMeetingResp?) {
                b.onSuccess(resp)
                Analytics.trackClick("avmeeting", "av_join_meeting", null)
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "joinMeeting error = " + emo?.errorCode  +","+emo?.errorMsg)
                b.onError(emo)
                // Every failure event for this call carries the meeting code as its single extra.
                val extras = HashMap<String, String>(1)
                extras["meetingCode"] = c.meetingCode

                Analytics.trackClick(
                    "avmeeting",
                    "av_join_meeting",
                    emo?.errorCode,
                    emo?.errorMsg,
                    extras
                )

                // Join is the only method that starts a diagnosis on failure. It passes the join
                // path and a one-element list holding the cached base URL.
                startDiagnosisOnce(
                    "/gov/meeting/govJoinMeeting",
                    arrayListOf(baseUrl)
                )
            }
        }

        // force and bizScene are passed straight from the setting without any local default.
        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/govJoinMeeting")
                .addParam("meetingCode", c.meetingCode)
                .addParam("deviceId", DeviceInfo.getInstance().utdid)
                .addParam("force", c.force)
                .addParam("bizScene", c.bizScene)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Runs no local checks, so it sends even while a meeting is active. It posts meetingCode and
     * members to inviteMeeting and tracks the outcome as av_invite_meeting.
     */
    override fun startMeeting(
        c: CreateMeetingSetting,
        b: SignCallback<CreateMeetingResp>,
    ): Cancelable? {
        val callback = object : SignCallback<CreateMeetingResp?> {
            override fun onSuccess(resp: CreateMeetingResp?) {
                b.onSuccess(resp)
                Analytics.trackClick("avmeeting", "av_invite_meeting", null)
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "inviteMeeting error = " + emo?.errorCode  +","+emo?.errorMsg)
                b.onError(emo)
                val extras = HashMap<String, String>(1)
                extras["meetingCode"] = c.meetingCode
                Analytics.trackClick(
                    "avmeeting",
                    "av_invite_meeting",
                    emo?.errorCode,
                    emo?.errorMsg,
                    extras
                )
            }
        }

        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/inviteMeeting")
                .addParam("meetingCode", c.meetingCode)
                .addParam("members", c.members)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Sends no request of its own and returns whatever MeetingApiManager.finishMeeting returns.
     */
    override fun getCurrentMeeting(): Cancelable? {
        return MeetingApiManager.finishMeeting()
    }

    /**
     * A null join config, detail config or UUID, or an empty UUID, is logged and returns
     * NoopLeaveNoUuid without contacting the server. The outcome is only logged, because no caller
     * callback is taken.
     */
    override fun leaveMeeting(): Cancelable? {
        var meetingUUID = MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingUUID
        if (TextUtils.isEmpty(meetingUUID)) {
            MeetingLogger.logError(tag, "leaveMeeting meeting error =  meetingUUID is empty")
            return NoopLeaveNoUuid
        }
        val callback = object : SignCallback<String?> {
            override fun onSuccess(resp: String?) {
                MeetingLogger.logVerbose(tag, "leaveMeeting meeting success")
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "leaveMeeting meeting error = " + emo?.errorCode  +","+emo?.errorMsg)
            }
        }

        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/departMeeting")
                .addParam("meetingUuid",
                    MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingUUID)
                .addParam("deviceId", DeviceInfo.getInstance().utdid)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Reports join success for the current join config's meetingCode and bizScene. It goes through
     * NetworkService.executeAsync with no base URL set and CreateMeetingResp as the response
     * class. Nothing is returned, so the caller holds no handle to this request.
     */
    override fun registerListener(b: SignCallback<CreateMeetingResp>) {
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val callback = object : SignCallback<Any?> {
            override fun onSuccess(resp: Any?) {
                // The cast lets null through, but a non-null response of another type would throw
                // ClassCastException here.
                b.onSuccess(resp as CreateMeetingResp?)
                MeetingLogger.logVerbose(tag, "joinMeetingSuccess meeting success")
            }

            override fun onError(emo: ApiError?) {
                b.onError(emo)
                MeetingLogger.logError(tag, "joinMeetingSuccess meeting error = " + emo?.errorCode  +","+emo?.errorMsg)
            }
        }

        networkService?.executeAsync(
            NetworkRequest.Builder()
                .setPath("/gov/meeting/joinSuccess")
                .addParam("meetingCode",
                    MeetingSessionManager.getJoinConfig()?.meetingDetailConfig?.meetingCode)
                .addParam("bizScene", MeetingSessionManager.getJoinConfig()?.bizScene)
                .build(), CreateMeetingResp::class.java, callback
        )
    }

    /**
     * Fetches memberListV2 for c.meetingCode and forwards the MemberListResp. A failure is tracked
     * as av_get_meeting_members with the meeting code.
     */
    override fun refreshMemberList(
        c: CreateMeetingSetting,
        b: SignCallback<MemberListResp>,
    ): Cancelable? {
        val callback = object : SignCallback<MemberListResp?> {
            override fun onSuccess(resp: MemberListResp?) {
                b.onSuccess(resp)
                Analytics.trackClick("avmeeting", "av_get_meeting_members", null)
            }

            override fun onError(emo: ApiError?) {
                b.onError(emo)
                MeetingLogger.logError(tag,
                    "getMeetingMemberList error = " + emo?.errorCode + ',' + emo?.errorMsg)
                val extras = HashMap<String, String>(1)
                extras["meetingCode"] = c.meetingCode

                Analytics.trackClick(
                    "avmeeting",
                    "av_get_meeting_members",
                    emo?.errorCode,
                    emo?.errorMsg,
                    extras
                )
            }
        }

        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/memberListV2")
                .addParam("meetingCode", c.meetingCode)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Posts meetingCode to refuseMeeting and only logs and tracks av_refuse_meeting. When b is
     * null, addParam receives null and analytics get an empty string. The request handle is
     * discarded.
     */
    override fun setMeetingSetting(b: CreateMeetingSetting?) {
        val callback = object : SignCallback<String?> {
            override fun onSuccess(resp: String?) {
                MeetingLogger.logVerbose(tag, "refuseMeeting meeting success")
                Analytics.trackClick("avmeeting", "av_refuse_meeting", null)
            }

            override fun onError(emo: ApiError?) {
                MeetingLogger.logError(tag, "refuseMeeting meeting error = " + emo?.errorCode  +","+emo?.errorMsg)
                val extras = HashMap<String, String>(1)
                extras["meetingCode"] = b?.meetingCode ?: ""
                Analytics.trackClick(
                    "avmeeting", "av_refuse_meeting", emo?.errorCode,
                    emo?.errorMsg, extras
                )
            }
        }

        TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/refuseMeeting")
                .addParam("meetingCode", b?.meetingCode)
                .build(), CallbackAdapter(callback)
        )
    }

    /**
     * Posts meetingCode and c.members, sent as userId, to removeMember and expects a
     * MemberListResp back. Both outcomes are tracked as av_remove_member.
     */
    override fun getMemberList(
        c: CreateMeetingSetting,
        b: SignCallback<MemberListResp>,
    ): Cancelable? {
        val callback = object : SignCallback<MemberListResp?> {
            override fun onSuccess(resp: MemberListResp?) {
                b.onSuccess(resp)
                Analytics.trackClick("avmeeting", "av_remove_member", null)
            }

            override fun onError(emo: ApiError?) {
                b.onError(emo)
                MeetingLogger.logError(tag,
                    "removeMember error = " + emo?.errorCode + ',' + emo?.errorMsg)
                val extras = HashMap<String, String>(1)
                extras["meetingCode"] = c.meetingCode

                Analytics.trackClick(
                    "avmeeting",
                    "av_remove_member",
                    emo?.errorCode,
                    emo?.errorMsg,
                    extras
                )
            }
        }

        return TaurusSdk.getService(NetworkRequester::class.java)?.request(
            NetworkRequest.Builder()
                .setBaseUrl(baseUrl)
                .setPath("/gov/meeting/removeMember")
                .addParam("meetingCode", c.meetingCode)
                .addParam("userId", c.members)
                .build(), CallbackAdapter(callback)
        )
    }
}
