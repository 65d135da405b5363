package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Sends the message as it is: builds its XPN info and hands both on, with no check and no
 * encryption.
 */
public class DefaultPreSendPlugin implements MessagePreSendPlugin {
    @Override
    public void process(Message message, XpnCallback callback) {
        callback.onXpnReceived(message, XpnInfoBuilder.buildXpnInfo(message), true);
    }
}
