/*
 * Sends a conversation's robot settings calls to BotSettingIService and reads robot details from
 * user profiles. One shared instance serves all callers, and it keeps no state between calls. Each
 * service call fetches the service from ServiceFactory and passes the caller's callback on inside
 * a ForwardingCallback. listBotUsersByCid builds on listConversationBots and turns robots into
 * members. fetchBotModel uses ContactInterface's profile lookup, and toBotModel rebuilds a
 * BotModelObject from the profile's extension map.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.rpc.idl.BotSettingIService;
import com.laiwang.idl.client.ServiceFactory;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.adapter.member.MemberImpl;
import com.alibaba.wukong.im.adapter.user.UserImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The robot settings calls, sent through the robot settings service.
 */
public class BotModelService implements BotModelApi {

    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final BotModelService INSTANCE = new BotModelService();

    private BotModelService() {
    }

    public static BotModelService getInstance() {
        return INSTANCE;
    }

    @Override
    public void getRobotSettingMenu(String conversationId, DataCallback2<List<BotSettingMenuObject>> callback) {
        // The service is looked up again on every call rather than kept in a field.
        ServiceFactory.get(BotSettingIService.class).getSettingMenu(conversationId,
                new ForwardingCallback<List<BotSettingMenuObject>>(callback) {});
    }

    @Override
    public void updateBotSettingMenu(String conversationId, String bizId, String value, DataCallback2<Void> callback) {
        ServiceFactory.get(BotSettingIService.class).updateSettingMenu(conversationId, bizId, value,
                new ForwardingCallback<Void>(callback) {});
    }

    @Override
    public void updateSetting(String conversationId, String key, String value, DataCallback2<Void> callback) {
        ServiceFactory.get(BotSettingIService.class).updateSetting(conversationId, key, value,
                new ForwardingCallback<Void>(callback) {});
    }

    /** The robots added to the conversation, asked of the robot settings service. */
    public void listConversationBots(String conversationId, DataCallback2<List<BotModelObject>> callback) {
        ServiceFactory.get(BotSettingIService.class).listConversationBots(conversationId,
                new ForwardingCallback<List<BotModelObject>>(callback) {});
    }

    /**
     * The robots of the conversation as members: each robot the settings service lists becomes a
     * robot member whose user is the robot's uid.
     */
    public void listBotUsersByCid(String conversationId, final DataCallback2<List<Member>> callback) {
        // The caller's callback is called without a null check on both the data and the exception
        // path, so it must not be null; progress from the listing is dropped.
        listConversationBots(conversationId, new DataCallback2<List<BotModelObject>>() {
            @Override
            public void onDataReceived(List<BotModelObject> bots) {
                List<Member> members = new ArrayList<>();
                // A null list gives an empty member list rather than an error, and null entries
                // are skipped, so the result can be shorter than the list.
                if (bots != null) {
                    for (BotModelObject bot : bots) {
                        if (bot == null) {
                            continue;
                        }
                        MemberImpl member = new MemberImpl();
                        // A botUid of 0 counts as unset, and the robot's uid is used instead:
                        // botUid 0 with uid 42 gives a user of 42, while botUid 7 gives 7 whatever
                        // the uid.
                        member.mUser = new UserImpl(bot.botUid != 0 ? bot.botUid : bot.uid);
                        member.mIsRobot = true;
                        members.add(member);
                    }
                }
                callback.onDataReceived(members);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(List<BotModelObject> data, int progress) {
            }
        });
    }

    /** The robot market's templates, asked of the robot settings service. */
    public void listBotTemplates(String conversationId, DataCallback2<List<BotTemplateModelObject>> callback) {
        ServiceFactory.get(BotSettingIService.class).listBotTemplates(conversationId,
                new ForwardingCallback<List<BotTemplateModelObject>>(callback) {});
    }

    public void fetchBotModel(final long botUid, final DataCallback2<BotModelObject> callback) {
        // A profile without the extension map or without bot_model_id still reaches
        // onDataReceived, but as null; a null callback is allowed, and the result is then dropped.
        ContactInterface.getInterfaceImpl().getUserProfile(botUid, new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                if (callback != null) {
                    callback.onDataReceived(toBotModel(botUid, profile));
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(UserProfileObject data, int progress) {
            }
        });
    }

    /**
     * Null when the profile, its extension map or its bot_model_id is missing; otherwise a new
     * model whose botUid is the uid asked for and whose uid, name and avatar come from the
     * profile.
     */
    private static BotModelObject toBotModel(long botUid, UserProfileObject profile) {
        if (profile == null || profile.extensionMap == null) {
            return null;
        }
        Map<String, String> ext = profile.extensionMap;
        String modelId = ext.get("bot_model_id");
        if (modelId == null) {
            return null;
        }
        BotModelObject model = new BotModelObject();
        // The id is trimmed before parsing, so " 123 " gives 123; text that is not a long, such as
        // "abc", gives a botId of 0 instead of failing.
        try {
            model.botId = Long.parseLong(modelId.trim());
        } catch (NumberFormatException e) {
            model.botId = 0L;
        }
        model.botUid = botUid;
        model.uid = profile.uid;
        model.name = profile.nick;
        model.avatarMediaId = profile.avatarMediaId;
        // Null when the map has no bot_setting_url.
        model.directSettingBotURL = ext.get("bot_setting_url");
        return model;
    }
}
