/*
 * Forwards every message to a LinkMessagePreSendPlugin that is created on the first process call
 * and reused by later calls.
 */
package taurus;

import com.alibaba.wukong.im.Message;

/**
 * 将消息交给 LinkMessagePreSendPlugin 处理的插件，首次使用时才创建该实例。
 *
 */
public class PreSendPluginDelegate implements MessagePreSendPlugin {
    private LinkMessagePreSendPlugin delegate;
    @Override
    public void process(Message message, XpnCallback callback) {
        if (delegate == null) {
            delegate = new LinkMessagePreSendPlugin();
        }
        delegate.preSendLinkMessage(message, callback);
    }

}
