package dingtalk.alipay.mobile.nebulax.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.PluginModel;

import dingtalk.alipay.mobile.nebulax.resource.api.util.NXResourceUtils;
import dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.PluginInfoBean;

/**
 * Copies models to database rows and back.
 */
class BeanConverter {

    /**
     * Fills bean (a new one when null) from model, tagged with the current user, and returns it.
     */
    static PluginInfoBean pluginToBean(PluginInfoBean bean, PluginModel model) {
        if (bean == null) {
            bean = new PluginInfoBean();
        }
        bean.setUserId(NXResourceUtils.getUserId());
        bean.setAppId(model.getAppId());
        bean.setVersion(model.getVersion());
        bean.setDeveloperVersion(model.getDeveloperVersion());
        bean.setRequireVersion(model.getRequireVersion());
        bean.setPackageUrl(model.getPackageUrl());
        bean.setPluginScene(model.getPluginScene());
        return bean;
    }

    static PluginModel beanToPlugin(PluginInfoBean bean) {
        PluginModel model = new PluginModel();
        model.setAppId(bean.getAppId());
        model.setVersion(bean.getVersion());
        model.setDeveloperVersion(bean.getDeveloperVersion());
        model.setRequireVersion(bean.getRequireVersion());
        model.setPackageUrl(bean.getPackageUrl());
        model.setPluginScene(bean.getPluginScene());
        return model;
    }
}
