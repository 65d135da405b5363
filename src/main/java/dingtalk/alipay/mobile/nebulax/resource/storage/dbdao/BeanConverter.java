/*
 * Converts between resource models and ORMLite beans. Plugins map field by field, while an app
 * keeps its whole AppModel as JSON with a few columns copied out for matching. Both toBean methods
 * stamp the current user id on the bean.
 */
package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.fastjson.JSON;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.AppInfoBean;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;

/**
 * Copies models to database rows and back.
 */
public class BeanConverter {

    /**
     * Fills bean (a new one when null) from model, tagged with the current user, and returns it.
     */
    public static PluginInfoBean pluginToBean(PluginInfoBean bean, PluginModel model) {
        // An existing bean passed in has its fields overwritten but keeps its generated id.
        if (bean == null) {
            bean = new PluginInfoBean();
        }
        // The user comes from NXResourceUtils at call time, not from the model.
        bean.setUserId(NXResourceUtils.getUserId());
        bean.setAppId(model.getAppId());
        bean.setVersion(model.getVersion());
        bean.setDeveloperVersion(model.getDeveloperVersion());
        bean.setRequireVersion(model.getRequireVersion());
        bean.setPackageUrl(model.getPackageUrl());
        bean.setPluginScene(model.getPluginScene());
        return bean;
    }

    /**
     * user_id and the row id are not carried into the model.
     */
    public static PluginModel beanToPlugin(PluginInfoBean bean) {
        PluginModel model = new PluginModel();
        model.setAppId(bean.getAppId());
        model.setVersion(bean.getVersion());
        model.setDeveloperVersion(bean.getDeveloperVersion());
        model.setRequireVersion(bean.getRequireVersion());
        model.setPackageUrl(bean.getPackageUrl());
        model.setPluginScene(bean.getPluginScene());
        return model;
    }

    /**
     * Fills bean (a new one when null) from info for the current user: the scene comes from the
     * extend infos (ONLINE when unset) and the whole model is kept as JSON.
     */
    static AppInfoBean infoToBean(AppInfoBean bean, AppModel info) {
        if (bean == null) {
            bean = new AppInfoBean();
        }
        bean.setUser_id(NXResourceUtils.getUserId());
        bean.setApp_id(info.getAppId());
        bean.setVersion(info.getAppVersion());
        // Falls back to the name of ONLINE when the extend infos lack the "scene" key.
        bean.setScene(JSONUtils.getString(info.getExtendInfos(), "scene", AppInfoScene.ONLINE.name()));
        bean.setApp_info(JSON.toJSONString(info));
        return bean;
    }

    static AppModel beanToInfo(AppInfoBean bean) {
        // A null app_info column skips parsing and starts from an empty AppModel.
        AppModel info = bean.getApp_info() == null ? null : JSON.parseObject(bean.getApp_info(), AppModel.class);
        if (info == null) {
            info = new AppModel();
        }
        // When the JSON lacks the info model, one is rebuilt from the app_id and version columns.
        if (info.getAppInfoModel() == null) {
            AppInfoModel model = new AppInfoModel();
            model.setAppId(bean.getApp_id());
            model.setVersion(bean.getVersion());
            info.setAppInfoModel(model);
        }
        // The scene column fills the extend infos only when the JSON had no scene, so a scene
        // inside the JSON wins over the column.
        if (!JSONUtils.contains(info.getExtendInfos(), "scene") && bean.getScene() != null) {
            info.getExtendInfos().put("scene", bean.getScene());
        }
        return info;
    }
}
