package taurus;

import com.alibaba.wukong.im.Message;

/**
 * xpn数据类型消息处理插件
 */
public abstract class XpnNotifyPlugin implements SinglePlugin {

    /**
     * xpn推送消息处理
     *
     * @param message        xpn推送下来的消息
     * @param messageAdapter 处理结果回调
     */
    public void handleXpn(Message message, XpnCallback messageAdapter) {
    }
}
