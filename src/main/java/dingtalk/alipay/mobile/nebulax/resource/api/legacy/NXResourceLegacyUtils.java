package dingtalk.alipay.mobile.nebulax.resource.api.legacy;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.List;

import dingtalk.alipay.mobile.nebula.appcenter.api.H5UpdateCallback;
import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;

/** Conversions between the mini-app engine's models and the old H5 container's (Nebula). */
public class NXResourceLegacyUtils {

    /**
     * The old container's own app provider (its app center), which the host registers with
     * RVProxy; H5AppProviderLegacy hands it the calls the engine cannot answer.
     */
    public static H5AppProvider getAppProvider() {
        return RVProxy.get(H5AppProvider.class);
    }

    /** The update outcome as the old container's callback takes it; null stays null. */
    public static UpdateAppCallback toUpdateCallback(final H5UpdateCallback callback) {
        if (callback == null) {
            return null;
        }
        return new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> apps) {
                callback.onResult(true, false);
            }

            @Override
            public void onError(UpdateAppException error) {
                callback.onResult(false, false);
            }
        };
    }

    public static AppInfo toAppInfo(AppModel appModel) {
        AppInfo appInfo = new AppInfo();
        appInfo.app_id = appModel.getAppId();
        appInfo.version = appModel.getAppVersion();
        appInfo.extend_info_jo = appModel.getExtendInfos() == null ? null : appModel.getExtendInfos().toJSONString();
        return appInfo;
    }
}
