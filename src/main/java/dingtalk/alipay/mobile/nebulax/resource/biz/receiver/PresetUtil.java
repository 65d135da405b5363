package dingtalk.alipay.mobile.nebulax.resource.biz.receiver;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;

import java.util.Map;

/**
 * App packages that ship inside the APK, as the registered RVResourcePresetProxy describes them.
 */
public class PresetUtil {

    /** The version of the app's shipped package; null when none ships or no proxy is registered. */
    public static String getPresetVersion(String appId) {
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        if (appId == null || presetProxy == null) {
            return null;
        }
        Map<String, AppModel> presetAppInfos = presetProxy.getPresetAppInfos();
        AppModel presetApp = presetAppInfos == null ? null : presetAppInfos.get(appId);
        return presetApp == null ? null : presetApp.getAppVersion();
    }
}
