package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * The settings of a conversation's robot: its settings menu and the values saved under each key.
 */
@AppName("DD")
public interface BotSettingIService extends RpcService {
    void getSettingMenu(String conversationId, ServiceCallback<List<BotSettingMenuObject>> callback);

    void updateSettingMenu(String conversationId, String bizId, String value, ServiceCallback<Void> callback);

    void updateSetting(String conversationId, String key, String value, ServiceCallback<Void> callback);

    /** The robot market's templates; conversationId is null outside a conversation. */
    void listBotTemplates(String conversationId, ServiceCallback<List<BotTemplateModelObject>> callback);

    void listConversationBots(String conversationId, ServiceCallback<List<BotModelObject>> callback);
}
