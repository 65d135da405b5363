package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;

/**
 * 家校群：members' avatars carry the member badge, as the group's watermark is always shown
 * (see ParentGroupNickPlugin).
 */
@Customized(bizCode = "parent")
public class ChatFeaturePluginO implements WaterMarkSettingPlugin {

    @Override
    public Boolean getWaterMarkSetting(ChatHost host) {
        return Boolean.TRUE;
    }
}
