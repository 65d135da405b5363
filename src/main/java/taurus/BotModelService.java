package taurus;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;

import java.util.Map;

/**
 * The bot models of robots. A robot's model is read from its profile's extension map
 * (bot_model_id, bot_setting_url); a robot without one answers null.
 */
public class BotModelService {

    private static final BotModelService instance = new BotModelService();

    public static BotModelService getInstance() {
        return instance;
    }

    public void fetchBotModel(final long botUid, final DataCallback2<BotModelObject> callback) {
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
        try {
            model.botId = Long.parseLong(modelId.trim());
        } catch (NumberFormatException e) {
            model.botId = 0L;
        }
        model.botUid = botUid;
        model.uid = profile.uid;
        model.name = profile.nick;
        model.avatarMediaId = profile.avatarMediaId;
        model.directSettingBotURL = ext.get("bot_setting_url");
        return model;
    }
}
