package taurus

import com.alibaba.wukong.im.Message

/**
 * 默认消息状态提供
 */
internal class DefaultMessageStatus(message: Message?) : MessageStatusBase(message)
