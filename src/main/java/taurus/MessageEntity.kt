package taurus

/**
 *描述：消息实体类，用于存储和管理消息的相关信息。
 */
class MessageEntity {

    // 整条消息的类型
    var msgType: String = ""

    // 消息在数据库中的唯一标识符
    var rowId: Long = 0

    // 消息的唯一ID
    var messageId: String? = null

    // 会话ID
    var conversationId: String? = null

    // 发送者ID
    var senderId: String? = null

    // 接受者ID
    var receiverId: String? = null

    // 消息内容
    var content: String? = null

    // 消息的发送时间
    var sendTime: String? = null

    // 用户是否阅读了这条消息
    var isRead: Boolean? = null

    // 用户iD
    var extra1: String? = ""

    // 会话类型
    var extra2: String? = ""

    // 消息参数类型
    var extra3: String? = ""

    // 消息拥有的权利
    var extra4: String? = ""

    // 资源文件类型
    var extra5: String? = ""

    // 消息是否删除
    var isDeleted: Boolean? = false

    // 资源文件服务器ID
    var extra6: String? = ""
}
