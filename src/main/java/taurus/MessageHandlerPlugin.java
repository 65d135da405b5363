package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Wukong消息处理插件
 */
public abstract class MessageHandlerPlugin implements Plugin2 {

    /**
     * 处理消息，默认不处理
     *
     * @param msg
     * @return bool
     */
    public boolean onMessage(Message msg) {
        // The default returns false, so subclasses override this only when they handle messages.
        return false;
    }
}
