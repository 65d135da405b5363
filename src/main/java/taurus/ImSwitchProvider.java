/*
 * Fixed answers for the IM SDK switches, with nothing read from configuration.
 * loadConversationsUseV3 and conversationMergeWithFlag return true, and the other six switches
 * return false.
 */
package taurus;

import com.alibaba.wukong.im.SwitchProvider;

/**
 * 类描述:IM SDK 开关接口默认实现
 */
public class ImSwitchProvider implements SwitchProvider {
    @Override
    public boolean enableTransMsgAttachment() {
        return false;
    }

    @Override
    public boolean disableTransMsgExt() {
        return false;
    }

    @Override
    public boolean loadConversationsUseV3() {
        return true;
    }

    @Override
    public boolean conversationMergeWithFlag() {
        return true;
    }



    @Override
    public boolean enableReplyMessage() {
        return false;
    }

    @Override
    public boolean sendLinkNonToMedia() {
        return false;
    }

    @Override
    public boolean forwardWithTransformBatch() {
        return false;
    }

    @Override
    public boolean entranceConversationUpdate() {
        return false;
    }
}
