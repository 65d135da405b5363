/*
 * Releases a text message with its encrypted text set to its plain text, otherwise unchanged.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.XPNInfo;

/**
 * 处理文本消息发送的插件。
 *
 */
public class TextMessagePreSendPlugin implements MessagePreSendPlugin {
    
    @Override
    public void process(Message msg, XpnCallback callback) {
        // 直接以明文作为 encryptedText
        MessageContent.TextContent content = (MessageContent.TextContent)msg.messageContent();
        content.setEncryptedText(content.text());
        // Built after the text is set, so the push info sees the updated content.
        XPNInfo xpnInfo = XpnInfoBuilder.buildXpnInfo(msg);
        callback.onXpnReceived(msg, xpnInfo, true);
    }


}
