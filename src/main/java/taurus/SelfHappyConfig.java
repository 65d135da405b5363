package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;

/**
 * Whether self-happy red packets are shown in the chat banner; off when the config has no value.
 */
public class SelfHappyConfig {

    public static boolean isEnabled() {
        return GaeaConfigInterface.getInterfaceImpl().getBooleanValue(GaeaConfigKey.RED_PACKET_SELF_HAPPY_ENABLE, false);
    }
}
