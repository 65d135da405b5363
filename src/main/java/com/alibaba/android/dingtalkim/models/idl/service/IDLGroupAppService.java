/*
 * Asynchronous bot and group operations: bots are created, read, listed, started, stopped, updated
 * and deleted, and templates, profiles, weather pages, setting menus, groups and members are read.
 * Each method returns void and reports its outcome through a ServiceCallback, so results arrive
 * later rather than from the call itself. Bot ids are mostly boxed Long values that can be null,
 * while createOTO and getBotProfile take primitive long ids.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.BotProfileModel;
import com.alibaba.android.dingtalkim.base.model.BotSettingMenuModel;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModel;
import com.alibaba.android.dingtalkim.base.model.ConvModel;
import com.alibaba.android.dingtalkim.base.model.CreateBotModel;
import com.alibaba.android.dingtalkim.base.model.GetWeatherBotPageModel;
import com.alibaba.android.dingtalkim.base.model.UpdateBotModel;
import com.alibaba.android.dingtalkim.base.model.WeatherBotPageModel;
import com.alibaba.android.dingtalkim.base.model.WeatherLocationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface IDLGroupAppService extends IdlService {
    void createBot(CreateBotModel bot, ServiceCallback<BotModel> serviceCallback);

    void createOTO(long dingtalkId, ServiceCallback<String> serviceCallback);

    /**
     * Takes a String id where createOTO takes a long; both return a String.
     */
    void createOTOByDingTalkId(String dingTalkId, ServiceCallback<String> serviceCallback);

    void deleteBot(Long botId, ServiceCallback<Void> serviceCallback);

    void getBot(Long botId, ServiceCallback<BotModel> serviceCallback);

    /**
     * getBot looks a bot up by botId and this method by botUid; both return a BotModel.
     */
    void getBotByBotUid(Long botUid, ServiceCallback<BotModel> serviceCallback);

    void getBotProfile(long botUid, ServiceCallback<BotProfileModel> serviceCallback);

    void getBotSettingMenu(String groupId, ServiceCallback<List<BotSettingMenuModel>> serviceCallback);

    void getBotTemplateByBotId(Long botId, ServiceCallback<BotTemplateModel> callback);

    void getBotTemplateById(Long templateId, ServiceCallback<BotTemplateModel> serviceCallback);

    void getGroupBotsLimit(String encryptedGroupId, ServiceCallback<Integer> serviceCallback);

    void getWeatherBotPage(ServiceCallback<WeatherBotPageModel> serviceCallback);

    void getWeatherLocation(GetWeatherBotPageModel request, ServiceCallback<WeatherLocationModel> serviceCallback);

    void listBotTemplatesByCid(String encryptedGid, ServiceCallback<List<BotTemplateModel>> serviceCallback);

    void listBotUserByCid(String encryptedCid, ServiceCallback<List<MemberRoleModel>> serviceCallback);

    void listBots(ServiceCallback<List<BotModel>> serviceCallback);

    void listGroupBots(String encryptedGroupId, ServiceCallback<List<BotModel>> serviceCallback);

    /**
     * maxCount is boxed and can be null, while startIndex is a primitive int, so a start index is
     * always sent.
     */
    void listMembers(String encryptedGroupId, Integer maxCount, int startIndex, ServiceCallback<List<MemberRoleModel>> serviceCallback);

    void listOwnerGroups(ServiceCallback<List<ConvModel>> serviceCallback);

    void startBot(Long botId, ServiceCallback<Void> serviceCallback);

    void stopBot(Long botId, ServiceCallback<Void> serviceCallback);

    /**
     * Passes name and nickname as separate strings, while updateBotModel sends a whole
     * UpdateBotModel.
     */
    void updateBot(Long botId, String name, String nickname, ServiceCallback<Void> serviceCallback);

    void updateBotModel(UpdateBotModel bot, ServiceCallback<Void> serviceCallback);

    /**
     * All three values are strings, with the key first and the group id last, so argument order
     * must be kept.
     */
    void updateBotSettingMenu(String key, String menu, String groupId, ServiceCallback<Void> serviceCallback);

    void updateToken(Long botId, ServiceCallback<String> serviceCallback);
}
