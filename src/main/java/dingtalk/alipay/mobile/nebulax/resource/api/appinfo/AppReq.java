package dingtalk.alipay.mobile.nebulax.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

/**
 * A request for app package information: the client's system, sdk, platform, environment and
 * channel, the apps asked for (query, as JSON), the apps already installed (existed) and the gray
 * rules; httpReqUrl replaces the default endpoint. scene tags the models of the reply.
 */
public class AppReq {
    public AppInfoScene scene = AppInfoScene.ONLINE;
    public String httpReqUrl;
    public String system;
    public String client;
    public String sdk;
    public String platform;
    public String env;
    public String channel;
    public String query;
    public String bundleid;
    public String existed;
    public String grayRules;
    public String stableRpc;

    @Override
    public String toString() {
        return "AppReq{scene=" + scene + ", system=" + system + ", client=" + client + ", sdk=" + sdk
                + ", platform=" + platform + ", env=" + env + ", channel=" + channel + ", query=" + query
                + ", bundleid=" + bundleid + ", existed=" + existed + ", grayRules=" + grayRules
                + ", stableRpc=" + stableRpc + "}";
    }
}
