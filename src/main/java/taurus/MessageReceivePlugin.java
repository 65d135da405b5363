package taurus;

import com.alibaba.wukong.im.Message;

/**
 * 接收消息处理插件
 */
public abstract class MessageReceivePlugin implements Plugin2 {

    /**
     * 接收消息，返回值表示是否已处理
     *
     * @param msg 消息
     * @return bool
     */
    public boolean onMessage(Message msg) {
        // False means not handled. PluginDispatcher ORs results across all plugins.
        return false;
    }
}
