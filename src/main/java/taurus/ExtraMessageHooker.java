/*
 * Message hook that stores a computed display type and the third-party field as extras on each
 * message it is given, then returns the same message object.
 */
package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageHooker;

/**
 * 类描述:消息扩展钩子类（收发消息过程中计算一些本地需要展示的扩展字段用于消息展示）
 */
public class ExtraMessageHooker implements MessageHooker {

    @Override
    public Message doAfter(Message msg) {
        // 计算消息展示类型
        MessageExtras.setMsgDisplayType(msg, MessageExtras.calcDisplayType(msg));
        MessageExtras.setThirdPartyDo(msg, MessageExtras.getThirdPartyDo(msg));
        return msg;
    }
}
