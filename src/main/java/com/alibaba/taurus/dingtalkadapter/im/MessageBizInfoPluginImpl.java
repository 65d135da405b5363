package com.alibaba.taurus.dingtalkadapter.im;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.plugin.MessagesBizInfoPlugin;

import taurus.ExtensionUtil;

/**
 * Gives file and folder messages their name as biz text, so that a chat record search finds them by
 * it. Other messages keep their biz info.
 */
public class MessageBizInfoPluginImpl extends MessagesBizInfoPlugin {

    @Override
    public BizUpdateInfo getBizUpdateInfo(Message message) {
        if (message == null || message.messageContent() == null) {
            return null;
        }
        String name;
        int type = message.messageContent().type();
        // The same types the chat record search shows as files: folders (6002) and the disk
        // file messages (6000) carry f_name, space files (6003, 6008) carry fileName.
        if (type == 6002 || type == 6000) {
            name = ExtensionUtil.getFName(message);
        } else if (type == 6003 || type == 6008) {
            name = ExtensionUtil.getFileNameExtension(message);
        } else {
            return null;
        }
        Conversation conversation = message.conversation();
        if (TextUtils.isEmpty(name) || conversation == null) {
            return null;
        }
        BizUpdateInfo info = new BizUpdateInfo();
        info.cid = conversation.conversationId();
        info.localid = message.localId();
        info.bizText = name;
        return info;
    }
}
