/*
 * Keeps a meeting client's host-side state and exchanges host-control messages with the server
 * over the meeting's message channel. Outgoing actions fetch the channel through getMessageChannel
 * and send a "meeting_control" message. These actions are permission changes, co-host set and
 * removal, lock, permission checks and permission requests. Each one finishes in a MsgCallback
 * that updates local state and answers the caller. Incoming notifications reach the internal
 * notify/on methods and are parsed with fastjson. They update the shared hostDetails and
 * clientPermissions maps and the meeting-level permissionEntity, then reach the app through
 * HostCallBackDispatcher. Host events and permission query results are posted to the main thread,
 * and many handlers end by asking the client message bridge to refresh the member list.
 */
package com.obravex.meeting.impl.host

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKErrorCode
import com.obravex.meeting.api.host.AMSDKClientPermission
import com.obravex.meeting.api.host.AMSDKClientPermissionCallBack
import com.obravex.meeting.api.host.AMSDKHostCallBack
import com.obravex.meeting.api.host.AMSDKHostDetail
import com.obravex.meeting.api.host.AMSDKHostManager
import com.obravex.meeting.api.host.AMSDKMeetingPermission
import com.obravex.meeting.api.host.AMSDKMeetingPermissionCallBack
import com.obravex.meeting.api.host.AMSDKPermission
import com.obravex.meeting.api.host.AMSDKPermissionCheckCallBack
import com.obravex.meeting.api.host.AMSDKRemindMessage
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import com.obravex.meeting.impl.loggor.AMSDKMonitor
import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import com.obravex.meeting.impl.status.AMSDKChannelMsgBody
import com.obravex.meeting.impl.status.AMSDKWSMessageResponse
import com.obravex.meeting.impl.utils.checkInt
import com.obravex.meeting.impl.utils.checkString
import com.obravex.meeting.impl.utils.json

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import taurus.ActionCallbackDelegate
import taurus.MainThreadScheduler
import taurus.MeetingMemberClient
import taurus.MsgCallback
import taurus.MsgChannel
import taurus.SdkLogger

/**
 * Owns three pieces of mutable state that the handlers below read and write. permissionEntity
 * holds the meeting-wide permissions, clientPermissions holds the last known per-client
 * permissions keyed by member UUID, and hostDetails holds the members currently treated as host or
 * co-host, also keyed by member UUID.
 */
class AMSDKHostManagerImpl(private val meetingManager: AMSDKMeetingManagerImpl) : AMSDKHostManager {
    /**
     * The dispatcher is created on first use with no delegate, so events raised before
     * setHostCallBack are dropped by its null check.
     */
    private val hostCallBackLazy = lazy { HostCallBackDispatcher(null) }
    /**
     * Meeting-wide defaults that notifyMeetingPermissionChanged and applyPermission mutate field
     * by field; initHostInfo replaces the whole object only when it is given a non-null one.
     */
    internal var permissionEntity = AMSDKPermissionEntity()
    /**
     * Per-client cache; a UUID gets an entry only through updateClientPermission, and
     * getClientPermission can answer only for UUIDs present here.
     */
    private val clientPermissions = HashMap<String, ClientPermissionState>()
    /**
     * Membership in this map is what isHostClient, getClientPermission and onMeetingJoined use to
     * decide whether a member, or this client itself, acts as host.
     */
    private val hostDetails = HashMap<String, AMSDKHostDetail>()
    private val hostCallBack: HostCallBackDispatcher
        get() = hostCallBackLazy.value

    override fun setHostCallBack(callBack: AMSDKHostCallBack) {
        this.hostCallBack.setDelegate(callBack)
    }

    /**
     * Clears both caches and detaches the app callback, but leaves permissionEntity as it was
     * until the next initHostInfo supplies one.
     */
    internal fun reset() {
        clientPermissions.clear()
        hostDetails.clear()
        hostCallBack.setDelegate(null)
    }

    /**
     * Seeds host state from meeting info. A null permission keeps the current entity, and a null
     * host list leaves hostDetails untouched. Existing host entries not in the list are kept,
     * because the map is not cleared here.
     */
    internal fun initHostInfo(
        permission: AMSDKPermissionEntity?,
        hostList: List<AMSDKMeetingInfo.AMSDKHostInfo>?
    ) {
        this.permissionEntity = permission ?: this.permissionEntity
        hostList?.forEach { hostInfo ->
            if (hostDetails.containsKey(hostInfo.memberUUID)) {
                hostDetails.remove(hostInfo.memberUUID)
            }
            if (!hostInfo.memberUUID.isNullOrEmpty()) {
                // Null employee id or display name become empty strings, so AMSDKHostDetail never
                // holds null for them here.
                hostDetails[hostInfo.memberUUID] =
                    AMSDKHostDetail(hostInfo.empId ?: "", hostInfo.displayName ?: "", hostInfo.memberUUID)
            }
        }
        SdkLogger.debug("AMSDKHostManager") {
            "initHostInfo permission:${JSON.toJSONString(permissionEntity)} ${JSON.toJSONString(hostDetails)}"
        }
    }

    /**
     * Stores a client's permissions and reports whether they changed. It returns false for a null
     * entity or an unchanged one, and true otherwise. Per-flag events fire only when a previous
     * entry existed, notifyClient is true and the client is known to meetingManager. For example,
     * a cached state (audio true, video false, share false) and a new entity (true, true, false)
     * give exactly one UnMuteVideo event with granted true.
     */
    @Synchronized
    internal fun updateClientPermission(
        clientUuid: String,
        member: AMSDKPermissionEntity?,
        notifyClient: Boolean = false
    ): Boolean {
        if (member == null) return false
        val original = clientPermissions[clientUuid]
        val latest = createClientPermission(member)
        // The comparison uses the raw entity against the cached state; a first sighting (original
        // null) always counts as changed.
        if (!isPermissionChanged(original, member)) {
            return false
        }
        // Remove-then-put replaces the cached object instead of mutating it, so an instance
        // already handed out by getClientPermission keeps its old values.
        clientPermissions.remove(clientUuid)
        clientPermissions[clientUuid] = latest
        val client = meetingManager.getClient(clientUuid)
        SdkLogger.debug("AMSDKHostManager") {
            "clientUUID: ${client?.uuid}, permission(audio: ${latest.unMuteAudio}, video: ${latest.unMuteVideo}, share: ${latest.share})."
        }
        // A first entry or a silent update is still stored and reported as a change, just without
        // callbacks.
        if (original == null || !notifyClient || client == null) return true
        if (original.unMuteAudio != latest.unMuteAudio) {
            hostCallBack.onClientPermissionChanged(client, AMSDKPermission.UnMuteAudio, latest.unMuteAudio)
        }
        if (original.unMuteVideo != latest.unMuteVideo) {
            hostCallBack.onClientPermissionChanged(client, AMSDKPermission.UnMuteVideo, latest.unMuteVideo)
        }
        if (original.share != latest.share) {
            hostCallBack.onClientPermissionChanged(client, AMSDKPermission.ShareScreen, latest.share)
        }
        return true
    }

    /**
     * Handles a server push of one member's privileges and always asks for per-flag notifications.
     * A missing UUID or privilege object is ignored, and parse errors are only logged.
     */
    internal fun notifyClientPermissionChanged(json: String?) {
        try {
            val response = JSON.parseObject(json, AMSDKClientPermissionNotify::class.java)
            if (response != null && !response.memberUUID.isNullOrEmpty() && response.memberPrivilege != null) {
                updateClientPermission(response.memberUUID!!, response.memberPrivilege, true)
            }
        } catch (e: Exception) {
            SdkLogger.warn("AMSDKHostManager") { "notifyClientPermissionChanged parse failed" }
        }
    }

    /**
     * Handles the broadcast a host sends on joining. The host is recorded or refreshed in
     * hostDetails even when the member is not yet known locally, but onHostJoined fires only once
     * meetingManager can resolve the client.
     */
    @Synchronized
    internal fun notifyHostOnlineEvent(json: String?) {
        var hostInfo: AMSDKMeetingInfo.AMSDKHostInfo? = null
        try {
            // The host data is nested as a JSON string under "masterMemberInfo", so it is parsed
            // in two passes.
            val body = JSON.parseObject(json)
            hostInfo = JSON.parseObject(
                body.getString("masterMemberInfo"),
                AMSDKMeetingInfo.AMSDKHostInfo::class.java
            )
        } catch (e: Exception) {
            SdkLogger.warn("AMSDKHostManager") { "notifyHostOnlineEvent parse failed" }
        }
        SdkLogger.info("AMSDKHostManager") { "masteronlinenotify hostInfo:${hostInfo}" }
        if (hostInfo?.memberUUID == null) {
            return
        }
        updateHostDetail(hostInfo.memberUUID, hostInfo.displayName, hostInfo.empId) ;
        val client = meetingManager.getClient(hostInfo.memberUUID) ?: return
        hostCallBack.onHostJoined(client)
    }

    /**
     * Applies a partial meeting-wide privilege update. Only keys present with a non-empty value
     * are applied, and changed flags are collected in the fixed order audio, video, share, chat.
     * For example, a payload of {"share":"true"} while share is false yields
     * permissionEntity.share = true and one callback with [ShareScreen]. A missing or empty
     * "appointmentPrivilege" returns early and skips the member-list refresh at the end; a parse
     * error still reaches it.
     */
    internal fun notifyMeetingPermissionChanged(json: String?) {
        try {
            val body = JSON.parseObject(json)
            val permissionJson = body.getString("appointmentPrivilege")
            if (permissionJson.isNullOrEmpty()) {
                return
            }
            val permissionObj = JSON.parseObject(permissionJson)
            // Allocated lazily so that no list exists, and no callback fires, when nothing
            // changed.
            var changedItems: ArrayList<AMSDKPermission>? = null
            parseBooleanField(permissionObj, "unAudioMute")?.let {
                if (permissionEntity.unAudioMute != it) {
                    changedItems = changedItems ?: ArrayList()
                    changedItems?.add(AMSDKPermission.UnMuteAudio)
                }
                permissionEntity.unAudioMute = it
            }
            parseBooleanField(permissionObj, "unVideoMute")?.let {
                if (permissionEntity.unVideoMute != it) {
                    changedItems = changedItems ?: ArrayList()
                    changedItems?.add(AMSDKPermission.UnMuteVideo)
                }
                permissionEntity.unVideoMute = it
            }
            parseBooleanField(permissionObj, "share")?.let {
                if (permissionEntity.share != it) {
                    changedItems = changedItems ?: ArrayList()
                    changedItems?.add(AMSDKPermission.ShareScreen)
                }
                permissionEntity.share = it
            }
            parseBooleanField(permissionObj, "chat")?.let {
                if (permissionEntity.chat != it) {
                    changedItems = changedItems ?: ArrayList()
                    changedItems?.add(AMSDKPermission.Chat)
                }
                permissionEntity.chat = it
            }
            if (changedItems?.isNotEmpty() == true) {
                hostCallBack.onMeetingPermissionChanged(
                    createMeetingPermission(permissionEntity),
                    changedItems!!
                )
            }
        } catch (e: Exception) {
            SdkLogger.warn("AMSDKHostManager") { "notifyMeetingPermissionChanged parse failed" }
        }
        refreshMemberListInternal()
    }

    /**
     * Reads a field as a string to allow three outcomes. Absent or empty gives null, meaning
     * "leave unchanged". "true" in any letter case gives true. Any other text, such as "1" or
     * "false", gives false.
     */
    private fun parseBooleanField(jsonObject: JSONObject?, fieldName: String): Boolean? {
        val value = jsonObject?.getString(fieldName)
        if (value.isNullOrEmpty()) return null
        return value.equals("true", true)
    }

    /**
     * True as soon as any recorded host resolves to a client whose isOnline flag is set. A host
     * that meetingManager does not know counts as absent.
     */
    override fun hasHostJoined(): Boolean {
        hostDetails.forEach {
            val client = meetingManager.getClient(it.value.memberUUID)
            if (client != null && client.isOnline) {
                return true
            }
        }
        return false
    }

    /**
     * Sends all three client flags at once in "memberPrivilege", using the same keys the
     * notifications use. The local cache is updated only when the server answers.
     */
    override fun setClientPermission(
        clientUuid: String,
        permission: AMSDKClientPermission,
        callBack: AMSDKActionCallBack?
    ) {
        // A null app callback yields no delegate, so both failure paths and the success path skip
        // notifying the caller.
        val actionCallBack = callBack?.let { ActionCallbackDelegate(it) }
        val messageChannel = getMessageChannel("setClientPermission") { errCode, errMsg ->
            actionCallBack?.onFailed(errCode, errMsg)
        } ?: return
        SdkLogger.info("AMSDKHostManager") {
            "setClientPermission memberprivilegeupdate ${permission.unMuteAudio} ${permission.unMuteVideo} ${permission.share}"
        }
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "memberprivilegeupdate",
                content = json {
                    put("memberUUID", clientUuid)
                    put("memberPrivilege", JSONObject().apply {
                        put("unAudioMute", permission.unMuteAudio)
                        put("unVideoMute", permission.unMuteVideo)
                        put("share", permission.share)
                    })
                }
            ),
            object : MsgCallback {
                override fun onMessage(message: String?) {
                    // syncLock lives in the companion object, so this section is serialized across
                    // every manager instance, not just this one.
                    synchronized(syncLock) {
                        handleSetClientPermissionResult(clientUuid, message, actionCallBack)
                    }
                }
                override fun onEventMessage(errCode: String, errMsg: String) {
                    reportApiError("memberprivilegeupdate", errCode, errMsg)
                    actionCallBack?.onFailed(errCode, errMsg)
                }
            }
        )
    }

    /**
     * Single-flag variant: only the key for the given permission is sent, so the server is asked
     * to leave the client's other flags as they are.
     */
    override fun setClientPermission(
        clientUuid: String,
        permission: AMSDKPermission,
        granted: Boolean,
        callBack: AMSDKActionCallBack?
    ) {
        val actionCallBack = callBack?.let { ActionCallbackDelegate(it) }
        val messageChannel = getMessageChannel("setClientPermission") { errCode, errMsg ->
            actionCallBack?.onFailed(errCode, errMsg)
        } ?: return
        val keyString = permissionToKey(permission)
        SdkLogger.info("AMSDKHostManager") { "setClientPermission memberprivilegeupdate $permission $keyString $granted" }
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "memberprivilegeupdate",
                content = json {
                    put("memberUUID", clientUuid)
                    put("memberPrivilege", JSONObject().apply {
                        put(keyString, granted)
                    })
                }
            ),
            object : MsgCallback {
                override fun onMessage(message: String?) {
                    synchronized(syncLock) {
                        handleSetClientPermissionResult(clientUuid, message, actionCallBack)
                    }
                }
                override fun onEventMessage(errCode: String, errMsg: String) {
                    reportApiError("memberprivilegeupdate", errCode, errMsg)
                    actionCallBack?.onFailed(errCode, errMsg)
                }
            }
        )
    }

    /**
     * Builds the client's new state from the cached one and overrides only the flags echoed in the
     * response's "memberPrivilege". It stores that state without per-flag callbacks and then
     * reports success, even when nothing changed. If the client has no cached entry, it logs and
     * returns without calling the callback at all.
     */
    private fun handleSetClientPermissionResult(
        clientUuid: String,
        message: String?,
        callback: AMSDKActionCallBack?
    ) {
        val permission = clientPermissions[clientUuid]
        if (permission == null) {
            SdkLogger.warn("AMSDKHostManager") { "handleSetClientPermissionResult, original permission is nil." }
            return
        }
        // A null or empty message gives a null object and so a null privilege; every flag then
        // keeps its cached value.
        val json = JSON.parseObject(message)
        val privilege = json?.getJSONObject("memberPrivilege")
        val latest = AMSDKPermissionEntity().apply {
            unAudioMute = permission.unMuteAudio
            unVideoMute = permission.unMuteVideo
            share = permission.share
            parseBooleanField(privilege, "unAudioMute")?.let {
                unAudioMute = it
            }
            parseBooleanField(privilege, "unVideoMute")?.let {
                unVideoMute = it
            }
            parseBooleanField(privilege, "share")?.let {
                share = it
            }
        }
        updateClientPermission(clientUuid, latest)
        callback?.onSuccess()
    }

    /**
     * Changes one meeting-wide permission. The key mapping matches permissionToKey, and
     * PermissionUpdateListener applies the server's echoed value to the meeting entity and to
     * every cached client.
     */
    override fun setMeetingPermission(
        permission: AMSDKPermission,
        granted: Boolean,
        callBack: AMSDKActionCallBack
    ) {
        val actionCallBack = ActionCallbackDelegate(callBack)
        val messageChannel = getMessageChannel("setMeetingPermission") { errCode, errMsg ->
            actionCallBack.onFailed(errCode, errMsg)
        } ?: return
        val keyString = when (permission) {
            AMSDKPermission.ShareScreen -> "share"
            AMSDKPermission.UnMuteVideo -> "unVideoMute"
            AMSDKPermission.UnMuteAudio -> "unAudioMute"
            AMSDKPermission.Chat -> "chat"
        }
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "appointmentprivilegeupdate",
                content = json {
                    put("appointmentPrivilege", JSONObject().apply {
                        put(keyString, granted)
                    })
                }
            ),
            PermissionUpdateListener(permission, actionCallBack)
        )
    }

    /**
     * Merges host info: for an existing host, null arguments keep the stored empId or display
     * name; for a new host, nulls become empty strings.
     */
    private fun updateHostDetail(hostUUID: String, name: String?, empId: String?) {
        if (hostDetails.containsKey(hostUUID)) {
            hostDetails[hostUUID]?.apply {
                this.empId = empId ?: this.empId
                displayName = name ?: displayName
            }
        } else {
            hostDetails[hostUUID] = AMSDKHostDetail(empId ?: "", name ?: "", hostUUID)
        }
    }

    /**
     * Asks the server to make a member co-host. On success the member is added to hostDetails from
     * the local client record, if there is one, so isHostClient answers true without waiting for
     * notifyHostSet.
     */
    override fun makeCoHost(memberUuid: String, callBack: AMSDKActionCallBack) {
        val actionCallBack = ActionCallbackDelegate(callBack)
        val messageChannel = getMessageChannel("makeCoHost") { errCode, errMsg ->
            actionCallBack.onFailed(errCode, errMsg)
        } ?: return
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "appointmentmasterset",
                content = json {
                    put("memberUUID", memberUuid)
                }
            ),
            object : MsgCallback {
                override fun onMessage(message: String?) {
                    val client = meetingManager.getClient(memberUuid)
                    if (client != null) {
                        updateHostDetail(client.uuid, client.name, client.userId) ;
                    }
                    actionCallBack.onSuccess()
                }
                override fun onEventMessage(errCode: String, errMsg: String) {
                    reportApiError("appointmentmasterset", errCode, errMsg)
                    actionCallBack.onFailed(errCode, errMsg)
                }
            }
        )
    }

    /**
     * Answers from the local cache only and never contacts the server. A client that is not a host
     * may query only its own UUID, and only once that entry is cached. Any other query from a
     * non-host fails with UNEXPECTED_STATUS. With no publisher client, myUUID is null and cannot
     * be a hostDetails key, so the non-host branch runs and fails, because clientUuid is non-null.
     */
    override fun getClientPermission(
        clientUuid: String,
        callBack: AMSDKClientPermissionCallBack
    ) {
        val client = meetingManager.publisherClient
        val myUUID = client?.uuid
        val safeCallBack = MainThreadClientPermissionCallBack(callBack)
        if(!hostDetails.containsKey(myUUID)){
            if (myUUID == clientUuid) {
                clientPermissions[myUUID]?.let {
                    // Hands out the cached instance itself, so later applyPermission calls that
                    // mutate cached states in place are visible through it.
                    safeCallBack.onSuccess(it)
                    return
                }
            }
            safeCallBack.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "not host client, please use getClientPermission to check your permission"
            )
            return
        }
        val clientPermission = clientPermissions[clientUuid]
        if (clientPermission != null) {
            safeCallBack.onSuccess(clientPermission)
        } else {
            safeCallBack.onFailed(
                AMSDKErrorCode.UNEXPECTED_STATUS.name,
                "client permission not found"
            )
        }
    }

    /**
     * Asks the server whether this client currently holds a permission. The reply is read as a
     * boolean under the same key that was sent as "operationType", and both outcomes are posted to
     * the main thread.
     */
    override fun checkClientPermission(
        permission: AMSDKPermission,
        callBack: AMSDKPermissionCheckCallBack
    ) {
        val safeCallBack = MainThreadPermissionCheckCallBack(callBack)
        val messageChannel = getMessageChannel("checkClientPermission") { errCode, errMsg ->
            safeCallBack.onFailed(permission, errCode, errMsg)
        } ?: return
        val operationType = permissionToKey(permission)
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "permissioncheck",
                content = json {
                    put("operationType", operationType)
                }
            ),
            PermissionCheckListener(permission, operationType, safeCallBack)
        )
    }

    /**
     * createMeetingPermission runs inside the posted task, so the snapshot reflects
     * permissionEntity when the main thread runs it, not when this method was called.
     */
    override fun getMeetingPermission(callBack: AMSDKMeetingPermissionCallBack) {
        MainThreadScheduler.post {
            callBack.onSuccess(createMeetingPermission(permissionEntity))
        }
    }

    /**
     * Only the local hostDetails map is consulted, so the answer follows the last notification or
     * co-host action seen.
     */
    internal fun isHostClient(clientUuid: String): Boolean {
        return hostDetails.containsKey(clientUuid)
    }

    /**
     * Only when this client is recorded as host does it broadcast "masteronlinenotify" with no
     * content, the message that notifyHostOnlineEvent parses on other clients. The no-op callbacks
     * mean nothing is done with the reply or a failure.
     */
    internal fun onMeetingJoined() {
        val selfUUID = meetingManager.memberManager.selfMemberUuid
        SdkLogger.info("AMSDKHostManager") { "onMeetingJoined ${selfUUID}  ${JSON.toJSONString(hostDetails)}" }
        if (!hostDetails.containsKey(selfUUID)) {
            return
        }
        // The empty failure lambda still lets getMessageChannel log and report the missing
        // channel.
        val messageChannel = getMessageChannel("hostOnlineBroadCast") { _, _ -> } ?: return
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "masteronlinenotify",
                null
            ),
            object :
                MsgCallback {
                override fun onMessage(message: String?) {
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                }
            }
        )
    }

    /**
     * Central guard for every send: when the bridge or its channel is absent, it reports a host
     * warning and invokes onFailed with UNEXPECTED_STATUS. It then returns null so callers stop
     * with "?: return".
     */
    private fun getMessageChannel(
        action: String,
        onFailed: ((String, String) -> Unit)?
    ): MsgChannel? {
        val messageChannel = meetingManager.clientMessageBridge?.getMsgChannel()
        if (messageChannel == null) {
            reportEmptyChannel(action)
            onFailed?.invoke(AMSDKErrorCode.UNEXPECTED_STATUS.name, "meeting channel is null")
        }
        return messageChannel
    }

    private fun reportEmptyChannel(action: String) {
        reportHostWarn(action, null, "messageChannel is empty")
    }

    override fun lockMeeting(callBack: AMSDKActionCallBack) {
        changeMeetingLockStatus(true, callBack);
    }

    override fun unlockMeeting(callBack: AMSDKActionCallBack) {
        changeMeetingLockStatus(false, callBack);
    }

    /**
     * Sends the requested lock flag. The local locked state changes only after the server
     * acknowledges, so a failed request leaves innerStatus as it was.
     */
    private fun changeMeetingLockStatus(lock: Boolean, callback: AMSDKActionCallBack) {
        val actionCallBack = ActionCallbackDelegate(callback)
        val messageChannel = getMessageChannel("changeMeetingLockStatus") { errCode, errMsg ->
            actionCallBack.onFailed(errCode, errMsg)
        } ?: return
        messageChannel.send(AMSDKChannelMsgBody(
            "meeting_control",
            "appointmentlockupdate",
            content = json {
                put("appointmentLockFlag", lock)
            }
        ), object : MsgCallback {
            override fun onMessage(message: String?) {
                SdkLogger.debug("AMSDKHostManager") { "appointmentlockupdate $message" }
                meetingManager.innerStatus.setMeetingLocked(lock)
                actionCallBack.onSuccess()
            }

            override fun onEventMessage(errCode: String, errMsg: String) {
                reportApiError("appointmentlockupdate", errCode, errMsg)
                actionCallBack.onFailed(errCode, errMsg);
            }
        })
    }

    /**
     * Asks the server to revoke a member's co-host role. hostDetails is not changed here; entries
     * are removed when notifyHostRecycled processes the server's notification. Success is reported
     * before the member-list refresh is requested.
     */
    override fun removeCoHost(clientUuid: String, callBack: AMSDKActionCallBack) {
        val actionCallBack = ActionCallbackDelegate(callBack)
        val messageChannel = getMessageChannel("removeCoHost") { errCode, errMsg ->
            actionCallBack.onFailed(errCode, errMsg)
        } ?: return
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "appointmentmasterrecycle",
                content = json {
                    put("memberUUID", clientUuid)
                }
            ),
            object : MsgCallback {
                override fun onMessage(message: String?) {
                    actionCallBack.onSuccess()
                    refreshMemberListInternal()
                }

                override fun onEventMessage(errCode: String, errMsg: String) {
                    reportApiError("appointmentmasterrecycle", errCode, errMsg)
                    actionCallBack.onFailed(errCode, errMsg)
                }
            }
        )
    }

    /**
     * Replies to a set-to-host request as a response message tied to requestId; the reply's
     * outcome is ignored by AppointmentSetConfirmCallback.
     */
    private fun confirmSetToHost(requestId: String?) {
        val messageChannel = getMessageChannel("confirmSetToHost", null) ?: return
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "appointmentmastersetconfirm",
                content = null,
                isResponse = true,
                requestId = requestId
            ),
            AppointmentSetConfirmCallback()
        )
    }

    /**
     * Only audio, video and share requests reach the server. Any other permission, such as Chat,
     * gets an immediate success posted to the main thread without sending anything.
     */
    override fun requestPermission(permission: AMSDKPermission, callBack: AMSDKActionCallBack?) {
        val permissionType = when (permission) {
            AMSDKPermission.UnMuteAudio -> "unAudioMute"
            AMSDKPermission.UnMuteVideo -> "unVideoMute"
            AMSDKPermission.ShareScreen -> "share"
            else -> {
                callBack?.let { MainThreadScheduler.post { it.onSuccess() } }
                return
            }
        }
        requestPermissionOperation(permissionType, callBack)
    }

    /**
     * Sends a "permissionapply" request; the host side receives it through
     * notifyPermissionRequested.
     */
    private fun requestPermissionOperation(
        permissionType: String,
        callback: AMSDKActionCallBack?
    ) {
        val actionCallBack = callback?.let { ActionCallbackDelegate(it) }
        val messageChannel = getMessageChannel("requestPermissionOperation") { errCode, errMsg ->
            actionCallBack?.onFailed(errCode, errMsg)
        } ?: return
        messageChannel.send(AMSDKChannelMsgBody(
            "meeting_control",
            "permissionapply",
            content = json {
                put("operationType", permissionType)
            }
        ), PermissionApplyCallback(actionCallBack))
    }

    /**
     * Handles the server asking this client to become host. This client is recorded in hostDetails
     * before the confirmation is sent, and the member list is refreshed. Without a publisher
     * client nothing happens, so no confirmation is sent.
     */
    internal fun onSetToHostRequest(content: String?, message: AMSDKWSMessageResponse) {
        val client = meetingManager.publisherClient
        if (client != null) {
            updateHostDetail(client.uuid, client.name, client.userId)
            // When the incoming message has no requestId, a random UUID stands in so the
            // confirmation still carries an id.
            val requestId = message.requestId ?: UUID.randomUUID().toString()
            confirmSetToHost(requestId)
            refreshMemberListInternal()
        }
    }

    /**
     * Records a newly set host and reports it through onHostChanged when the client is known. The
     * member list is refreshed after the try block, so it runs even when parsing fails.
     */
    internal fun notifyHostSet(message: String?) {
        try {
            SdkLogger.debug("AMSDKHostManager") { "notifyHostSet message: $message" }
            val body = JSON.parseObject(message)
            val hostInfo = JSON.parseObject(
                body.getString("masterMemberInfo"),
                AMSDKMeetingInfo.AMSDKHostInfo::class.java
            )
            if (hostInfo != null) {
                updateHostDetail(hostInfo.memberUUID, hostInfo.displayName, hostInfo.empId)
                val client = meetingManager.getClient(hostInfo.memberUUID)
                if (client != null) {
                    hostCallBack.onHostChanged(client) ;
                }
            }
        } catch (e: Exception) {
            reportHostWarn("appointmentmastersetnotify", null, message, e)
        }
        refreshMemberListInternal() ;
    }

    private fun refreshMemberListInternal() {
        meetingManager.clientMessageBridge?.sendMessage("updateMemberListInternal")
    }

    /**
     * Mirror of notifyHostSet for a revoked host: the member leaves hostDetails and onHostChanged
     * fires for it. The same onHostChanged callback thus signals both gaining and losing the role.
     */
    internal fun notifyHostRecycled(message: String?) {
        try {
            SdkLogger.debug("AMSDKHostManager") { "notifyHostRecycled message: $message" }
            val body = JSON.parseObject(message)
            val hostInfo = JSON.parseObject(
                body.getString("masterMemberInfo"),
                AMSDKMeetingInfo.AMSDKHostInfo::class.java
            )
            if (hostInfo != null) {
                hostDetails.remove(hostInfo.memberUUID)
                val client = meetingManager.getClient(hostInfo.memberUUID)
                if (client != null) {
                    hostCallBack.onHostChanged(client) ;
                }
            }
        } catch (e: Exception) {
            reportHostWarn("appointmentmasterrecyclenotify", null, message, e)
        }
        refreshMemberListInternal() ;
    }

    /**
     * Acknowledges a host-revoke request as a response message carrying the incoming requestId,
     * which may be null; the reply's outcome is ignored.
     */
    internal fun confirmHostRecycled(content: String?, message: AMSDKWSMessageResponse) {
        val messageChannel = getMessageChannel("confirmHostRecycled", null) ?: return
        messageChannel.send(
            AMSDKChannelMsgBody(
                "meeting_control",
                "appointmentmasterrecycleconfirm",
                content = null,
                isResponse = true,
                requestId = message.requestId
            ),
            AppointmentRecycleConfirmCallback()
        )
    }

    /**
     * Relays a member's permission request to the host app. Requests from members meetingManager
     * cannot resolve, or with an operationType outside the four known keys, are silently dropped.
     */
    internal fun notifyPermissionRequested(content: String?, message: AMSDKWSMessageResponse) {
        try {
            val msg = JSON.parseObject(content, AMSDKPermissionApplyEntity::class.java)
            if (msg != null) {
                val timeStamp = msg.applyTime
                val client = meetingManager.getClient(msg.memberUUID)
                val permission = permissionFromOperation(msg.operationType)
                if (client != null && permission != null) {
                    hostCallBack.onPermissionRequested(client, permission, timeStamp) ;
                }
            }
        } catch (e: Exception) {
            reportHostWarn("permissionapplymasternotify", null, content, e)
        }
    }

    /**
     * Surfaces only reminders whose remindType is "masterRemind". Missing fields fall back to
     * level 3, a show time of 10 and empty texts. A reminder with neither a Chinese nor an English
     * detail text is dropped.
     */
    internal fun onRemindNotifyMessage(content: String?, message: AMSDKWSMessageResponse) {
        try {
            SdkLogger.debug("AMSDKHostManager") { "onRemindNotifyMessage message: $content" }
            val data = JSON.parseObject(content)
            if (data.checkString("remindType", "") != "masterRemind") {
                return
            }
            val remindMessage = AMSDKRemindMessage(
                data.checkInt("importantLevel", 3),
                data.checkString("originNameZh", ""),
                data.checkString("originNameEn", ""),
                data.checkString("detailMsgZh", ""),
                data.checkString("detailMsgEn", ""),
                data.checkInt("mobileShowTime", 10),
            )
            if (remindMessage.detailZh.isNullOrEmpty() && remindMessage.detailEn.isNullOrEmpty()) {
                return
            }
            hostCallBack.onHostRemindMessage(remindMessage)
        } catch (e: Exception) {
            reportHostWarn("permissionapplymasternotify", null, content, e)
        }
    }

    /**
     * Inverse of permissionToKey; unknown operation strings map to null so callers can skip them.
     */
    private fun permissionFromOperation(value: String): AMSDKPermission? {
        when (value) {
            "unAudioMute" -> return AMSDKPermission.UnMuteAudio
            "unVideoMute" -> return AMSDKPermission.UnMuteVideo
            "chat" -> return AMSDKPermission.Chat
            "share" -> return AMSDKPermission.ShareScreen
            else -> return null
        }
    }

    private fun permissionToKey(permission: AMSDKPermission): String {
        return when (permission) {
            AMSDKPermission.UnMuteAudio -> "unAudioMute"
            AMSDKPermission.UnMuteVideo -> "unVideoMute"
            AMSDKPermission.Chat -> "chat"
            AMSDKPermission.ShareScreen -> "share"
        }
    }

    /**
     * Copies one flag from the server's echoed entity. For audio, video and share, the value is
     * written into every cached client state in place and into the meeting entity. Chat exists
     * only at meeting level, because ClientPermissionState has no chat flag. For example, granting
     * ShareScreen with entity.share true sets share = true on every cached client.
     */
    private fun applyPermission(permission: AMSDKPermission, entity: AMSDKPermissionEntity) {
        when (permission) {
            AMSDKPermission.UnMuteAudio -> {
                clientPermissions.forEach {
                    it.value.unMuteAudio = entity.unAudioMute
                }
                permissionEntity.unAudioMute = entity.unAudioMute
            }

            AMSDKPermission.UnMuteVideo -> {
                clientPermissions.forEach {
                    it.value.unMuteVideo = entity.unVideoMute
                }
                permissionEntity.unVideoMute = entity.unVideoMute
            }

            AMSDKPermission.ShareScreen -> {
                clientPermissions.forEach {
                    it.value.share = entity.share
                }
                permissionEntity.share = entity.share
            }

            AMSDKPermission.Chat -> {
                permissionEntity.chat = entity.chat;
            }
        }
    }

    /**
     * Syncs the meeting lock from a server push. innerStatus is updated before the app callback is
     * dispatched, and any parse failure only prints the stack trace, leaving both unchanged.
     */
    internal fun notifyMeetingLockStatusChanged(json: String?) {
        try {
            val hostNotify = JSON.parseObject(json, AMSDKHostNotify::class.java)
            val lockStatus = hostNotify.appointmentLockFlag
            meetingManager.innerStatus.setMeetingLocked(hostNotify.appointmentLockFlag)
            SdkLogger.debug("AMSDKHostManager") { "appointmentlockupdatenotify lockStatus: $lockStatus" }
            hostCallBack.onMeetingLockStatusChanged(lockStatus)
        }catch (e: Exception){
            e.printStackTrace();
        }
    }

    /**
     * Applies a visibility change to listed members. The payload is taken from content, else the
     * message body, else its data. Only members the member manager can resolve are flagged and
     * passed on. For example, a list of three UUIDs with one unknown reports two clients, and the
     * callback still fires with an empty list if none resolve.
     */
    internal fun onMemberHiddenNotifyEvent(content: String?, message: AMSDKWSMessageResponse) {
        try {
            val data = content ?: message.body ?: message.data
            if (data != null) {
                val dataJson = JSON.parseObject(data)
                val hide = dataJson.getBoolean("isHide")
                val memberList = dataJson.getJSONArray("memberList")
                if (hide != null && !memberList.isNullOrEmpty()) {
                    val clients = ArrayList<MeetingMemberClient>()
                    for (item in memberList) {
                        val member = meetingManager.memberManager.getClient(item.toString())
                        if (member != null) {
                            member.setRinging(hide)
                            clients.add(member)
                        }
                    }
                    hostCallBack.onClientVisibilityChanged(clients, hide)
                    return
                }
                SdkLogger.warn("AMSDKHostManager") {
                    "onMemberHiddenNotifyEvent invalid isHide: $hide, memberList: $memberList"
                }
            }
        } catch (e: Exception) {
            // a malformed notification is ignored
        }
    }

    /**
     * Shape of a permission-request push; defaults let fastjson leave absent fields as empty
     * strings and 0.
     */
    private class AMSDKPermissionApplyEntity : AMSDKProguardKeep, Serializable {
        var memberUUID: String = ""
        var operationType: String = ""
        var applyTime: Long = 0L
    }

    /**
     * Absent "appointmentLockFlag" in a lock push leaves the default false.
     */
    private class AMSDKHostNotify : AMSDKProguardKeep, Serializable {
        var appointmentLockFlag = false;
    }

    /**
     * Both fields stay nullable so notifyClientPermissionChanged can reject pushes that lack
     * either one.
     */
    private class AMSDKClientPermissionNotify : AMSDKProguardKeep, Serializable {
        var memberUUID: String? = null
        var memberPrivilege: AMSDKPermissionEntity? = null
    }


    /**
     * Inner class because applyPermission touches the outer manager's caches. The caller's
     * onSuccess runs from the finally block, so success is reported once the server has accepted
     * the change, even if the echoed body cannot be parsed locally.
     */
    private inner class PermissionUpdateListener(
        private val permission: AMSDKPermission,
        private val callBack: AMSDKActionCallBack
    ) : MsgCallback {

        override fun onMessage(message: String?) {
            try {
                SdkLogger.debug("AMSDKHostManager") { "PermissionUpdateListener appointmentprivilegeupdate $message" }
                val response = JSON.parseObject(message)
                val detail = JSON.parseObject(
                    response.getString("appointmentPrivilege"),
                    AMSDKPermissionEntity::class.java
                )
                applyPermission(permission, detail)
                SdkLogger.debug("AMSDKHostManager") { "PermissionUpdateListener appointmentprivilegeupdate done $this" }
            } catch (e: Exception) {
                reportHostWarn("appointmentprivilegeupdate", null, message, e)
            } finally {
                callBack.onSuccess()
            }
        }

        override fun onEventMessage(errCode: String, errMsg: String) {
            reportApiError("appointmentprivilegeupdate", errCode, errMsg)
            callBack.onFailed(errCode, errMsg)
        }
    }

    /**
     * Maps the server's answer to a granted flag; a reply that cannot be parsed is reported as not
     * granted rather than as a failure.
     */
    private class PermissionCheckListener(
        private val permission: AMSDKPermission,
        private val operationType: String,
        private val callBack: AMSDKPermissionCheckCallBack
    ) : MsgCallback {

        override fun onMessage(message: String?) {
            SdkLogger.debug("AMSDKHostManager") { "PermissionCheckListener permissioncheck $message" }
            val granted = try {
                val response = JSON.parseObject(message)
                response.getBoolean(operationType)
            } catch (e: Exception) {
                callBack.onSuccess(permission, false)
                return
            }
            callBack.onSuccess(permission, granted)
        }

        override fun onEventMessage(errCode: String, errMsg: String) {
            // the server rejects the check when the permission is not granted
            if (errCode == "94001") {
                callBack.onSuccess(permission, false)
                return
            }
            reportApiError("permissioncheck", errCode, errMsg)
            callBack.onFailed(permission, errCode, errMsg)
        }
    }

    /**
     * Replies to this confirmation are intentionally ignored; it has no caller to notify.
     */
    private class AppointmentSetConfirmCallback : MsgCallback {

        override fun onMessage(message: String?) {
        }

        override fun onEventMessage(errCode: String, errMsg: String) {
        }
    }

    private class AppointmentRecycleConfirmCallback : MsgCallback {

        override fun onMessage(message: String?) {
        }

        override fun onEventMessage(errCode: String, errMsg: String) {
        }
    }

    /**
     * Success means only that the request was delivered to the server; whether the host grants it
     * arrives later as a permission change.
     */
    private class PermissionApplyCallback(
        private val callBack: AMSDKActionCallBack?
    ) : MsgCallback {

        override fun onMessage(message: String?) {
            callBack?.onSuccess()
        }

        override fun onEventMessage(errCode: String, errMsg: String) {
            reportApiError("permissionapply", errCode, errMsg)
            callBack?.onFailed(errCode, errMsg)
        }
    }

    /**
     * Mutable implementation of the public client permission, so applyPermission can update every
     * cached state in place.
     */
    internal class ClientPermissionState(
        _unMuteAudio: Boolean,
        _unMuteVideo: Boolean,
        _share: Boolean
    ) : AMSDKClientPermission() {

        override var unMuteAudio: Boolean = _unMuteAudio

        override var unMuteVideo: Boolean = _unMuteVideo

        override var share: Boolean = _share
    }

    /**
     * Re-posts each outcome to the main thread, so getClientPermission answers there even when
     * called from another thread.
     */
    private class MainThreadClientPermissionCallBack(
        val delegate: AMSDKClientPermissionCallBack
    ) : AMSDKClientPermissionCallBack {

        override fun onSuccess(permission: AMSDKClientPermission) {
            MainThreadScheduler.post {
                delegate.onSuccess(permission)
            }
        }

        override fun onFailed(code: String, errMsg: String?) {
            MainThreadScheduler.post {
                delegate.onFailed(code, errMsg)
            }
        }
    }

    internal class MainThreadPermissionCheckCallBack(
        private val delegate: AMSDKPermissionCheckCallBack
    ) : AMSDKPermissionCheckCallBack {

        override fun onSuccess(permission: AMSDKPermission, granted: Boolean) {
            MainThreadScheduler.post {
                delegate.onSuccess(permission, granted)
            }
        }

        override fun onFailed(permission: AMSDKPermission, code: String, errMsg: String?) {
            MainThreadScheduler.post {
                delegate.onFailed(permission, code, errMsg)
            }
        }
    }

    /**
     * Relays host events to the app on the main thread. The delegate is read when the event is
     * raised, so swapping or clearing it with setDelegate affects only later events. An event
     * already posted still reaches the old delegate.
     */
    internal class HostCallBackDispatcher(
        private var delegate: AMSDKHostCallBack?
    ) : AMSDKHostCallBack {

        fun setDelegate(delegate: AMSDKHostCallBack?) {
            this.delegate = delegate
        }

        override fun onHostJoined(client: AMSDKMeetingClient) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onHostJoined(client)
            }
        }

        override fun onHostChanged(client: AMSDKMeetingClient) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onHostChanged(client)
            }
        }

        override fun onPermissionRequested(
            client: AMSDKMeetingClient,
            permission: AMSDKPermission,
            timeStamp: Long
        ) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onPermissionRequested(client, permission, timeStamp)
            }
        }

        override fun onClientPermissionChanged(
            client: AMSDKMeetingClient,
            permission: AMSDKPermission,
            granted: Boolean
        ) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onClientPermissionChanged(client, permission, granted)
            }
        }

        override fun onHostRemindMessage(msg: AMSDKRemindMessage) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onHostRemindMessage(msg)
            }
        }

        override fun onClientVisibilityChanged(
            clients: List<AMSDKMeetingClient>,
            hidden: Boolean
        ) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onClientVisibilityChanged(clients, hidden)
            }
        }

        override fun onMeetingLockStatusChanged(lockStatus: Boolean) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onMeetingLockStatusChanged(lockStatus)
            }
        }

        override fun onMeetingPermissionChanged(
            permission: AMSDKMeetingPermission,
            changedItems: List<AMSDKPermission>
        ) {
            val callback = delegate ?: return
            MainThreadScheduler.post {
                callback.onMeetingPermissionChanged(permission, changedItems)
            }
        }
    }

    /**
     * Stateless helpers shared by all manager instances, plus the process-wide syncLock used
     * around client-permission replies.
     */
    companion object HostErrorReporter {
        private val syncLock = Any()

        private fun createClientPermission(member: AMSDKPermissionEntity): ClientPermissionState {
            return ClientPermissionState(
                member.unAudioMute,
                member.unVideoMute,
                member.share
            )
        }

        private fun createMeetingPermission(member: AMSDKPermissionEntity): AMSDKMeetingPermission {
            return AMSDKMeetingPermission(
                member.unAudioMute,
                member.unVideoMute,
                member.share,
                member.chat
            )
        }

        /**
         * Compares only audio, video and share, so a change to an entity's chat flag is never
         * treated as a client permission change.
         */
        private fun isPermissionChanged(
            permission: AMSDKClientPermission?,
            member: AMSDKPermissionEntity
        ): Boolean {
            if (permission == null) {
                return true
            }
            return permission.unMuteAudio != member.unAudioMute ||
                permission.unMuteVideo != member.unVideoMute ||
                permission.share != member.share
        }

        /**
         * Logs a failed server reply and records it as an "apiError" monitor event under the "url"
         * key, with the action name as its value.
         */
        internal fun reportApiError(action: String, errCode: String?, errMsg: String?) {
            SdkLogger.warn("AMSDKHostManager") { "action: $action error: errCode: $errCode, errMsg: $errMsg" }
            AMSDKMonitor.event(
                "conference",
                "apiError",
                mapOf(
                    "url" to action,
                    "errCode" to errCode,
                    "errMsg" to errMsg
                )
            )
        }

        /**
         * Logs a local anomaly, optionally with its exception, and records a "hostWarn" monitor
         * event. Its keys are "warnCode" and "warnMsg" instead of those used by reportApiError.
         */
        private fun reportHostWarn(
            action: String,
            errCode: String?,
            errMsg: String?,
            t: Exception? = null
        ) {
            SdkLogger.warn("AMSDKHostManager", t) { "action: $action warn: errCode: $errCode, errMsg: $errMsg" }
            AMSDKMonitor.event(
                "conference",
                "hostWarn",
                mapOf(
                    "action" to action,
                    "warnCode" to errCode,
                    "warnMsg" to errMsg
                )
            )
        }
    }
}
