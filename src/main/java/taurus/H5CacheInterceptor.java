/*
 * Watches bridge events, and on h5PageStart replaces the page's web view client with a
 * TaurusUCWebViewClient that wraps the current client, when H5 caching is on. The constructor
 * looks up ConfigService and runs CacheInitializer each time an interceptor is created. The switch
 * starts from a local boolean resource, and an exact remote app_config value can override it
 * either way. handle returns false in every case, including after it installs the client.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.taurus.config.ConfigService;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulauc.impl.TaurusUCWebViewClient;
import com.uc.webview.export.WebView;

/**
 * 作用：拦截h5PageStart事件，开启H5缓存时替换WebViewClient
 */
public class H5CacheInterceptor implements BridgeHandler {

    ConfigService configService;

    public H5CacheInterceptor() {
        configService = TaurusSdk.getService(ConfigService.class);
        CacheInitializer.initialize();
    }

    @Override
    public boolean handle(String event, BridgeRequest request, WebCallback webCallback) {
        if (!TextUtils.equals("h5PageStart",event)) {
            return false;
        }
        if (!isH5CacheEnabled()) {
            return false;
        }
        installCacheClient(request.getWebView(),request.getWebViewClient());
        return false;
    }

    private void installCacheClient(APWebView webView,APWebViewClient webViewClient){
        View view = webView.getView();
        // The client is replaced only when the underlying View is a com.uc.webview.export.WebView.
        // Other web view types are left as they are.
        if (view instanceof WebView) {
            WebView uWebview = (WebView) view;
            TaurusUCWebViewClient taurusUCWebViewClient = new TaurusUCWebViewClient(webView,webViewClient);
            uWebview.setWebViewClient(taurusUCWebViewClient);
        }
    }

    /**
     * 判断是否开启H5使用原生的图片加载网关
     */
    private boolean isH5CacheEnabled() {
        //1.业务层次控制
        boolean localEnable = isCacheSwitchOn();
        //2.远程配置控制
        if (null != configService) {
            // The local value is passed as the default, so a missing remote key keeps it. Only
            // exactly "true" or "false" overrides it. Example: local false with remote "true"
            // gives true, while remote "TRUE" leaves it false.
            String remoteEnable = configService.getConfig("app_config", "H5ImageCacheEnable", String.valueOf(localEnable));
            BridgeLogger.info("H5CacheInterceptor","remoteEnableH5Cache = " + remoteEnable);
            if (Boolean.FALSE.toString().equals(remoteEnable)) {
                localEnable = false;
            }else if (Boolean.TRUE.toString().equals(remoteEnable)){
                localEnable = true;
            }
        }

        return localEnable;
    }

    private boolean isCacheSwitchOn(){
        // Without ConfigService the local switch is off, and the remote check above is skipped
        // too.
        if(configService != null){
            return configService.getBooleanRes(ChooseVideoResourceIds.ChooseVideoStringIds.h5_cache_switch,false);
        }
        return false;
    }


}
