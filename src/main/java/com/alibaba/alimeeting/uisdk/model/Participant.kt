/*
 * Wraps an SDK meeting client, delegating the client interface to it while overriding name, host
 * and identity, and snapshots several client states at construction. Profile reads (name, detail,
 * position, avatar) come from an AliMeetingUserInfo in the extra data when userInfoProvided is
 * true, and otherwise from the client's name or attributes. Because the snapshots are fixed, each
 * state needs a fresh Participant; PropertyChange and CoarseChange compare an older and a newer
 * instance to report which ChangeableProperty values differ, and PropertyChange.merge collapses
 * consecutive changes. Equality and hashing use only uuid, so instances for the same client match
 * each other in sets and maps.
 */
package com.alibaba.alimeeting.uisdk.model

import android.content.Context
import android.text.TextUtils

import com.alibaba.alimeeting.uisdk.AliMeetingUserInfo
import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.AMSDKNetworkQuality
import com.obravex.meeting.api.AMSDKNetworkStatus
import com.obravex.meeting.api.member.AMSDKCallType
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient
import com.obravex.meeting.api.render.AMSDKVideoCanvas

import java.util.LinkedHashSet

import taurus.AppResources.StringRes
import taurus.MeetingSessionManager
import taurus.StringUtils
import taurus.TaurusManager

/**
 * Participant wrapper for AMSDKMeetingClient, add some convenient extensions.
 */
class Participant(val client: AMSDKMeetingClient, private val userInfoProvided: Boolean) : AMSDKMeetingClient by client, Comparable<Participant> {

  /**
   * Not part of the snapshot: it starts true on every new instance, including copies from
   * withUserInfoProvided, and only setResumed changes it.
   */
  private var resumed: Boolean = true
  private var host = false
  // 创建时的状态快照，用于比较属性变化
  private var streamReady: Boolean
  private val audioOn: Boolean
  private val videoOn: Boolean
  private val talking: Boolean
  private val online: Boolean
  private val cachedName: String?
  private val cachedNetworkQuality: AMSDKNetworkQuality?

  init {
    // Host status is fixed from the session's host id at construction; a null host id makes every
    // participant non-host, and later host changes need setHost or a new instance.
    if (MeetingSessionManager.getHostUserId() != null && TextUtils.equals(client.userId, MeetingSessionManager.getHostUserId())) {
      setHost(true)
    } else {
      setHost(false)
    }
    streamReady = client.isStreamReady
    audioOn = client.isAudioOn
    videoOn = client.isVideoOn
    talking = client.isTalking
    online = client.isOnline
    // Name and network quality are read once here, so change detection compares their values as of
    // construction.
    cachedName = getName()
    cachedNetworkQuality = getNetworkQuality()
  }

  // 按加入时间排序
  override fun compareTo(other: Participant): Int {
    // Negative when this participant joined earlier, so sorting orders participants by ascending
    // join time.
    return compareJoinTime(other)
  }

  val isUserInfoProvided: Boolean
    get() = userInfoProvided

  fun withUserInfoProvided(provided: Boolean): Participant {
    // Builds a new wrapper around the same client, so the snapshots are retaken, host is
    // recomputed and resumed resets to true.
    return Participant(client, provided)
  }

  fun getDisplayName(context: Context?): String {
    return if (isPublisher) {
      TaurusManager.getApplication().getString(StringRes.meeting_participant_publisher)
    } else {
      resolveName()
    }
  }

  fun resolveName(context: Context? = null): String {
    // Falls back to the generic participant string when getName is null, for example when
    // userInfoProvided is true but the extra data is not an AliMeetingUserInfo.
    return getName() ?: TaurusManager.getApplication().getString(StringRes.meeting_participant)
  }

  /**
   * 获取本地返回的用户名称
   * 提供了用户信息时取AliMeetingUserInfo的名称，否则取SDK返回的名称
   */
  override fun getName(): String? {
    // The safe cast yields null for any other extra data type, which makes each provided-info
    // branch return null.
    val alimeetingUserInfo = getExtraData() as? AliMeetingUserInfo
    return if (userInfoProvided) {
      alimeetingUserInfo?.displayName
    } else {
      return client.name
    }
  }

  /**
   * 获取本地展示的用户详细
   */
  fun getDetail():String? {
    val alimeetingUserInfo = getExtraData() as? AliMeetingUserInfo
    return if (userInfoProvided) {
      alimeetingUserInfo?.detail
    } else {
      //拼接部门信息
      getDeptJobGroup()
    }
  }
  /**
   * 获取本地展示的用户职位信息
   */
  fun getPosition(): String? {
    val alimeetingUserInfo = getExtraData() as? AliMeetingUserInfo
    return if (userInfoProvided) {
      alimeetingUserInfo?.position
    } else {
      // 未提供用户信息时不展示职位
      return ""
    }
  }

  fun getDeptJobGroup(): String {
    val deptName = getAttribute("deptName") ?: ""
    val jobDesc = getAttribute("jobDesc") ?: ""
    val groupName = getAttribute("groupName") ?: ""
    // Example: deptName R&D and jobDesc Engineer give R&D - Engineer; a blank jobDesc gives just
    // R&D; both blank fall back to groupName, which may itself be empty. Missing attributes count
    // as empty strings.
    return when {
      StringUtils.isBlank(deptName) && StringUtils.isBlank(jobDesc) -> {
        groupName
      }
      StringUtils.isBlank(deptName) -> {
        jobDesc
      }
      StringUtils.isBlank(jobDesc) -> {
        deptName
      }
      else -> {
        deptName + " - " + jobDesc
      }
    }
  }
  /**
   * 获取本地返回头像信息
   */
  fun getAvatarUrl(): String? {
    val alimeetingUserInfo = getExtraData() as? AliMeetingUserInfo
    return if (userInfoProvided) {
      alimeetingUserInfo?.avatarUrl
    } else {
      return getAttribute("avatarUrl")
    }
  }

  fun setResumed(resumed: Boolean) {
    this.resumed = resumed
  }

  fun isResumed(): Boolean {
    return resumed
  }

  fun setHost(host: Boolean) {
    this.host = host
  }

  override fun isHost(): Boolean {
    return host
  }

  fun compareJoinTime(another: Participant): Int {
    // The Long difference between join times is narrowed to Int, and only its sign decides the
    // order.
    return (joinTime - another.joinTime).toInt()
  }

  override fun equals(other: Any?): Boolean {
    // Matches any AMSDKMeetingClient with the same uuid, not only a Participant, and agrees with
    // hashCode below.
    return other is AMSDKMeetingClient && other.uuid == uuid
  }

  override fun hashCode(): Int {
    return uuid.hashCode()
  }

  /**
   * 参会者属性改变
   */
  internal class PropertyChange(private val oldParticipant: Participant, newParticipant: Participant) {
    // 之后的新参会者信息覆盖之前的新参会者信息
    var newParticipant: Participant = newParticipant
      private set

    fun merge(nextChange: PropertyChange): PropertyChange {
      // Keeps the earliest old state and the latest new one, so A to B merged with B to C compares
      // A with C; for example, audio going on, off, then on again yields no IS_AUDIO_ON.
      return PropertyChange(this.oldParticipant, nextChange.newParticipant)
    }

    // 属性变化集合
    fun getChangedProperties(): Set<ChangeableProperty> {
      val changeProperties: MutableSet<ChangeableProperty> = LinkedHashSet()
      // Most checks compare construction-time snapshots, while detail and avatar are read from
      // each instance when this runs, and resumed and host use their current field values.
      if (oldParticipant.audioOn != newParticipant.audioOn) {
        changeProperties.add(ChangeableProperty.IS_AUDIO_ON)
      }
      if (oldParticipant.videoOn != newParticipant.videoOn) {
        changeProperties.add(ChangeableProperty.IS_VIDEO_ON)
      }
      // 说话状态每次都视为变化
      changeProperties.add(ChangeableProperty.IS_TALKING)
      if (!TextUtils.equals(oldParticipant.cachedName, newParticipant.cachedName)
          || oldParticipant.getDetail() != newParticipant.getDetail()
          || oldParticipant.getAvatarUrl() != newParticipant.getAvatarUrl()) {
        changeProperties.add(ChangeableProperty.USER_INFO)
      }
      if (oldParticipant.cachedNetworkQuality != newParticipant.cachedNetworkQuality) {
        changeProperties.add(ChangeableProperty.NETWORK_STATE)
      }
      if (oldParticipant.resumed != newParticipant.resumed) {
        changeProperties.add(ChangeableProperty.IS_RESUME)
      }
      if (oldParticipant.streamReady != newParticipant.streamReady) {
        changeProperties.add(ChangeableProperty.IS_STREAM_READY)
      }
      if (oldParticipant.online != newParticipant.online) {
        changeProperties.add(ChangeableProperty.IS_ONLINE)
      }
      if (oldParticipant.host != newParticipant.host) {
        changeProperties.add(ChangeableProperty.IS_HOST_CHANGE)
      }
      return changeProperties
    }
  }

  enum class ChangeableProperty {
    IS_AUDIO_ON, IS_VIDEO_ON, IS_TALKING, NETWORK_STATE, USER_INFO, IS_RESUME, IS_STREAM_READY, IS_ONLINE, IS_HOST_CHANGE
  }

  /*** 参会者属性改变 */
  class CoarseChange(private val oldParticipant: Participant, newParticipant: Participant) {
    // 之后的新参会者信息覆盖之前的新参会者信息
    private var newParticipant: Participant = newParticipant
    // 属性变化集合

    fun getChangedProperties(): Set<ChangeableProperty> {
      val changeProperties: MutableSet<ChangeableProperty> = LinkedHashSet()
      // Coarser variant without merge: it never reports IS_TALKING, NETWORK_STATE, IS_RESUME or
      // IS_ONLINE, so changes confined to those yield an empty set.
      if (oldParticipant.audioOn != newParticipant.audioOn) {
        changeProperties.add(ChangeableProperty.IS_AUDIO_ON)
      }
      if (oldParticipant.videoOn != newParticipant.videoOn) {
        changeProperties.add(ChangeableProperty.IS_VIDEO_ON)
      }
      if (!TextUtils.equals(oldParticipant.cachedName, newParticipant.cachedName)
          || oldParticipant.getDetail() != newParticipant.getDetail()
          || oldParticipant.getAvatarUrl() != newParticipant.getAvatarUrl()) {
        changeProperties.add(ChangeableProperty.USER_INFO)
      }
      if (oldParticipant.streamReady != newParticipant.streamReady) {
        changeProperties.add(ChangeableProperty.IS_STREAM_READY)
      }
      if (oldParticipant.host != newParticipant.host) {
        changeProperties.add(ChangeableProperty.IS_HOST_CHANGE)
      }
      return changeProperties
    }
  }
}
