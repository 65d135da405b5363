/*
 * Contract for pre-send steps that report their outcome through XpnCallback.
 */
package taurus;

import com.alibaba.wukong.im.Message;

/**
 * 消息发送前的处理插件，处理完成后通过 XpnCallback 回调结果。
 *
 */
public interface MessagePreSendPlugin {
    void process(Message msg, XpnCallback callback);
}
