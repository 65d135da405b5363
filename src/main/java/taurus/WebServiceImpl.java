/*
 * Routes requests to open web pages and mini apps into the mPaaS containers, and relays JS API
 * calls into pages that are already open. Mini app ids go through openPage. It reads tenant and
 * app switches from ConfigService and may wait on a remote device-permission check before Mriver
 * starts the app. Web URLs go through openWebInternal, which rejects blacklisted URLs, turns the
 * URL's query into a Nebula start bundle and then calls MPNebula.startUrl. openWindow picks
 * between these paths by the shape of the URL, and open pages are found by walking every Nebula
 * session's page stack.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.web.core.open.jsapi.navigator.model.AppPermissionResult;
import com.alibaba.taurus.web.core.utils.UserAppIdPermission;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class WebServiceImpl implements WebPageController {
    private ProgressDialogHelper2 pageManager = new ProgressDialogHelper2();
    private ProgressDialogHelper2.ProgressDialogConfig pageSessionCallback = new ProgressDialogHelper2.ProgressDialogConfig();
    /**
     * One-shot listener for the "change_language" local broadcast that registerLanguageReceiver
     * sets up. It unregisters itself on the first broadcast it gets, so registerLanguageReceiver
     * has to run again before the next language change can be heard.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with isRestartApp true installs LanguageProvider as the Nebula
            // user-agent provider; a missing extra counts as false.
            boolean isRestartApp = intent.getBooleanExtra("isRestartApp",false);
            if(isRestartApp){
                H5Utils.setProvider(H5UaProvider.class.getName(), new LanguageProvider());
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(languageReceiver);
        }
    };

    @Override
    public void loadUrl(String url) {

        // Forwards the string unchanged as the app id of openPage with an empty bundle, so it
        // takes the mini app path, not the web path.
        this.openPage(url,new Bundle());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void openPage(String appId, Bundle param) {
        // A null bundle is replaced so that the keys below can always be added.
        if (param == null) {
            param = new Bundle();
        }
        //平板竖屏
        if (DeviceUtil2.isTablet(TaurusManager.getApplication()) ) {
            param.putString("landscape", "auto");
        }
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        // 开关判断
        if (configService != null) {

            // Boolean.valueOf of the empty default is false, so only a config value of "true" (any
            // case) adds nbupdate=synctry.
            boolean forceUpdate = Boolean.valueOf(configService.getConfig("tenant_config","forceUpdate",""));
            if (forceUpdate) {
                param.putString("nbupdate", "synctry");
            }
        }

        if (configService != null) {
            // With the permission switch on, an app that already has cached permissions starts at
            // once, and the remote check only refreshes the cache. An app with no cache entry
            // starts only from the callback in checkDevicePermissionThenStart. The callback starts
            // the app only when the cache has no entry, so a cached app is not started a second
            // time here.
            boolean isFlag = Boolean.parseBoolean(configService.getConfig("app_config","jsapi_device_permission_enable",
                    Boolean.FALSE.toString()));
            if (isFlag) {
                //首次本地调用权限接口
                HashMap<String,ArrayList<UserAppIdPermission>> map = UserPermissionUtils.getUserPermissions();
                if (map.get(appId) != null) {
                    Mriver.startApp(null, appId, param);
                }
                //调用接口判断权限是否更新
                checkDevicePermissionThenStart(appId,param,map);
            }else {
                // 不做权限控制
                Mriver.startApp(null, appId, param);
            }
        }else {
            // Without a ConfigService no switch is read, and the app starts with the bundle as
            // built so far.
            Mriver.startApp(null, appId, param);
        }
    }
    @Override
    public void closePage(String appId) {
        this.replacePage(appId,new Bundle());
    }

    @Override
    public void replacePage(String url, Bundle parm) {
        // replacePage and startPage both call openWebInternal with decode false, so the URL is
        // blacklist-checked and started exactly as given.
        openWebInternal(false,url,parm);
    }

    @Override
    public void startPage(String url, Bundle params) {
        openWebInternal(false,url,params);
    }

    /**
     * 使用系统webview
     */
    @SuppressWarnings("unchecked")
    private Bundle applySystemWebViewConfig(String url, Bundle bundle) {
        // Sets useSysWebView to YES when the URL contains, as a plain substring, any entry of the
        // app_config JSON array user_system_webview_list; the loop stops at the first hit. A
        // config string that does not parse as a string array throws, which is logged, and the
        // bundle is returned without the flag.
        try {
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if(configService!=null){
                String configString = configService.getConfig("app_config","user_system_webview_list","[]");
                if(!TextUtils.isEmpty(configString)){
                    List<String> useSysWVDomains = JSON.parseArray(configString, String.class);
                    for (String domain : useSysWVDomains) {
                        if (url.contains(domain)) {
                            bundle.putString("useSysWebView","YES");
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            TaurusMpaasLog.logError("sendToWebApp","配置失败："+e.getMessage());
        }
        return bundle;
    }

    @Override
    public void registerJsApi(JsApiHandler2 jsApiHandler) {
        JsApiRegistry.register(jsApiHandler);
    }

    @Override
    public void callJsApi(String pageUrl, final String method, final JSONObject args, final JsonBridgeCallback resultCallback) {
        // The first argument is looked up as an app id in the Ariver AppManager, and the message
        // goes to that app's active page. args is echoed back to onSuccess as soon as it is sent,
        // without waiting for any reply from the page.
        try{
            AppManager requiredService = RVProxy.get(AppManager.class);
            boolean sent = false;
            if(requiredService!=null) {
                App app = requiredService.findAppByAppId(pageUrl);
                if(app!=null){
                    MriverEngine.sendToRender(app.getActivePage(), method,args, null);
                    sent = true;
                }
            }
            if(resultCallback!=null){
                if (sent) {
                    resultCallback.onSuccess(args);
                } else {
                    // Error 100001 means there is no AppManager or no app with that id; the
                    // message text comes from a string resource.
                    resultCallback.onError("100001", TaurusManager.getApplication().getString(ChooseVideoResourceIds.ChooseVideoStringIds.web_error_page_not_exist));
                }
            }
        }catch (Throwable th){
            // Any throwable, including one raised inside onSuccess, is reported as error "3" with
            // an empty message.
            if(resultCallback!=null){
                resultCallback.onError("3","");
            }
        }
    }

    @Override
    public void dispatchEvent(View view,final String url, final String event, final JSONObject params, final JsonBridgeCallback
            resultCallback) {
        // The view argument is not passed on; the event is delivered by URL through fireJsApi.
        this.fireJsApi(url,event,params,resultCallback);
    }

    /**
     * 调用WebH5Bridage impl,内部调用
     */
    @Override
    public void fireJsApi(String url, final String method, final JSONObject args, final JsonBridgeCallback resultCallback) {
        // Error codes: 100002 for an empty URL, and 100001 when no open page matches or a matching
        // page has no bridge.
        if (TextUtils.isEmpty(url)) {
            if (resultCallback != null) {
                    String sqq = TaurusManager.getApplication().getString(ChooseVideoResourceIds.ChooseVideoStringIds.web_error_page_not_exist);
                resultCallback.onError("100002",sqq);
            }
            return;
        }

        // findPagesByUrl returns null when the H5Service or its session stack is missing, and that
        // case is handled here as no match.
        List<H5Page> pages = findPagesByUrl(url);
        if (pages == null || pages.size() == 0) {
            if (resultCallback != null) {
                String page = TaurusManager.getApplication().getString(ChooseVideoResourceIds.ChooseVideoStringIds.web_error_page_not_exist);
                resultCallback.onError("100001",page);
            }
            return;
        }

        // The message is sent to every matching page, so resultCallback may get onSuccess once for
        // each page that answers. A page without a bridge reports an error and ends the loop;
        // earlier pages were already sent the message and later ones are skipped.
        for (H5Page h5Page : pages) {
            H5Bridge bridge = h5Page.getBridge();
            if(bridge == null) {
                if (resultCallback != null) {
                    String page = TaurusManager.getApplication().getString(ChooseVideoResourceIds.ChooseVideoStringIds.web_error_page_not_exist);
                    resultCallback.onError("100001",page);
                }
                return;
            }
            bridge.sendDataWarpToWeb(method, args, data -> invokeCallback(resultCallback, data));
        }
    }

    /**
     * Null-safe relay of a bridge reply to the caller's success callback.
     */
    private static void invokeCallback(JsonBridgeCallback successCall,JSONObject result){
        if(successCall!=null){
            successCall.onSuccess(result);
        }
    }

    @Override
    public View createView(Activity context, String url) {

        // This overload always turns on pull-to-refresh and the loading indicator; the overload
        // below lets the caller choose showLoading.
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putBoolean("pullRefresh", true);
        params.putBoolean("showLoading", true);
        return MPNebula.getH5View(context,params);
    }

    @Override
    public View createView(Activity activity, String url, boolean showLoading) {
        Bundle params = new Bundle();
        params.putString("url", url);
        params.putBoolean("pullRefresh", true);
        params.putBoolean("showLoading", showLoading);
        return MPNebula.getH5View(activity,params);
    }

    @Override
    public void openWindow(final String url, Bundle params) {
            if (isHttpUrl(url)) {
                startPage(url, params);
            } else if (TaurusUrlUtils.isTaurusUrl(url)) {
                Uri uri = Uri.parse(url);
                String appId = uri.getQueryParameter("appId");
                boolean offline = uri.getBooleanQueryParameter("offline", false);
                String type = uri.getQueryParameter("type");
                //如果是type=2类型，走离线包
                if ("2".equals(type)) {
                    offline = true;
                }
                if (offline) {
                    // An offline link without an appId does nothing.
                    if (!TextUtils.isEmpty(appId)) {
                        // A caller-supplied appId key is removed so the bundle carries only the id
                        // passed to openPage. page and query are decoded once more with
                        // URLDecoder, after getQueryParameter has already decoded them once.
                        if (params != null) {
                            params.remove("appId");
                        }else{
                            params = new Bundle();
                        }
                        String innerPage = uri.getQueryParameter("page");
                        String query = uri.getQueryParameter("query");
                        try {
                            if (!TextUtils.isEmpty(innerPage)) {
                                params.putString("page", URLDecoder.decode(innerPage, "UTF-8"));
                            }
                            if (!TextUtils.isEmpty(query)) {
                                params.putString("query", URLDecoder.decode(query, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            TaurusMpaasLog.logError("startTaurusSchema", "bundle put:" + e);
                        }
                        openPage(appId, params);
                    }
                } else {
                    // Online links carry the real target in the url parameter. decode true makes
                    // openWebInternal also blacklist-check, and then start, the Uri.decode form of
                    // that target.
                    String findUrl = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(findUrl)) {
                        openWebInternal(true,findUrl,params);
                    }
                }
            }else if(TaurusUrlUtils.isTaurusActionUrl(url)){
                // Action URLs with an empty action path are dropped. Otherwise the whole URI goes
                // to Router, and any exception from navigation is swallowed.
                if(TextUtils.isEmpty(TaurusUrlUtils.extractActionPath(url))){
                    return;
                }
                Uri uri = Uri.parse(url);
                try {
                    Router.getInstance().build(uri).navigation();
                }catch (Exception e){
                }
            }
    }

    /**
     * Steps run in a fixed order: blacklist check, query-to-bundle mapping, system WebView choice,
     * tablet orientation, optional custom activity, then start. A non-null bundle from the caller
     * is filled in place.
     */
    private void openWebInternal(boolean decode,String url, Bundle bundle) {
        try {

            // With decode true, both the raw and the Uri.decode form are checked, so a pattern
            // written for the plain form also catches a percent-encoded link.
            if (isBlackListed(url) || (decode && isBlackListed(Uri.decode(url)))) {
                ToastUtil.showToast(TaurusManager.getApplication(), SettingUtil.getString2(ChooseVideoResourceIds.ChooseVideoStringIds.black_url_tip));
                TaurusMpaasLog.logDebug("WebServiceImpl", "open url fail: in black list,url:" + url);
                return;
            }
            Bundle param = buildWebBundle(url,bundle);
            param = applySystemWebViewConfig(url,param);

            //平板竖屏
            if (DeviceUtil2.isTablet(TaurusManager.getApplication())) {
                param.putString("landscape", "auto");
            }

            // The custom H5 activity is applied only while the multi-language setting is on.
            if (SettingUtil.getBoolean(ChooseVideoResourceIds.ChooseVideoStringIds.enable_multi_language, false)) {
                applyCustomActivity(param);
            }

            // decode true starts the Uri.decode form through the two-argument startUrl; decode
            // false uses the three-argument startUrl with a null first argument.
            if(decode){
                MPNebula.startUrl(Uri.decode(url), param);
            }else{
                MPNebula.startUrl(null, url, param);
            }

        } catch (Exception e) {
            e.printStackTrace();
            TaurusMpaasLog.logError("WebServiceImpl", "open web fail: " + e.getMessage());
        }
    }

    public void registerLanguageReceiver(){
        Context context = TaurusManager.getApplication().getApplicationContext();
        // Registers on the application context's LocalBroadcastManager, so the receiver is not
        // tied to any activity's lifetime.
        LocalBroadcastManager.getInstance(context).registerReceiver(languageReceiver,
                new IntentFilter("change_language"));
    }

    /**
     * Copies every query parameter into the bundle as a string, then maps the dd_ parameters to
     * Nebula start options. For example, ?dd_nav_bgcolor=ff0000&dd_full_screen=true gives
     * titleBarColor 16711680, showTitleBar false and orientation portrait.
     */
    private Bundle buildWebBundle(String url,Bundle bundle){
        Uri u = Uri.parse(url);
        if(bundle==null){
            bundle = new Bundle();
        }
        for (String key : u.getQueryParameterNames()) {
            bundle.putString(key, u.getQueryParameter(key));
        }
        // A translucent title bar wins: with dd_nav_translucent=true, dd_nav_bgcolor is not read.
        boolean isTint = Boolean.parseBoolean(u.getQueryParameter("dd_nav_translucent"));
        if (isTint) {
            bundle.putString("transparentTitle", "always");
        }else {
            String nativeNavColor = u.getQueryParameter("dd_nav_bgcolor");
            if (!TextUtils.isEmpty(nativeNavColor)) {
                try {
                    // The colour is parsed as bare hex. A value such as "#ff0000" throws, which is
                    // logged, and no titleBarColor is set.
                    bundle.putInt("titleBarColor", Integer.parseInt(nativeNavColor, 16));
                }catch (NumberFormatException e) {
                    TaurusMpaasLog.logError("标题栏颜色 Integer.parseInt", "titleBarColor NumberFormatException");
                }
            }
        }
        // getBooleanQueryParameter treats any present value except "false" or "0" as true, so
        // dd_full_screen=1 also hides the title bar.
        boolean fullScreen = u.getBooleanQueryParameter("dd_full_screen", false);
        bundle.putBoolean("showTitleBar", !fullScreen);
        String screenOrientation = u.getQueryParameter("dd_orientation");
        bundle.putString("orientation", TextUtils.isEmpty(screenOrientation) ? "portrait" : screenOrientation);
        String menu = u.getQueryParameter("showmenu");
        // showOptionMenu is set only when showmenu is present; otherwise the copied string value
        // is left as it is.
        if (!TextUtils.isEmpty(menu)) {
            boolean showmenu = u.getBooleanQueryParameter("showmenu", false);
            bundle.putBoolean("showOptionMenu", showmenu);
        }
        // Pull-down is always turned off, overwriting any canPullDown value copied from the query.
        bundle.putBoolean("canPullDown", false);
        return bundle;
    }


    private boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Besides the explicit http and https prefixes, any string the WEB_URL pattern fully
        // matches, such as a host name with no scheme, counts as a web URL. An empty or null
        // string never does.
        return url.startsWith("http://") || url.startsWith("https://") || Patterns.WEB_URL.matcher(url).matches();
    }


    private List<H5Page> findPagesByUrl(String url) {
        H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
        if (null == h5Service) {
            return null;
        }

        Stack<H5Session> sessions = h5Service.getSessions();
        if (null == sessions) {
            return null;
        }

        // Matches from all sessions are collected in stack iteration order; an empty URL would
        // match every page.
        List<H5Page> pages = new ArrayList<H5Page>(2);
        for (H5Session session : sessions) {
            Stack<H5Page> h5Pages = session.getPages();
            if (null == h5Pages) {
                continue;
            }

            for (H5Page page : h5Pages) {
                if(TextUtils.isEmpty(url)){
                    pages.add(page);
                }else{
                    if (isSamePage(url, page.getUrl())) {
                        pages.add(page);
                    }
                }
            }
        }

        return pages;
    }

    private boolean isSamePage(String url1, String url2) {
        Uri uri1 = Uri.parse(url1);
        Uri uri2 = Uri.parse(url2);
        // With web_enable_same_page on (default "true"), two URLs match when their hosts are
        // equal, so all pages on one host count as the same page. With it off, scheme, host, path
        // and port must all match, and an absent port compares as "-1".
        boolean isEnable = ConfigHelper.isConfigEnabled("app_config","web_enable_same_page", "true");
        if (isEnable) {
            return isSameValue(uri1.getHost(), uri2.getHost());
        }else {
            return (isSameValue(uri1.getScheme(), uri2.getScheme())
                    && isSameValue(uri1.getHost(), uri2.getHost())
                    && isSameValue(uri1.getPath(), uri2.getPath())
                    && isSameValue(Integer.toString(uri1.getPort()), Integer.toString(uri2.getPort())));
        }

    }

    private boolean isSameValue(String val1, String val2) {
        // Two empty or null values are equal. An empty value against a non-empty one is unequal,
        // because equals is called on the non-empty side.
        if (TextUtils.isEmpty(val1) && TextUtils.isEmpty(val2)) {
            return true;
        } else if (!TextUtils.isEmpty(val1)) {
            return val1.equals(val2);
        } else {
            return val2.equals(val1);
        }
    }


    private void checkDevicePermissionThenStart(String appId,Bundle param,HashMap<String, ArrayList<UserAppIdPermission>> permissions) {
        // Asks the server for the app's device permissions. The app is started from the callback
        // only when the cached map had no entry for it, since openPage already started a cached
        // app.
        new AppPermissionClient().requestAppPermission(appId, 2000L, new SimpleNetworkCallback<AppPermissionResult>() {
            @Override
            public void onError(ApiError error) {
                TaurusMpaasLog.logError("WebServiceImpl", "getAppIdRemotePermissions失败");
                // When the request fails, an uncached app still starts, but its permissions are
                // not seeded.
                if (permissions.get(appId) == null) {
                    Mriver.startApp(null, appId, param);
                }
            }

            @Override
            public void onSuccess(AppPermissionResult result) {
                handlePermissionResult(result);
            }

            public void handlePermissionResult(AppPermissionResult result) {
                // A non-empty permission list either seeds the cache and starts an uncached app,
                // or is compared with and merged into the cache of a cached app. An empty or
                // missing list only starts an uncached app.
                if (result != null && result.getDevicePermissionList() != null && result.getDevicePermissionList().size() > 0) {
                    if (permissions.get(appId) == null) {
                        UserPermissionUtils.initAppIdPermissions(appId,result.getDevicePermissionList(),permissions);
                        Mriver.startApp(null, appId, param);
                    }else {
                        // 与缓存做对比 判断是否需要更新缓存
                        UserPermissionUtils.updateOpenPermissions(appId,result.getDevicePermissionList(),permissions);
                    }
                }else if (permissions.get(appId) == null) {
                    Mriver.startApp(null, appId, param);
                }
            }
        });
    }

    /**
     * 获取黑名单
     *
     * @param url 打开的url
     */
    private boolean isBlackListed(final String url) {
            // Each entry of the tenant_config JSON array black_url_list is a regular expression
            // that must match the whole URL, and the first match blocks the page. A malformed list
            // or pattern throws, which is logged, and the URL is then treated as not listed;
            // entries after the bad one are not checked.
            ConfigService configService = TaurusSdk.getService(ConfigService.class);
            if (configService != null) {
                String blackListJson = configService.getConfig("tenant_config","black_url_list","");
                TaurusMpaasLog.logDebug("WebServiceImpl", "blackList: " + blackListJson);
                if (!TextUtils.isEmpty(blackListJson)) {
                    try {
                        List<String> blackList = JSON.parseArray(blackListJson, String.class);
                        for (String item : blackList) {
                            if (Pattern.matches(item, url)) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TaurusMpaasLog.logError("WebServiceImpl", "blackList parse error: " + e.getMessage());
                    }
                }
            }

        return false;
    }

    /**
     * 使用自定义的H5Activity
     * @param param
     */
    private void applyCustomActivity(Bundle param) {
        // Only reached while multi-language is on. It points the launch at H5TaurusActivity when
        // use_custom_h5activity parses as true, and does nothing when there is no ConfigService.
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        if(configService!=null){
            // 默认开启
            boolean isCustom = Boolean.parseBoolean(configService.getConfig("tenant_config","use_custom_h5activity","true"));
            if (isCustom) {
                param.putString("h5NormalActivityName","com.alibaba.taurus.mpaas.H5TaurusActivity");
            }
        }
    }
}
