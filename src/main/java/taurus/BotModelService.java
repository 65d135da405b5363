package taurus;

import com.alibaba.android.dingtalkim.base.model.BotSettingMenuObject;
import com.alibaba.android.dingtalkim.rpc.idl.BotSettingIService;
import com.laiwang.idl.client.ServiceFactory;

import java.util.List;

/**
 * The robot settings calls, sent through the robot settings service.
 */
public class BotModelService implements BotModelApi {

    private static final BotModelService INSTANCE = new BotModelService();

    private BotModelService() {
    }

    public static BotModelService getInstance() {
        return INSTANCE;
    }

    @Override
    public void getRobotSettingMenu(String conversationId, DataCallback2<List<BotSettingMenuObject>> callback) {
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
}
