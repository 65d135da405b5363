/*
 * Mutable holder for the arguments used to create a classroom session: title, target conversation,
 * invitees, whiteboard file details, conference objects and extra info.
 */
package taurus

/**
 * Every property has a default, so callers set only what they need; the data class equality and
 * copy cover all twelve properties.
 */
data class CreateClassroomParams(
  /** 课堂主题 */
  var classroomTitle: String? = null,
  /** 群聊的conversationId */
  var conversationId: String? = null,
  /** 被邀请人员 */
  var calleeUidList: List<Long>? = null,
  /** 白板媒体资源ID */
  var classroomBlackboardMediaId: String? = null,
  /** 白板spaceId */
  var classroomBlackboardSpaceId: String? = null,
  /** 白板文件ID */
  var classroomBlackboardFileId: String? = null,
  /** 文件类型 */
  var classroomBlackboardMediaFileType: String? = null,
  /** 文件大小 */
  var classroomBlackboardMediaFileSize: Long = 0,
  /** 会议预设 */
  var confPreset: Any? = null,
  /** 会议 */
  var confRoomObject: Any? = null,
  /** 扩展信息 */
  var extInfo: String? = null,
  /** 是否需要拨打确认弹窗 true为需要确认 false为不需要确认，默认不需要确认*/
  var needConfirmDialog: Boolean = false
)
